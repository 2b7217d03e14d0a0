package com.syvivel.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.IBinder;

import com.syvivel.api.IZenlavioService;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Starting the stack: the service comes up and hands its binder to the SDK side. */
@RunWith(RobolectricTestRunner.class)
public class ZenlavioServiceTest {

    @Test
    public void serviceStartsTheStackAndBindsItsInterface() {
        // As MpttApplication.onCreate does before any service starts. Its crash handler ends the
        // process on an uncaught exception of any thread; the test JVM keeps its own handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        PnasApplicationUtil.getInstance().initApplication(RuntimeEnvironment.getApplication());
        Thread.setDefaultUncaughtExceptionHandler(handler);
        ServiceController<ZenlavioService> controller = Robolectric.buildService(ZenlavioService.class).create();
        ZenlavioService service = controller.get();
        assertNotNull(service.pnasService);

        IBinder binder = service.onBind(new Intent());
        IZenlavioService api = IZenlavioService.Stub.asInterface(binder);
        assertSame(service.binder, api);

        // onDestroy's teardown without its System.exit, which would end the test JVM.
        service.pnasService.stopStackBusiness(service);
        service.destroyCommonPart();
        service.logcatManager.stopService();
        service.logCollector.stop();
    }
}

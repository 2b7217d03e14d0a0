/*
 * Runs the app's start under Robolectric with the manifest's application in place. A screen opened
 * before login is sent to the splash. The splash holds back the service until permissions are
 * granted and the database is encrypted. The splash field carries the built activity from a test
 * to the @After method, which unregisters it from the process-wide default EventBus. The third
 * test drives the wait itself: it flips GreenDaoDatabaseUtil.dbEncrypted and then posts
 * DbEncryptedEvent.
 */
package com.dradarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.settings.GreenDaoDatabaseUtil;

import com.dradarex.ui.MenuActivity;
import com.dradarex.ui.SplashActivity;
import com.syvivel.service.ZenlavioService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start as the launcher makes it: the manifest's application, then the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private SplashActivity splash;

    @After
    public void leaveTheSplash() {
        if (splash != null) {
            // The default EventBus outlives each test, so without this an old splash would still
            // receive events, such as DbEncryptedEvent, posted in later tests.
            EventBus.getDefault().unregister(splash);
        }
    }

    @Test
    public void aScreenOpenedBeforeLoginIsSentToTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric has already created the manifest's application, and the app's static
        // instance must be that same object.
        assertSame(app, MpttApplication.getInstance());

        // Only create() runs, so the redirect must happen in onCreate, while no login state
        // exists.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).create().get();

        // The shadow records activity starts instead of performing them, so the redirect can be
        // read here.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The flags are compared as one int, so exactly these two must be set and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        // The menu finishes itself rather than staying under the splash.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theSplashAsksForPermissionsBeforeItStartsTheStack() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume with no permission granted, so the request must
        // come from that lifecycle.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        // Both checks hold while permissions are missing: the stack has not started and no service
        // start is recorded.
        assertFalse(splash.sipStarted);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theSplashStartsTheStackOnceTheDatabaseIsEncrypted() {
        Application app = RuntimeEnvironment.getApplication();
        // Every required permission is granted before setup, so the splash can go straight on to
        // start the stack.
        shadowOf(app).grantPermissions(SplashActivity.REQUIRED_PERMISSIONS);
        // Database not yet encrypted: the stack may start, but the service must wait.
        GreenDaoDatabaseUtil.dbEncrypted = false;
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(splash.sipStarted);
        assertNull(shadowOf(app).getNextStartedService());

        // Set before the post, so anything the event's handler reads already shows the encrypted
        // state.
        GreenDaoDatabaseUtil.dbEncrypted = true;
        EventBus.getDefault().post(new GreenDaoDatabaseUtil.DbEncryptedEvent());

        // The service start is read right after post returns, so the event must release the wait
        // before post returns.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ZenlavioService.class.getName(), service.getComponent().getClassName());
    }
}

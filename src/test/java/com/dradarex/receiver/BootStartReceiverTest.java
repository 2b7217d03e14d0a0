/*
 * Calls BootStartReceiver.onReceive directly with a boot intent and then with connectivity
 * changes. Boot starts NetWorkService and leaves a launch pending. The first change that finds a
 * connected network opens SplashActivity and clears BootStartReceiver.bootLaunchPending. A
 * disconnected network before it, and any later change, start nothing.
 */
package com.dradarex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradarex.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BootStartReceiverTest {

    @Test
    public void bootStartsTheNetworkServiceAndTheFirstConnectionOpensTheSplashOnce() {
        Application app = RuntimeEnvironment.getApplication();
        BootStartReceiver receiver = new BootStartReceiver();

        receiver.onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        // Started services are read from the shadow's queue; the boot intent starts
        // NetWorkService.
        assertEquals(NetWorkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network is reported as the active one, and this change must open no
        // screen.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // getNextStartedActivity returns null when nothing was started, and takes the entry off
        // the queue otherwise.
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once the network is connected, this package's splash screen is launched.
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), launch.getComponent().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The pending flag is static, so clearing it after one launch holds for the whole process.
        assertFalse(BootStartReceiver.bootLaunchPending);

        // A further change while still connected opens nothing, because the flag is already clear.
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

/*
 * Sets up a POC5 terminal with the float window property and overlay permission, applies the
 * device flags and configures the stack from MenuActivity. That configuration leaves CallManager2
 * with a float window receiver. A pickup key broadcast sent while no float call window shows
 * starts nothing. Once FloatVoiceWindow shows, the same broadcast starts AudioCallActivity. Each
 * broadcast is delivered on the main looper, which is idled before the check.
 */
package com.dradarex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.call.CallManager2;
import app.config.DeviceFeatureFlags;
import app.util.FloatVoiceWindow;
import app.util.PnasConfigurator;
import app.util2.AppStateHolder;

import com.dradarex.ui.MenuActivity;
import com.dradarex.ui.maincall.AudioCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * On a terminal with a float call window (PoC5 series), the device's pickup key, which the call
 * layer's float window receiver takes, opens the call screen while the window shows a call.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowKeyEventReceiverTest {

    @Test
    public void aPickupKeyOpensTheCallScreenOnlyWhileTheFloatWindowShowsACall() {
        Application app = RuntimeEnvironment.getApplication();
        // The model, the system property and the overlay permission are all in place before
        // applyDeviceOverrides runs and the screen is started.
        ShadowBuild.setModel("POC5");
        ShadowSystemProperties.override("persist.sys.dream.float_window", "1");
        ShadowSettings.setCanDrawOverlays(true);
        DeviceFeatureFlags.applyDeviceOverrides();
        // The app is marked registered, so the screen opens instead of being sent to the splash.
        AppStateHolder.getInstance().setRegistered(true);
        MenuActivity screen = Robolectric.buildActivity(MenuActivity.class).setup().get();
        PnasConfigurator.getInstance().init(screen);
        // The receiver is present once the configurator has been initialised with the screen.
        assertTrue(CallManager2.getInstance().floatWindowReceiver != null);

        // The key broadcast names its key in the call_type extra; pickup is the key under test.
        Intent pickup = new Intent("com.dream.key.broadcast.device.action").putExtra("call_type", "pickup");
        app.sendBroadcast(pickup);
        ShadowLooper.idleMainLooper();
        // With no call window shown, the key starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // as the call layer shows it for a group call over the main screen
        FloatVoiceWindow.getInstance().showWindow();
        app.sendBroadcast(pickup);
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(app).getNextStartedActivity();
        // With the window shown, the same pickup opens the audio call screen.
        assertEquals(AudioCallActivity.class.getName(), call.getComponent().getClassName());
    }
}

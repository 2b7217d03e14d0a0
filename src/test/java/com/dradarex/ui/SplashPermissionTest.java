/*
 * Drives SplashActivity through a denied camera permission. deny() builds the splash, answers its
 * last permission request with everything granted except the camera, and returns the dialog that
 * follows. Each test then presses one of that dialog's buttons. Both tests end with the exit
 * message (what 2) still queued on splash.handler. The @After hook cancels that timer and
 * unregisters the splash from EventBus, so nothing carries into the next test.
 */
package com.dradarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.hytalkpro.my.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The splash when the user denies a permission: it offers the app's settings, and a return from
 * them without the permission, or a refusal, schedules the exit (3 s; in Chinese it shows the QR
 * code and waits 10 s). The tests stop before the exit, which ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashPermissionTest {

    private SplashActivity splash;

    @After
    public void leaveTheSplash() {
        // Guards tests that fail before deny() assigns the field.
        if (splash == null) {
            return;
        }
        splash.cancelExitTimer();
        EventBus.getDefault().unregister(splash);
    }

    /** Opens the splash (no permission granted) and answers its request with the camera denied. */
    private AlertDialog deny() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The results array follows the asked array position by position, so only the camera entry
        // is denied, whatever else is requested.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = asked[i].equals(android.Manifest.permission.CAMERA)
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        splash.onRequestPermissionsResult(1000, asked, results);
        // With one permission denied, the SIP start must not have happened.
        assertFalse(splash.sipStarted);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void aDeniedPermissionOpensTheAppsSettingsAndAReturnWithoutItExits() {
        AlertDialog dialog = deny();
        assertEquals(splash.getString(R.string.permi_not_all_grant),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        // the permission request went first
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction())) {
            settings = shadowOf(splash).getNextStartedActivityForResult();
        }
        assertEquals("package:" + splash.getPackageName(), settings.intent.getDataString());
        // The request code is the one the result below is delivered against.
        assertEquals(123, settings.requestCode);

        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(splash.sipStarted);
        // Two seconds is within the 3 s exit delay, so the exit message must still be pending
        // rather than already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.handler.hasMessages(2));
    }

    /**
     * The zh qualifier selects the Chinese branch, in which a refusal shows the QR code.
     */
    @Test
    @Config(qualifiers = "zh")
    public void aRefusalInChineseShowsTheQrCodeBeforeTheExit() {
        AlertDialog dialog = deny();
        assertEquals(View.GONE, splash.findViewById(R.id.img_qrcode).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Five seconds is enough for the QR code to show but stays under the 10 s wait, so the
        // exit is still queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.img_qrcode).getVisibility());
        assertTrue(splash.handler.hasMessages(2));
    }
}

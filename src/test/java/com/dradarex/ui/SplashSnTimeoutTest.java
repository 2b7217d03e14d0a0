/*
 * Drives the splash's serial login against a PNAS stub set silent, and steps Robolectric's
 * main-looper clock by hand to walk through the retry timer. Each step clears the stub's log,
 * advances 10 s, checks that snLoginTimeoutCount equals the attempt number and waits for the
 * resent register. The step after the third attempt shows the timeout toast and leaves message 2
 * queued. awaitRegister both waits and returns the register, so the first one can be checked field
 * by field.
 */
package com.dradarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.hytalkpro.my.R;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The splash's serial-number login on a device with a serial number and a SIM, against a PNAS
 * server that has gone silent: the register goes out under the serial, each 10 s without an
 * answer sends it again, and the third shows the login timeout and schedules the exit (which the
 * test cancels, as it ends the process).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashSnTimeoutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSilentServerGetsTheSerialsRegisterThriceThenTheSplashTimesOut() throws Exception {
        // the device's serial number and its SIM
        ShadowSystemProperties.override("persist.radio.sn", "SN20261214");
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSubscriberId("460001234567890");
        try (SplashRun run = new SplashRun(folder.getRoot(), "SN20261214")) {
            run.pnas.silent = true;
            SplashActivity splash = run.launch();
            ZenlavioRegisterRequest first = awaitRegister(run);
            assertTrue(splash.isSnLogin);
            // the register names the device by its serial and its SIM, and no account
            assertEquals("SN20261214", first.getIdCard());
            assertEquals("460001234567890", first.getImsiUid());
            // The subscriber field stays null: in the serial login the device is named by its
            // serial and SIM only.
            assertEquals(null, first.getSubscriberUid());
            SplashActivity.SplashHandler handler = splash.handler;
            for (int attempt = 2; attempt <= 3; attempt++) {
                // Clearing the log makes awaitRegister see only the register resent in this
                // attempt, not the one before it.
                run.pnas.received.clear();
                // Message 2 must not be queued yet, because the exit is scheduled only after the
                // third silent interval. Trace: launch is attempt 1, the first 10 s make the count
                // 2, the next 10 s make it 3, and a third 10 s raise the toast.
                assertFalse(handler.hasMessages(2));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                assertEquals(attempt, handler.snLoginTimeoutCount);
                awaitRegister(run);
            }
            // No toast has shown before the last interval, so the toast checked next can only come
            // from the timeout.
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_timeout),
                    ShadowToast.getTextOfLatestToast());
            assertTrue(handler.hasMessages(2));
        }
    }

    private static ZenlavioRegisterRequest awaitRegister(SplashRun run) throws InterruptedException {
        SplashRun.await("a register request", () -> run.pnas.received.stream().anyMatch(m -> m instanceof ZenlavioRegisterRequest));
        return (ZenlavioRegisterRequest) run.pnas.received.stream().filter(m -> m instanceof ZenlavioRegisterRequest).findFirst().get();
    }
}

/*
 * Drives the splash's account login against a silent PNAS stub, with the main looper's clock
 * stepped by hand through the retry timer. The register must carry the account as its subscriber
 * id. Each later step clears the stub's log, advances 10 s, checks domainLoginTimeoutCount against
 * the attempt number and waits for the resent register. A further 10 s after the third attempt
 * shows the timeout toast and leaves message 2 queued.
 */
package com.dradarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hytalkpro.my.R;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.service.RunningStack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.pnas.PnasStubServer;

/**
 * The splash's account login (the device has no serial number) against a PNAS server that has gone silent: each 10 s without an
 * answer sends the register again, and the third shows the login timeout and schedules the exit
 * (which the test cancels, as it ends the process). One stack start per JVM, so one test.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTimeoutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSilentServerGetsTheRegisterThriceThenTheSplashTimesOut() throws Exception {
        // No serial property is overridden here, so the splash takes the account login.
        try (SplashRun run = new SplashRun(folder.getRoot(), "1001@" + RunningStack.REALM)) {
            run.pnas.addUser("1001@" + RunningStack.REALM, "secret");
            run.pnas.silent = true;
            SplashActivity splash = run.launch();
            awaitRegister(run.pnas);
            // a device without a serial number ("unknown") logs in with the account of its server file
            assertFalse(splash.isSnLogin);
            assertTrue(run.pnas.received.stream().anyMatch(m -> m instanceof ZenlavioRegisterRequest
                    && ("1001@" + RunningStack.REALM).equals(((ZenlavioRegisterRequest) m).getSubscriberUid())));
            SplashActivity.SplashHandler handler = splash.handler;
            for (int attempt = 2; attempt <= 3; attempt++) {
                // Emptying the log first means awaitRegister succeeds only on the register resent
                // after the next 10 s.
                run.pnas.received.clear();
                assertFalse(handler.hasMessages(2));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                // The counter tracks attempts: it is 2 after the first silent 10 s and 3 after the
                // second.
                assertEquals(attempt, handler.domainLoginTimeoutCount);
                awaitRegister(run.pnas);
            }
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_timeout),
                    ShadowToast.getTextOfLatestToast());
            // Message 2 is the queued exit. Only its scheduling is checked, as running it would
            // end the process.
            assertTrue(handler.hasMessages(2));
        }
    }

    private static void awaitRegister(PnasStubServer pnas) throws InterruptedException {
        SplashRun.await("a register request", () -> pnas.received.stream().anyMatch(m -> m instanceof ZenlavioRegisterRequest));
    }
}

/*
 * Runs the splash against a DMS stub that fails the version check, and steps the main looper's
 * clock through the retry timer. A queued message 4 marks a failed check waiting for its retry.
 * Each step advances 10 s, checks versionTimeoutCount, and waits both for a new DMS request and
 * for a fresh message 4. The second test destroys the splash while a retry is pending and checks
 * that the retry never runs.
 */
package com.dradarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hytalkpro.my.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The splash's version check against a DMS that does not know the account: each failed check is
 * asked again 10 s later, and the third failure shows the login timeout and schedules the exit
 * (which the test cancels, as it ends the process); the account never registers.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashVersionTimeoutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFailingVersionCheckIsAskedThriceThenTheSplashTimesOut() throws Exception {
        try (SplashRun run = new SplashRun(folder.getRoot())) {
            run.pnas.addUser("1001@" + com.syvivel.service.RunningStack.REALM, "secret");
            SplashActivity splash = run.launch();
            SplashActivity.SplashHandler handler = splash.handler;
            SplashRun.await("the version check's failure", () -> handler.hasMessages(4));
            for (int attempt = 2; attempt <= 3; attempt++) {
                // The request count is taken before the clock moves, so the wait below is met only
                // by a request made by this retry.
                int asked = run.dms.requests;
                assertFalse(handler.hasMessages(2));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                assertEquals(attempt, handler.versionTimeoutCount);
                SplashRun.await("the version check again", () -> run.dms.requests > asked && handler.hasMessages(4));
            }
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_timeout),
                    ShadowToast.getTextOfLatestToast());
            assertTrue(handler.hasMessages(2));
            // The PNAS stub saw no message at all, because the register is never sent while the
            // version check fails.
            assertTrue(run.pnas.received.isEmpty());
        }
    }

    @Test
    public void aSplashClosedBeforeTheVersionRetryDoesNotAskAgain() throws Exception {
        try (SplashRun run = new SplashRun(folder.getRoot())) {
            run.pnas.addUser("1001@" + com.syvivel.service.RunningStack.REALM, "secret");
            SplashActivity.SplashHandler handler = run.launch().handler;
            SplashRun.await("the version check's failure", () -> handler.hasMessages(4));
            // The splash is taken down while message 4 still waits, so the next 10 s would fire
            // the retry if the retry outlived the activity.
            run.controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // The count stays at 1 from the first failure, which shows that no retry ran after
            // destroy.
            assertEquals(1, handler.versionTimeoutCount);
        }
    }
}

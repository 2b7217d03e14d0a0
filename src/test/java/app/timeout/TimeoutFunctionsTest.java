/*
 * Checks CompletableFutureTimeout.completeOnTimeout in three cases, using real clock waits: a
 * future that never completes, one completed in time and one completed exceptionally. Each get is
 * bounded to 2 seconds, so a future that never completes fails the test instead of hanging it.
 */
package app.timeout;

import static org.junit.Assert.assertEquals;

import com.telbedor.simkey.sdk.common.asyn.CompletableFutureTimeout;

import org.junit.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The timeouts the SIM-key login waits under: CompletableFutureTimeout hands the failure of a
 * late or failed future to these functions.
 */
public class TimeoutFunctionsTest {

    /** A reply that never comes gives the stored fallback once the time is up; one in time gives its own value. */
    @Test
    public void completeOnTimeoutGivesTheFallbackOnlyWhenTheReplyIsLateOrFails() throws Exception {
        CompletableFuture<String> silent = new CompletableFuture<>();
        // The 50 ms timeout passes well before the 2-second get gives up, so the fallback must
        // come from the timer.
        CompletableFuture<String> late = CompletableFutureTimeout.completeOnTimeout("fallback", silent, 50, TimeUnit.MILLISECONDS);
        assertEquals("fallback", late.get(2, TimeUnit.SECONDS));

        CompletableFuture<String> answered = new CompletableFuture<>();
        // The 5-second timeout is longer than the 2-second get, so "reply" can only come from the
        // completion itself.
        CompletableFuture<String> inTime = CompletableFutureTimeout.completeOnTimeout("fallback", answered, 5, TimeUnit.SECONDS);
        answered.complete("reply");
        assertEquals("reply", inTime.get(2, TimeUnit.SECONDS));

        CompletableFuture<String> failing = new CompletableFuture<>();
        // The timeout is 5 seconds here too, so the fallback can only come from the failure path,
        // not from the timer.
        CompletableFuture<String> failed = CompletableFutureTimeout.completeOnTimeout("fallback", failing, 5, TimeUnit.SECONDS);
        failing.completeExceptionally(new IllegalStateException("card removed"));
        assertEquals("fallback", failed.get(2, TimeUnit.SECONDS));
    }
}

package app.timeout;

import com.telbedor.simkey.sdk.common.asyn.CompletableFutureTimeout;

import java.util.function.Function;

/**
 * {@link Function} used by {@code CompletableFutureTimeout#orTimeout}:
 * hands the stored reference and the failure to {@link CompletableFutureTimeout}
 * and returns the stored reference.
 */
public final class OrTimeoutFunction implements Function {
    public final Object scheduledFutureRef;

    public OrTimeoutFunction(Object scheduledFutureRef) {
        this.scheduledFutureRef = scheduledFutureRef;
    }

    @Override
    public Object apply(Object throwable) {
        CompletableFutureTimeout.handleOrTimeout(scheduledFutureRef, (Throwable) throwable);
        // The stored reference is returned whatever throwable holds, null included, so the result
        // never depends on the failure.
        return scheduledFutureRef;
    }
}

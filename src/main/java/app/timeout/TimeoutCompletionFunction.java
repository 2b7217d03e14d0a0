package app.timeout;

import com.telbedor.simkey.sdk.common.asyn.CompletableFutureTimeout;

import java.util.function.Function;

/**
 * {@link Function} used by {@code CompletableFutureTimeout#completeOnTimeout}:
 * hands the stored value and the failure to {@link CompletableFutureTimeout}
 * and returns the stored value.
 */
public final class TimeoutCompletionFunction implements Function {
    public final Object value;

    public TimeoutCompletionFunction(Object value) {
        this.value = value;
    }

    @Override
    public Object apply(Object throwable) {
        // The failure is only passed along here; it never changes what this function returns.
        CompletableFutureTimeout.handleCompleteOnTimeout(value, (Throwable) throwable);
        // The stored value is returned whatever throwable holds, null included.
        return value;
    }
}

/*
 * Captures a LanriTraTaskImp and five arguments so that encryptLogoutPayload runs later, on
 * whichever thread calls get(), with the values fixed at construction. Because Supplier is a raw
 * type here, callers receive the result as Object and must cast it themselves.
 */
package app.lanritra;

import com.telbedor.simkey.pivot.api.imp.task.LanriTraTaskImp;
import com.telbedor.simkey.sdk.data.SIMOrderTask;

import java.util.function.Supplier;

/**
 * {@link Supplier} that supplies the result of
 * {@code LanriTraTaskImp#encryptLogoutPayload} for the captured arguments.
 */
public final class LanriTraQuery implements Supplier {
    public final LanriTraTaskImp task;
    public final boolean enabled;
    public final SIMOrderTask orderTask;
    public final String firstString;
    public final String secondString;
    public final String thirdString;

    public LanriTraQuery(LanriTraTaskImp task, boolean enabled,
            SIMOrderTask orderTask, String firstString, String secondString,
            String thirdString) {
        this.task = task;
        this.enabled = enabled;
        this.orderTask = orderTask;
        this.firstString = firstString;
        this.secondString = secondString;
        this.thirdString = thirdString;
    }

    @Override
    public Object get() {
        // The task's result is returned as it is, and any exception from the task method
        // propagates out of get().
        return task.encryptLogoutPayload(enabled, orderTask, firstString,
                secondString, thirdString);
    }
}

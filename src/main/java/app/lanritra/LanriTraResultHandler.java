/*
 * Holds thirteen values captured at construction. When accept() receives an outcome and a failure,
 * it forwards all of them except the task, followed by that pair, in one call to
 * encryptAndChangePassword on the captured LanriTraTaskImp. Unlike LanriTraCompletion it has no
 * boolean flag and carries a sixth string instead, so the two are not interchangeable despite
 * their similar shapes. Every field is final.
 */
package app.lanritra;

import android.os.Bundle;

import com.telbedor.simkey.pivot.api.imp.task.LanriTraTaskImp;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.data.SIMFeedbackEntity;
import com.telbedor.simkey.sdk.data.SIMOrderTask;

import java.util.concurrent.ExecutorService;
import java.util.function.BiConsumer;

/**
 * {@link BiConsumer} that passes the captured order state, together with the
 * response and the failure, to {@code LanriTraTaskImp#encryptAndChangePassword}.
 */
public final class LanriTraResultHandler implements BiConsumer {
    public final LanriTraTaskImp task;
    public final SIMOrderTask orderTask;
    public final String firstString;
    public final String secondString;
    public final String thirdString;
    public final ExecutorService executor;
    public final String fourthString;
    public final SIMLanriTraCallback callback;
    public final SIMOrderEntity orderEntity;
    public final SIMFeedbackEntity feedbackEntity;
    public final String fifthString;
    public final String sixthString;
    public final Bundle extras;

    /**
     * The parameters after task keep the order used in accept(). In both places fourthString
     * follows executor rather than the first three strings, and sixthString follows fifthString
     * just before extras.
     */
    public LanriTraResultHandler(LanriTraTaskImp task, SIMOrderTask orderTask,
            String firstString, String secondString, String thirdString,
            ExecutorService executor, String fourthString,
            SIMLanriTraCallback callback, SIMOrderEntity orderEntity,
            SIMFeedbackEntity feedbackEntity, String fifthString,
            String sixthString, Bundle extras) {
        this.task = task;
        this.orderTask = orderTask;
        this.firstString = firstString;
        this.secondString = secondString;
        this.thirdString = thirdString;
        this.executor = executor;
        this.fourthString = fourthString;
        this.callback = callback;
        this.orderEntity = orderEntity;
        this.feedbackEntity = feedbackEntity;
        this.fifthString = fifthString;
        this.sixthString = sixthString;
        this.extras = extras;
    }

    @Override
    public void accept(Object provisionOutcome, Object throwable) {
        // The casts expect a SIMResponse or null first and a Throwable or null second. Any other
        // type throws ClassCastException before encryptAndChangePassword is reached.
        task.encryptAndChangePassword(orderTask, firstString, secondString,
                thirdString, executor, fourthString, callback, orderEntity,
                feedbackEntity, fifthString, sixthString, extras,
                (SIMResponse) provisionOutcome, (Throwable) throwable);
    }
}

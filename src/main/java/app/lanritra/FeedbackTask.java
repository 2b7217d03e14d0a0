/*
 * Defers one call to processSessionKeyRequest on the captured QuantumTaskImp until get() is
 * invoked, then supplies the same feedback entity it was built with. Every field is final and set
 * once by the constructor, so the call always uses the arguments captured at construction.
 */
package app.lanritra;

import android.os.Bundle;

import com.telbedor.simkey.pivot.api.imp.task.QuantumTaskImp;
import com.telbedor.simkey.sdk.data.SIMFeedbackEntity;
import com.telbedor.simkey.sdk.data.SIMOrderTask;

import java.util.function.Supplier;

/**
 * {@link Supplier} that runs {@code QuantumTaskImp#processSessionKeyRequest}
 * with the captured arguments and then supplies the feedback entity.
 */
public final class FeedbackTask implements Supplier {
    public final QuantumTaskImp quantumTask;
    public final String firstString;
    public final String secondString;
    public final SIMOrderTask orderTask;
    public final Bundle extras;
    public final SIMFeedbackEntity feedbackEntity;

    public FeedbackTask(QuantumTaskImp quantumTask, String firstString,
            String secondString, SIMOrderTask orderTask, Bundle extras,
            SIMFeedbackEntity feedbackEntity) {
        this.quantumTask = quantumTask;
        this.firstString = firstString;
        this.secondString = secondString;
        this.orderTask = orderTask;
        this.extras = extras;
        this.feedbackEntity = feedbackEntity;
    }

    @Override
    public Object get() {
        // The request runs on whichever thread calls get(); if it throws, the exception leaves
        // get() and no entity is supplied.
        quantumTask.processSessionKeyRequest(firstString, secondString, orderTask,
                extras, feedbackEntity);
        // Returns the captured instance itself, so whatever the request call did to it is visible
        // to the caller.
        return feedbackEntity;
    }
}

/*
 * Routes each answer from the service to the handler object of its order's family. Each dispose
 * method picks one inherited handler field. deal then finds, by reflection, a public method named
 * dealCallbackWithId_ plus the order id modulo 10000; that method takes the feedback, the order
 * and the raw bytes. Command answers are only logged. One shared instance serves all callers.
 */
package com.telbedor.simkey.sdk.imp.task;

import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.task.SIMKeyCallbackTask;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;

import java.lang.reflect.Method;

/**
 * Hands each answer of the service to the deal callback of its family, at the method
 * dealCallbackWithId_N where N is the order id's method part (order id % 10000).
 */
public class SIMKeyCallbackTaskImp extends SIMKeyCallbackTask {
    private static final SIMKeyCallbackTaskImp INSTANCE = new SIMKeyCallbackTaskImp();

    public static SIMKeyCallbackTaskImp getInstance() {
        return INSTANCE;
    }

    private void deal(Object dealCallback, SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        // An unbound family is logged and the answer dropped, without failing.
        if (dealCallback == null) {
            SpeedyLog.w(logTag, "no callback bound for order " + orderEntity.getOrderId());
            return;
        }
        // Order 20015 gives 15, so dealCallbackWithId_15 is called. The family part is dropped
        // because the chosen handler object already stands for it.
        int pattern = orderEntity.getOrderId() % 10000;
        try {
            // getMethod sees only public methods, including inherited ones, with exactly these
            // three parameter types.
            Method m = dealCallback.getClass().getMethod("dealCallbackWithId_" + pattern,
                    SIMFeedbackEntity.class, SIMOrderEntity.class, byte[].class);
            m.invoke(dealCallback, feedbackEntity, orderEntity, bytes);
        } catch (NoSuchMethodException e) {
            SpeedyLog.w(logTag, "no handler for order " + orderEntity.getOrderId());
        } catch (ReflectiveOperationException e) {
            // An exception thrown inside a handler arrives wrapped in InvocationTargetException.
            // Its cause is rethrown unchecked, so the caller sees the handler's own failure.
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    @Override
    public void disposeSIMKeyCallbackTask(SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        deal(keyDealCallback, feedbackEntity, orderEntity, bytes);
    }

    @Override
    public void disposeQuantumCallbackTask(SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        deal(quantumDealCallback, feedbackEntity, orderEntity, bytes);
    }

    @Override
    public void disposeCertificateCallbackTask(SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        deal(certificateDealCallback, feedbackEntity, orderEntity, bytes);
    }

    @Override
    public void disposeLanriTraCallbackTask(SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        deal(lanriTraDealCallback, feedbackEntity, orderEntity, bytes);
    }

    @Override
    public void disposePageCallbackTask(SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        deal(selfDealCallback, feedbackEntity, orderEntity, bytes);
    }

    @Override
    public void disposeCommandCallbackTask(SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        SpeedyLog.i(logTag, "command order " + orderEntity.getOrderId() + " answered");
    }
}

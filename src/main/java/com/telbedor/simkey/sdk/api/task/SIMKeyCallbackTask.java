/*
 * Receives results coming back from the SDK, routes each one to a handler chosen from its order
 * id, and holds the listeners an app binds. create() lazily fetches the instance from
 * SIMKeyCallbackTaskImp.getInstance() and caches it statically, so later calls return that same
 * object. Each bind method wraps the app's listener in the matching deal-callback type and stores
 * it in a public field. disassembleCallbackTask takes the ten-thousands part of the order id and
 * calls one of six abstract dispose methods, which a concrete subclass implements.
 */
package com.telbedor.simkey.sdk.api.task;

import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.callback.SIMCertificateDealCallback;
import com.telbedor.simkey.sdk.api.callback.SIMKeyDealCallback;
import com.telbedor.simkey.sdk.api.callback.SIMQuantumDealCallback;
import com.telbedor.simkey.sdk.api.callback.SIMSelfDealCallback;
import com.telbedor.simkey.sdk.api.callback.SIMLanriTraDealCallback;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfCallback;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.imp.task.SIMKeyCallbackTaskImp;

/**
 * 应用向SDK发送消息监听类
 */
public abstract class SIMKeyCallbackTask {

    public static final String logTag = "SimKey-SDK-" + SIMKeyCallbackTask.class.getSimpleName();
    /**
     * Filled by the first create() call and reused afterwards; nothing in this class resets it.
     */
    private static SIMKeyCallbackTask mSIMKeyCallbackTask = null;

    /**
     * Stays null until bindSIMCertificateCallback runs; the sibling fields below follow the same
     * pattern, each set by its own bind method.
     */
    public SIMCertificateDealCallback certificateDealCallback;
    public SIMKeyDealCallback keyDealCallback;
    public SIMQuantumDealCallback quantumDealCallback;
    public SIMSelfDealCallback selfDealCallback;
    public SIMLanriTraDealCallback lanriTraDealCallback;

    public static SIMKeyCallbackTask create() {
        if (mSIMKeyCallbackTask == null) mSIMKeyCallbackTask= SIMKeyCallbackTaskImp.getInstance();
        return mSIMKeyCallbackTask;
    }


    public void bindSIMCertificateCallback(SIMCertificateCallback listener) {
        // Binding again replaces the earlier wrapper, so only the latest listener of each kind is
        // kept.
        certificateDealCallback = SIMCertificateDealCallback.create(listener);
    }

    public void bindSIMKeyCallback(SIMKeyCallback listener) {
        keyDealCallback = SIMKeyDealCallback.create(listener);
    }

    public void bindSIMQuantumCallback(SIMQuantumCallback listener) {
        quantumDealCallback = SIMQuantumDealCallback.create(listener);
    }

    public void bindSIMSelfCallback(SIMSelfCallback listener) {
        selfDealCallback = SIMSelfDealCallback.create(listener);
    }

    public void bindSIMLanriTraCallback(SIMLanriTraCallback listener) {
        lanriTraDealCallback = SIMLanriTraDealCallback.create(listener);
    }

    /**
     * 拆解SDK传递过来的请求，按指令号的万位以上部分分发
     */
    public void disassembleCallbackTask(SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        // Integer division picks the category: order id 20105 gives 20105 / 10000 = 2 and goes to
        // the quantum handler, while the remainder 105 holds the low four digits. Ids below 10000
        // give 0 and fall to default.
        int type = orderEntity.getOrderId() / 10000;
        int pattern = orderEntity.getOrderId() % 10000;
        SpeedyLog.i(logTag,"disassembleCallbackTask："+type);
        switch (type) {
            case 1:
                disposeSIMKeyCallbackTask(feedbackEntity,orderEntity,bytes);
                break;
            case 2:
                disposeQuantumCallbackTask(feedbackEntity,orderEntity,bytes);
                break;
            case 3:
                disposeCertificateCallbackTask(feedbackEntity,orderEntity,bytes);
                break;
            case 4:
                disposeCommandCallbackTask(feedbackEntity,orderEntity,bytes);
                break;
            case 5:
                disposeLanriTraCallbackTask(feedbackEntity,orderEntity,bytes);
                break;
            case 6:
                disposePageCallbackTask(feedbackEntity,orderEntity,bytes);
                break;
            // Unknown categories, including 0 and negatives, are dropped without any call; only
            // the log line above records them.
            default:
                break;
        }
        return;
    }
    /**
     * Each dispose method receives the three arguments of disassembleCallbackTask unchanged.
     */
    public abstract void disposeSIMKeyCallbackTask( SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes);

    public abstract void disposeQuantumCallbackTask( SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes);

    public abstract void disposeCertificateCallbackTask( SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes);

    public abstract void disposeLanriTraCallbackTask( SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes);

    public abstract void disposePageCallbackTask( SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes);

    public abstract void disposeCommandCallbackTask( SIMFeedbackEntity feedbackEntity, SIMOrderEntity orderEntity, byte[] bytes);

}

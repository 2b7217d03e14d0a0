/*
 * Turns the outcomes of certificate operations into typed SIMResponse objects and hands them to
 * one SIMCertificateCallback. Each dealCallbackWithId_N method reads the state, message and time
 * from the feedback, takes the id and creation time from the order, and wraps them with an
 * operation-specific payload taken from the feedback's result Bundle. It then forwards the
 * response to the callback method tied to that N. The class is a lazily created singleton, so the
 * callback given on the first getInstance call serves every later delivery.
 */
package com.telbedor.simkey.sdk.imp.callback;

import android.os.Bundle;

import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.callback.SIMCertificateDealCallback;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.data.bean.ChangeQMUserPIN;
import com.telbedor.simkey.sdk.data.bean.UnlockQMWithUserPIN;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogin;

/**
 * 证书处理回调
 */

public final class SIMCertificateDealCallbackImp extends SIMCertificateDealCallback {

    /**
     * Resolves to "SimKey-SDK-SIMCertificateDealCallbackImp"; it is public, so other classes can
     * log under the same tag.
     */
    public static final String CERT_DEAL_LOG_TAG = "SimKey-SDK-" + SIMCertificateDealCallbackImp.class.getSimpleName();

    /**
     * Volatile so that a thread reading it outside the lock in getInstance never sees a partly
     * constructed instance.
     */
    private static volatile SIMCertificateDealCallbackImp sInstance = null;
    /**
     * Fixed at construction and may be null; every dealer checks it before dispatching, so a null
     * callback silently drops results.
     */
    private SIMCertificateCallback callback;

    private SIMCertificateDealCallbackImp(SIMCertificateCallback callback) {
        this.callback = callback;
    }

    /**
     * Double-checked locking: only the first call creates the instance, so the callback argument
     * of any later call is ignored and the first callback stays in place.
     */
    public static SIMCertificateDealCallbackImp getInstance(SIMCertificateCallback callback) {
        if (sInstance == null) {
            synchronized (SIMCertificateDealCallbackImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMCertificateDealCallbackImp(callback);
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds the unified login result. Each missing lanriTra key becomes an empty string, never
     * null. State, message and order id pass through unchanged, with the order's creation time and
     * the feedback time.
     */
    @Override
    public void dealCallbackWithId_1(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity
            , byte[] customCmdTypeFile) {
        SpeedyLog.i(CERT_DEAL_LOG_TAG, "dealCallbackWithId_1--->" + customCmdTypeFile);
        Bundle resultMsg = simFeedbackEntity.getResultMsg();
        LanriTraLogin lanriTraLogin = new LanriTraLogin();
        lanriTraLogin.setService(resultMsg.getString("lanriTraService", ""));
        lanriTraLogin.setIndexUrl(resultMsg.getString("lanriTraIndexUrl", ""));
        lanriTraLogin.setTicket(resultMsg.getString("lanriTraTicket", ""));
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        String linkId = simOrderEntity.getId();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        // Constructor order is payload, state, message, order creation time, feedback time, order
        // id; the two times are both Long, so swapping them would compile and mix up the
        // timestamps unnoticed.
        SIMResponse<LanriTraLogin> simResponse = new SIMResponse<>(lanriTraLogin, state, resultMsg1, createD, time, linkId);
        // Without a callback the built response is discarded and nothing else happens.
        if (callback != null) {
            callback.onGetLoginOfCertResult(simResponse);
        }
    }

    /**
     * Delivers the PIN change result; the payload holds only the retry count.
     */
    @Override
    public void dealCallbackWithId_2(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity
            , byte[] customCmdTypeFile) {
        SpeedyLog.i(CERT_DEAL_LOG_TAG, "dealCallbackWithId_2--->" + customCmdTypeFile);
        Bundle resultMsg = simFeedbackEntity.getResultMsg();
        ChangeQMUserPIN changeQMUserPIN = new ChangeQMUserPIN();
        // A missing "retryCount" key yields 0, so an absent value cannot be told apart from a
        // reported 0.
        changeQMUserPIN.setRetryCount(resultMsg.getInt("retryCount", 0));
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        String linkId = simOrderEntity.getId();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        SIMResponse<ChangeQMUserPIN> simResponse = new SIMResponse<>(changeQMUserPIN, state, resultMsg1, createD, time, linkId);
        if (callback != null) {
            callback.onChangeCertPINCallback(simResponse);
        }
    }

    /**
     * Delivers the outcome of sending a PIN auth code, which carries no payload of its own.
     */
    @Override
    public void dealCallbackWithId_3(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity
            , byte[] customCmdTypeFile) {
        SpeedyLog.i(CERT_DEAL_LOG_TAG, "dealCallbackWithId_3--->" + customCmdTypeFile);
        simOrderEntity.getParams();
        simFeedbackEntity.getResultMsg();
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        String linkId = simOrderEntity.getId();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        // The data is an empty string rather than null, so receivers of sendAuthCodeOfPinCallback
        // get a non-null Object.
        SIMResponse<Object> simResponse = new SIMResponse<>("", state, resultMsg1, createD, time, linkId);
        if (callback != null) {
            callback.sendAuthCodeOfPinCallback(simResponse);
        }
    }

    /**
     * Builds exactly the same ChangeQMUserPIN payload as dealer 2 but routes it to
     * verifyAuthCodeAndChangePinCallback, so receivers tell the two flows apart by the callback
     * method, not by the payload type.
     */
    @Override
    public void dealCallbackWithId_4(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity
            , byte[] customCmdTypeFile) {
        SpeedyLog.i(CERT_DEAL_LOG_TAG, "dealCallbackWithId_4--->" + customCmdTypeFile);
        Bundle resultMsg = simFeedbackEntity.getResultMsg();
        ChangeQMUserPIN changeQMUserPIN = new ChangeQMUserPIN();
        changeQMUserPIN.setRetryCount(resultMsg.getInt("retryCount", 0));
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        String linkId = simOrderEntity.getId();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        SIMResponse<ChangeQMUserPIN> simResponse = new SIMResponse<>(changeQMUserPIN, state, resultMsg1, createD, time, linkId);
        if (callback != null) {
            callback.verifyAuthCodeAndChangePinCallback(simResponse);
        }
    }

    /**
     * Reads the same "retryCount" key with default 0, but wraps it in UnlockQMWithUserPIN and
     * reports to onUnlockQMWithUserPINCallback.
     */
    @Override
    public void dealCallbackWithId_5(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity
            , byte[] customCmdTypeFile) {
        SpeedyLog.i(CERT_DEAL_LOG_TAG, "dealCallbackWithId_5--->" + customCmdTypeFile);
        Bundle resultMsg = simFeedbackEntity.getResultMsg();
        UnlockQMWithUserPIN unlockQMWithUserPIN = new UnlockQMWithUserPIN();
        unlockQMWithUserPIN.setRetryCount(resultMsg.getInt("retryCount", 0));
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        String linkId = simOrderEntity.getId();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        SIMResponse<UnlockQMWithUserPIN> simResponse = new SIMResponse<>(unlockQMWithUserPIN, state, resultMsg1, createD, time, linkId);
        if (callback != null) {
            callback.onUnlockQMWithUserPINCallback(simResponse);
        }
    }
}

/*
 * Turns feedback results for own-account operations into SIMResponse objects and passes each one
 * to one method of a SIMSelfCallback. Each handler takes the state, message and end time from the
 * feedback entity, and the order id and start time from the order entity. Where the operation
 * returns data, it fills a payload bean from the result Bundle, then calls back only when a
 * callback is set. Unlike the unified-identity handler, getInstance creates a new object on every
 * call, so each caller's callback is kept and no instance is shared.
 */
package com.telbedor.simkey.sdk.imp.callback;

import android.os.Bundle;

import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.callback.SIMSelfDealCallback;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMSelfCallback;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.data.bean.ChangeQMUserPIN;
import com.telbedor.simkey.sdk.data.bean.SessionKey;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraForgetPassword;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogin;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraVerificationCode;

/**
 * SIMSelfDealCallbackImp
 * 自有账号回调处理
 */
public final class SIMSelfDealCallbackImp extends SIMSelfDealCallback {

    /**
     * Log tag, "SimKey-SDK-SIMSelfDealCallbackImp", used by the logging call in
     * dealCallbackWithId_7.
     */
    public static final String SELF_DEAL_LOG_TAG = "SimKey-SDK-" + SIMSelfDealCallbackImp.class.getSimpleName();

    /**
     * May be null. In that case every handler builds its response and discards it.
     */
    private SIMSelfCallback callback;

    private SIMSelfDealCallbackImp(SIMSelfCallback callback) {
        this.callback = callback;
    }

    /**
     * Does no caching. Each call returns a fresh object bound to the callback given, so two calls
     * with different callbacks deliver to different listeners.
     */
    public static SIMSelfDealCallbackImp getInstance(SIMSelfCallback callback) {
        return new SIMSelfDealCallbackImp(callback);
    }

    @Override
    public void dealCallbackWithId_1(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        // The Bundle must be non-null. Only service, index URL and ticket are copied, and a
        // missing key becomes "".
        Bundle resultMsg = baseEntity.getResultMsg();

        LanriTraLogin key = new LanriTraLogin();
        key.setService(resultMsg.getString("lanriTraService", ""));
        key.setIndexUrl(resultMsg.getString("lanriTraIndexUrl", ""));
        key.setTicket(resultMsg.getString("lanriTraTicket", ""));

        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(key, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onToSelfAccountAndPasswordLoginResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_2(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        Bundle resultMsg = baseEntity.getResultMsg();

        // A missing session id becomes "" and a missing key handle becomes 0. This code therefore
        // cannot tell a handle of 0 from an absent one.
        SessionKey key = new SessionKey();
        key.setSessionId(resultMsg.getString("sessionId", ""));
        key.setSessionKeyHandle(resultMsg.getLong("sessionKeyHandle", 0));

        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(key, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onGetSelfAccountAndPasswordLoginQMKeyCallback(response);
        }
    }

    @Override
    public void dealCallbackWithId_3(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        // The bean is sent empty; the result is carried only by state and message.
        LanriTraVerificationCode verificationCode = new LanriTraVerificationCode();

        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(verificationCode, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onGetSelfPhoneVerificationCodeResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_4(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        Bundle resultMsg = baseEntity.getResultMsg();

        // Same three-field copy as dealCallbackWithId_1, delivered to the verification-code login
        // callback instead.
        LanriTraLogin key = new LanriTraLogin();
        key.setService(resultMsg.getString("lanriTraService", ""));
        key.setIndexUrl(resultMsg.getString("lanriTraIndexUrl", ""));
        key.setTicket(resultMsg.getString("lanriTraTicket", ""));

        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(key, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onToSelfVerificationCodeLoginResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_5(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        Bundle resultMsg = baseEntity.getResultMsg();

        // Same three-field copy again, forwarded to the certificate login callback.
        LanriTraLogin key = new LanriTraLogin();
        key.setService(resultMsg.getString("lanriTraService", ""));
        key.setIndexUrl(resultMsg.getString("lanriTraIndexUrl", ""));
        key.setTicket(resultMsg.getString("lanriTraTicket", ""));

        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(key, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onGetSelfLoginOfCertResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_6(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        // Empty payload; the caller reads the outcome from state and message alone.
        LanriTraForgetPassword forgetPassword = new LanriTraForgetPassword();

        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(forgetPassword, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onSelfForgetPasswordResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_7(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        SpeedyLog.i(SELF_DEAL_LOG_TAG, "dealCallbackWithId_4--->" + signature);
        Bundle resultMsg = baseEntity.getResultMsg();

        ChangeQMUserPIN key = new ChangeQMUserPIN();
        // retryCount defaults to 0 when the Bundle lacks it, so an absent count reads the same as
        // a reported 0.
        key.setRetryCount(resultMsg.getInt("retryCount", 0));

        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(key, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onSelfVerifyAuthCodeAndChangePinCallback(response);
        }
    }

    @Override
    public void dealCallbackWithId_8(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        Bundle resultMsg = baseEntity.getResultMsg();

        // Same three-field login copy, here for the account-and-password verify result.
        LanriTraLogin key = new LanriTraLogin();
        key.setService(resultMsg.getString("lanriTraService", ""));
        key.setIndexUrl(resultMsg.getString("lanriTraIndexUrl", ""));
        key.setTicket(resultMsg.getString("lanriTraTicket", ""));

        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(key, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onToSelfAccountAndPasswordVerifyResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_9(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        // The message serves as both payload and message text, with no bean involved.
        final SIMResponse response = new SIMResponse<>(msg, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onToGetPhoneNumResult(response);
        }
    }


}

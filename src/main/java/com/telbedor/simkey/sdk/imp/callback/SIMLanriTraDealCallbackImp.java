/*
 * Turns feedback results for unified-identity operations into typed SIMResponse objects and hands
 * each one to one method of a single SIMLanriTraCallback. Every dealCallbackWithId method follows
 * the same path. It takes the state, the message and the end time from the SIMFeedbackEntity, and
 * the order id and start time from the SIMOrderEntity. Where the operation returns data, it copies
 * fields from the result Bundle into a bean, wraps everything in a response, and forwards it only
 * when a callback is set. One instance serves the whole process and keeps the callback from the
 * first getInstance call. No method here reads the signature argument.
 */
package com.telbedor.simkey.sdk.imp.callback;

import android.os.Bundle;

import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.callback.SIMLanriTraDealCallback;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraChangePassword;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraForgetPassword;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogin;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLoginStatus;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogout;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraTicketCheck;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraVerificationCode;

/**
 * SIMLanriTraDealCallbackImp
 * 统一标识回调处理
 */
public final class SIMLanriTraDealCallbackImp extends SIMLanriTraDealCallback {

    /**
     * Log tag shared by the logging calls below. Built from the simple class name, it reads
     * "SimKey-SDK-SIMLanriTraDealCallbackImp".
     */
    public static final String UNIFY_ID_DEAL_LOG_TAG = "SimKey-SDK-"
            + SIMLanriTraDealCallbackImp.class.getSimpleName();

    /**
     * volatile so that a thread reading sInstance outside the lock in getInstance sees a fully
     * constructed object rather than a partly initialised one.
     */
    private static volatile SIMLanriTraDealCallbackImp sInstance = null;
    /**
     * Set once by the private constructor. Every handler checks it for null; when it is null, the
     * response is still built and then dropped without notifying anyone.
     */
    private SIMLanriTraCallback callback;

    private SIMLanriTraDealCallbackImp(SIMLanriTraCallback callback) {
        this.callback = callback;
    }

    /**
     * Double-checked locking. The first, unlocked test skips synchronization once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * creating two objects. Only the callback passed on the very first call is stored; later calls
     * return the same instance, and their argument has no effect.
     */
    public static SIMLanriTraDealCallbackImp getInstance(SIMLanriTraCallback callback) {
        if (sInstance == null) {
            synchronized (SIMLanriTraDealCallbackImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMLanriTraDealCallbackImp(callback);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void dealCallbackWithId_1(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        // The Bundle must be non-null, or the first getString below throws a NullPointerException
        // before any callback is made.
        Bundle resultMsg = baseEntity.getResultMsg();

        LanriTraLogin key = new LanriTraLogin();
        // The two-argument getString returns "" for a missing key. So service, index URL, phone
        // number and ticket are never null just because the key is absent.
        key.setService(resultMsg.getString("lanriTraService", ""));
        key.setIndexUrl(resultMsg.getString("lanriTraIndexUrl", ""));
        key.setPhoneNum(resultMsg.getString("phoneNum", ""));
        key.setTicket(resultMsg.getString("lanriTraTicket", ""));
        // These reads take no default. A missing boolean reads as false, a missing int as 0, and a
        // missing "lanriTraType" as null rather than "".
        key.setLock(resultMsg.getBoolean("lanriTraIsLock"));
        key.setLimitCnt(resultMsg.getInt("lanriTraLimitCnt"));
        key.setWrongCnt(resultMsg.getInt("lanriTraWrongCnt"));
        key.setWarnCnt(resultMsg.getInt("lanriTraWarnCnt"));
        key.setType(resultMsg.getString("lanriTraType"));


        // State, message and end time come from the feedback entity, while the order id and start
        // time come from the order being answered. This lets a response be matched back to the
        // request that created it.
        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        // SIMResponse takes its arguments in the order payload, state, message, start time, end
        // time, order id; here the payload is the filled login bean.
        final SIMResponse response = new SIMResponse<>(key, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onToAccountAndPasswordLoginResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_2(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        orderEntity.getParams();

        // The verification-code bean is sent with nothing copied into it from the feedback. The
        // caller learns the outcome only from state and message.
        LanriTraVerificationCode verificationCode = new LanriTraVerificationCode();

        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(verificationCode, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onGetPhoneVerificationCodeResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_3(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        orderEntity.getParams();

        Bundle resultMsg = baseEntity.getResultMsg();

        // Copies only service, index URL and ticket. Phone number, lock flag and the three
        // counters are not set here, unlike in dealCallbackWithId_1, so they keep whatever the
        // bean starts with.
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
            callback.onToVerificationCodeLoginResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_4(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        orderEntity.getParams();

        baseEntity.getResultMsg();

        // The payload carries no fields taken from the feedback Bundle; the same holds for the
        // change-password, ticket-check and logout handlers below.
        LanriTraForgetPassword key = new LanriTraForgetPassword();


        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(key, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onForgetPasswordResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_5(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        orderEntity.getParams();

        LanriTraChangePassword key = new LanriTraChangePassword();

        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(key, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onChangePasswordResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_6(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        orderEntity.getParams();
        baseEntity.getResultMsg();
        LanriTraTicketCheck key = new LanriTraTicketCheck();


        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(key, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onToTicketCheckResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_7(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        orderEntity.getParams();
        baseEntity.getResultMsg();

        LanriTraLogout key = new LanriTraLogout();
        int state = baseEntity.getState();
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(key, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onToLogoutResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_8(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        orderEntity.getParams();

        Bundle resultMsg = baseEntity.getResultMsg();
        int state = baseEntity.getState();
        // State 200009 takes a log-only path: the text SimState returns for it is logged, no
        // response is built and the callback is not invoked. Every other state, success or not,
        // builds the login bean and reaches the callback.
        if (state == 200009) {
            String sdkData = SimState.getResultMsg(state);
            SpeedyLog.i(UNIFY_ID_DEAL_LOG_TAG, sdkData);
        } else {
            LanriTraLogin key = new LanriTraLogin();
            key.setService(resultMsg.getString("lanriTraService", ""));
            key.setIndexUrl(resultMsg.getString("lanriTraIndexUrl", ""));
            key.setTicket(resultMsg.getString("lanriTraTicket", ""));


            // Logs only whether a ticket arrived, not the ticket itself. Because a missing key was
            // defaulted to "", an absent ticket logs false and a value such as "ab" logs true.
            SpeedyLog.i(UNIFY_ID_DEAL_LOG_TAG, "dealCallbackWithId_8 获取到的key" + ".setTicket：" + (key.getTicket() != null && !key.getTicket().isEmpty()));
            String msg = baseEntity.getMsg();
            String orderId = orderEntity.getId();
            Long startTime = orderEntity.getCreateTime();
            Long endTime = baseEntity.getTime();

            final SIMResponse response = new SIMResponse<>(key, state, msg, startTime, endTime, orderId);
            if (callback != null) {
                callback.onTokenExchangeTicketResult(response);
            }
        }
    }

    @Override
    public void dealCallbackWithId_9(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        Bundle resultMsg = baseEntity.getResultMsg();
        int state = baseEntity.getState();
        // Same 200009 log-only branch as dealCallbackWithId_8; for any other state the callback
        // receives the login-status response.
        if (state == 200009) {
            String sdkData = SimState.getResultMsg(state);
            SpeedyLog.i(UNIFY_ID_DEAL_LOG_TAG, sdkData);
        } else {
            // The login-status bean is built from the phone number alone, which is "" when the
            // Bundle lacks it.
            LanriTraLoginStatus key = new LanriTraLoginStatus(resultMsg.getString("phoneNum", ""));

            String msg = baseEntity.getMsg();
            String orderId = orderEntity.getId();
            Long startTime = orderEntity.getCreateTime();
            Long endTime = baseEntity.getTime();

            final SIMResponse response = new SIMResponse<>(key, state, msg, startTime, endTime, orderId);
            if (callback != null) {
                callback.onLoginStatusResult(response);
            }
        }
    }


    @Override
    public void dealCallbackWithId_10(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        orderEntity.getParams();

        int state = baseEntity.getState();

        new LanriTraLogin();
        SpeedyLog.i(UNIFY_ID_DEAL_LOG_TAG, "dealCallbackWithId_10 获取到的code：" + state);

        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        // The payload is the message string itself, so the same text appears as both the data and
        // the message of the response.
        final SIMResponse response = new SIMResponse<>(msg, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onGetPhoneNumCheckResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_14(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        // The handlers from here to the end use nothing from the result Bundle. Each logs the
        // state, then passes either the message or a success flag as payload.
        int state = baseEntity.getState();

        SpeedyLog.i(UNIFY_ID_DEAL_LOG_TAG, "dealCallbackWithId_14 获取到的code：" + state);
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        final SIMResponse response = new SIMResponse<>(msg, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onConfirmLoginForBusinessResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_15(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        int state = baseEntity.getState();

        SpeedyLog.i(UNIFY_ID_DEAL_LOG_TAG, "dealCallbackWithId_15 获取到的code：" + state);
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        // The payload is a Boolean that is true only for state 0. A state of 0 gives true, and any
        // other value, such as 1 or -1, gives false, while the raw state is still passed alongside
        // it.
        final SIMResponse response = new SIMResponse<>(state == 0 ? true : false, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onExitLoginForBusinessResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_16(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        int state = baseEntity.getState();

        SpeedyLog.i(UNIFY_ID_DEAL_LOG_TAG, "dealCallbackWithId_16 获取到的code：" + state);
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        // Same success flag as dealCallbackWithId_15: true exactly when state is 0.
        final SIMResponse response = new SIMResponse<>(state == 0 ? true : false, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onToTYSecretFreeRegisterResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_17(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        int state = baseEntity.getState();

        SpeedyLog.i(UNIFY_ID_DEAL_LOG_TAG, "dealCallbackWithId_17 获取到的code：" + state);
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        // As in dealCallbackWithId_10 and _14, the message doubles as the payload.
        final SIMResponse response = new SIMResponse<>(msg, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onGetPhoneRegisterVerificationCodeResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_18(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        int state = baseEntity.getState();

        SpeedyLog.i(UNIFY_ID_DEAL_LOG_TAG, "dealCallbackWithId_18 获取到的code：" + state);
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        // Success flag again. A caller can test the Boolean payload instead of comparing state
        // with 0 itself.
        final SIMResponse response = new SIMResponse<>(state == 0 ? true : false, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onToVerificationCodeRegisterResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_19(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        int state = baseEntity.getState();

        SpeedyLog.i(UNIFY_ID_DEAL_LOG_TAG, "dealCallbackWithId_19 获取到的code：" + state);
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        // Success flag derived from state 0.
        final SIMResponse response = new SIMResponse<>(state == 0 ? true : false, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onToAccountCancellationResult(response);
        }
    }

    @Override
    public void dealCallbackWithId_20(SIMFeedbackEntity baseEntity, SIMOrderEntity orderEntity, byte[] signature) {
        int state = baseEntity.getState();

        SpeedyLog.i(UNIFY_ID_DEAL_LOG_TAG, "dealCallbackWithId_20 获取到的code：" + state);
        String msg = baseEntity.getMsg();
        String orderId = orderEntity.getId();
        Long startTime = orderEntity.getCreateTime();
        Long endTime = baseEntity.getTime();

        // Success flag derived from state 0, the same rule as the other register and exit
        // handlers.
        final SIMResponse response = new SIMResponse<>(state == 0 ? true : false, state, msg, startTime, endTime, orderId);
        if (callback != null) {
            callback.onUpdateTokenExpireTimeResult(response);
        }
    }

}

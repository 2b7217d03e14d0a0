/*
 * Converts the results of completed SIM key operations into typed SIMResponse objects and forwards
 * each one to a single SIMQuantumCallback listener. Each dealCallbackWithId_N override reads
 * values from the feedback's result Bundle, and sometimes from the order's params Bundle. It fills
 * one bean and wraps it with the feedback state and message, the order creation time, the feedback
 * time and the order id, then calls the listener method for that operation. The class is a lazily
 * created singleton that keeps the listener it was first built with, and every handler checks that
 * listener for null before dispatching. The encrypt and decrypt handlers do not store their byte
 * array in the bean; they pass it to the listener as a second argument.
 */
package com.telbedor.simkey.sdk.imp.callback;

import android.os.Bundle;

import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.callback.SIMQuantumDealCallback;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.data.bean.ChangeQMUserPIN;
import com.telbedor.simkey.sdk.data.bean.DataDecrypt;
import com.telbedor.simkey.sdk.data.bean.DataDecryptSimKey;
import com.telbedor.simkey.sdk.data.bean.DataEncrypt;
import com.telbedor.simkey.sdk.data.bean.DataEncryptSimKey;
import com.telbedor.simkey.sdk.data.bean.DestroyQMKey;
import com.telbedor.simkey.sdk.data.bean.FillKeyInfo;
import com.telbedor.simkey.sdk.data.bean.GroupKey;
import com.telbedor.simkey.sdk.data.bean.QMKeyWithIdBean;
import com.telbedor.simkey.sdk.data.bean.SessionKey;
import com.telbedor.simkey.sdk.data.bean.SessionKeyByte;
import com.telbedor.simkey.sdk.data.bean.SimUniqueBusinessId;
import com.telbedor.simkey.sdk.data.bean.UnlockQMWithUserPIN;
import com.telbedor.simkey.sdk.data.bean.UpdateGroupMembers;
import com.telbedor.simkey.sdk.data.response.quantum.QMSSpaceAppInfoBean;
import com.ralnelin.simkey.define.QcKeyID;

public final class SIMQuantumDealCallbackImp extends SIMQuantumDealCallback {

    /**
     * The tag is built from the parent class's simple name, so it reads
     * "SimKey-SDK-SIMQuantumDealCallback" rather than naming this subclass.
     */
    public static final String logTag = "SimKey-SDK-" + SIMQuantumDealCallback.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance rather than a partly initialised one.
     */
    private static volatile SIMQuantumDealCallbackImp sInstance = null;

    /**
     * Set once in the constructor and never reassigned. It may be null, so every handler guards
     * its dispatch with a null check.
     */
    private SIMQuantumCallback callback;

    private SIMQuantumDealCallbackImp(SIMQuantumCallback callback) {
        this.callback = callback;
    }

    /**
     * The argument only matters on the first call that creates the instance; later calls ignore it
     * and return the existing singleton with the first listener. Passing a different listener
     * later therefore does not redirect any callbacks.
     */
    public static SIMQuantumDealCallbackImp getInstance(SIMQuantumCallback callback) {
        // The unsynchronized check skips the lock once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each building an instance.
        if (sInstance == null) {
            synchronized (SIMQuantumDealCallbackImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMQuantumDealCallbackImp(callback);
                }
            }
        }
        return sInstance;
    }

    /**
     * Id 0 builds no bean or SIMResponse; it passes the raw state and message straight to
     * checkNeedGoServerApp. Nothing from backEntity is read when the listener is null.
     */
    @Override
    public void dealCallbackWithId_0(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        if(this.callback != null){
            this.callback.checkNeedGoServerApp(backEntity.getState(), backEntity.getMsg());
        }
    }

    /**
     * The session id comes from the order's request params, not from the result; only the key
     * handle comes from the result. Id 2 builds its bean the same way but reports to the receiver
     * variant of the listener.
     */
    @Override
    public void dealCallbackWithId_1(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        // Both Bundles must be non-null, because the getString and getLong calls below would
        // otherwise throw a NullPointerException.
        Bundle extraInfo = orderEntity.getParams();
        Bundle result = backEntity.getResultMsg();
        SessionKey sKey = new SessionKey();
        // A missing key yields an empty string and a missing handle yields 0, so the listener
        // cannot tell an absent value from a real empty or zero one.
        sKey.setSessionId(extraInfo.getString("sessionId", ""));
        sKey.setSessionKeyHandle(result.getLong("sessionKeyHandle", 0));
        // The constructor takes the bean, state, message, order creation time, feedback time and
        // order id, and every handler below uses this same order.
        SIMResponse response = new SIMResponse(sKey, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onGetQMKeyWithSessionIdSenderCallback(response);
        }
    }

    /**
     * The DestroyQMKey bean is left in its default state, so the outcome reaches the listener only
     * through the state and message.
     */
    @Override
    public void dealCallbackWithId_10(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        backEntity.getResultMsg();
        DestroyQMKey destroyQMKey = new DestroyQMKey();
        SIMResponse response = new SIMResponse(destroyQMKey, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onDestroyQMKeyCallback(response);
        }
    }

    /**
     * The bean carries no data; the encrypted output travels in the bytes argument passed beside
     * the response.
     */
    @Override
    public void dealCallbackWithId_11(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        backEntity.getResultMsg();
        DataEncryptSimKey dataEncryptSimKey = new DataEncryptSimKey();

        SIMResponse response = new SIMResponse(dataEncryptSimKey, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onDoQMEncryptWithSimKeyCallback(response, bytes);
        }
    }

    /**
     * Works like the encrypt variant, with the decrypted bytes forwarded as the listener's second
     * argument.
     */
    @Override
    public void dealCallbackWithId_12(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        backEntity.getResultMsg();
        DataDecryptSimKey dataDecryptSimKey = new DataDecryptSimKey();

        SIMResponse response = new SIMResponse(dataDecryptSimKey, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onDoQMDecryptWithSimKeyCallback(response, bytes);
        }
    }

    @Override
    public void dealCallbackWithId_13(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        // retryCount falls back to 0 when the result lacks it, which makes a missing count look
        // the same as zero retries left.
        Bundle result = backEntity.getResultMsg();
        ChangeQMUserPIN changeQMUserPIN = new ChangeQMUserPIN();
        changeQMUserPIN.setRetryCount(result.getInt("retryCount", 0));
        SIMResponse response = new SIMResponse(changeQMUserPIN, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onChangeQMUserPINCallback(response);
        }
    }

    /**
     * Built exactly like the change-PIN handler, reading the same retryCount key with the same
     * default of 0.
     */
    @Override
    public void dealCallbackWithId_14(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        Bundle result = backEntity.getResultMsg();
        UnlockQMWithUserPIN usserPIN = new UnlockQMWithUserPIN();
        usserPIN.setRetryCount(result.getInt("retryCount", 0));
        SIMResponse response = new SIMResponse(usserPIN, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onUnlockQMWithUserPINCallback(response);
        }
    }

    @Override
    public void dealCallbackWithId_15(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        // The value is read from the "simNumId" key and stored as the bean's unique id; it is an
        // empty string when absent.
        Bundle result = backEntity.getResultMsg();
        SimUniqueBusinessId userPIN = new SimUniqueBusinessId();
        userPIN.setSimUniqueId(result.getString("simNumId", ""));
        SIMResponse response = new SIMResponse(userPIN, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onGetSimUniqueBusinessIdCallback(response);
        }
    }

    /**
     * Unlike ids 1 and 2, the session id here comes from the result Bundle rather than from the
     * order params.
     */
    @Override
    public void dealCallbackWithId_16(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        orderEntity.getParams();
        Bundle result = backEntity.getResultMsg();
        SessionKey sKey = new SessionKey();
        sKey.setSessionId(result.getString("sessionId", ""));
        sKey.setSessionKeyHandle(result.getLong("sessionKeyHandle", 0));
        SIMResponse response = new SIMResponse(sKey, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onGetAccountAndPasswordLoginQMKeyCallback(response);
        }
    }

    /**
     * The key string comes from "qmKeyString" and defaults to an empty string. Id 18 builds an
     * identical bean and differs only in calling the receiver method.
     */
    @Override
    public void dealCallbackWithId_17(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        orderEntity.getParams();
        Bundle result = backEntity.getResultMsg();
        SessionKeyByte sKeyByte = new SessionKeyByte();
        sKeyByte.setKey(result.getString("qmKeyString", ""));
        SIMResponse response = new SIMResponse(sKeyByte, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onGetQMKeyByteWithSessionIdSenderCallback(response);
        }
    }

    /**
     * Same construction as id 17, dispatched to the receiver-side listener method.
     */
    @Override
    public void dealCallbackWithId_18(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        orderEntity.getParams();
        Bundle result = backEntity.getResultMsg();
        SessionKeyByte sKeyByte = new SessionKeyByte();
        sKeyByte.setKey(result.getString("qmKeyString", ""));
        SIMResponse response = new SIMResponse(sKeyByte, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onGetQMKeyByteWithSessionIdReceiverCallback(response);
        }
    }

    /**
     * getString without a default returns null for any missing key, so each of these four fields
     * can be null. getResultMsg is called once per field instead of once overall.
     */
    @Override
    public void dealCallbackWithId_19(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        QMSSpaceAppInfoBean.SingleApp singleApp = new QMSSpaceAppInfoBean.SingleApp();
        singleApp.setApp_name(backEntity.getResultMsg().getString("singleAppName"));
        singleApp.setKey_Total(backEntity.getResultMsg().getString("singleAppKey"));
        singleApp.setKey_position(backEntity.getResultMsg().getString("singleAppKeyPosition"));
        singleApp.setKey_remainder(backEntity.getResultMsg().getString("singleAppKeyRemainder"));
        SIMResponse response = new SIMResponse(singleApp, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());
        if(this.callback != null){
            this.callback.onGetRemainingKeysNumberResult(response);
        }
    }

    /**
     * Same construction as id 1: the session id comes from the order params and the handle from
     * the result.
     */
    @Override
    public void dealCallbackWithId_2(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        Bundle extraInfo = orderEntity.getParams();
        Bundle result = backEntity.getResultMsg();
        SessionKey sKey = new SessionKey();
        sKey.setSessionId(extraInfo.getString("sessionId", ""));
        sKey.setSessionKeyHandle(result.getLong("sessionKeyHandle", 0));
        SIMResponse response = new SIMResponse(sKey, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onGetQMKeyWithSessionIdReceiverCallback(response);
        }
    }

    /**
     * Builds the same GroupKey as id 4 and calls the same listener method,
     * onApplyQMGroupKeyCallback, so the listener cannot tell these two ids apart.
     */
    @Override
    public void dealCallbackWithId_20(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        Bundle result = backEntity.getResultMsg();
        GroupKey key = new GroupKey();
        key.setGroupKeyHandle(result.getLong("groupKeyHandle", 0));
        key.setGroupKeyId(result.getString("groupKeyId", ""));
        SIMResponse response = new SIMResponse(key, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onApplyQMGroupKeyCallback(response);
        }
    }

    /**
     * The single-argument Bundle getters are used here. A missing handle, serial number or length
     * becomes 0, and a missing tag or ecm id becomes null rather than an empty string.
     */
    @Override
    public void dealCallbackWithId_21(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        orderEntity.getParams();
        Bundle result = backEntity.getResultMsg();
        QMKeyWithIdBean sKey = new QMKeyWithIdBean();
        // QcKeyID fields are assigned directly, and the finished id is attached to the bean only
        // after all four are set.
        QcKeyID keyId = new QcKeyID();
        sKey.setSessionKeyHandle(result.getLong("sessionKeyHandle"));

        keyId.KeyTag = result.getString("QcKeyID_KeyTag");
        keyId.KeySN = result.getInt("QcKeyID_KeySN");
        keyId.KeyLen = result.getInt("QcKeyID_KeyLen");
        keyId.EcmID = result.getString("QcKeyID_EcmID");
        sKey.setKeyId(keyId);

        SIMResponse response = new SIMResponse(sKey, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onGetSPMKeyResult(response);
        }
    }

    /**
     * Only the handle is filled, so the session id keeps whatever default the SessionKey bean has.
     */
    @Override
    public void dealCallbackWithId_3(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        Bundle result = backEntity.getResultMsg();
        SessionKey sKey = new SessionKey();
        sKey.setSessionKeyHandle(result.getLong("sessionKeyHandle", 0));
        SIMResponse response = new SIMResponse(sKey, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onGetQMKeyWithKeyIdCallback(response);
        }
    }

    /**
     * Reads the same keys with the same defaults as id 20: handle 0 and an empty id string when
     * absent.
     */
    @Override
    public void dealCallbackWithId_4(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        Bundle result = backEntity.getResultMsg();
        GroupKey key = new GroupKey();
        key.setGroupKeyHandle(result.getLong("groupKeyHandle", 0));
        key.setGroupKeyId(result.getString("groupKeyId", ""));
        SIMResponse response = new SIMResponse(key, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onApplyQMGroupKeyCallback(response);
        }
    }

    /**
     * getString without a default is used for the id, so a missing groupKeyId arrives as null
     * here. In ids 4 and 20 a missing id becomes an empty string instead.
     */
    @Override
    public void dealCallbackWithId_5(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        Bundle result = backEntity.getResultMsg();
        GroupKey key = new GroupKey();
        key.setGroupKeyHandle(result.getLong("groupKeyHandle", 0));
        key.setGroupKeyId(result.getString("groupKeyId"));
        SIMResponse response = new SIMResponse(key, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onGetQMKeyWithGroupKeyIdCallback(response);
        }
    }

    /**
     * Nothing is read from the result; an empty UpdateGroupMembers bean is wrapped, so the
     * listener relies on the state and message alone.
     */
    @Override
    public void dealCallbackWithId_6(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {

        SIMResponse response = new SIMResponse(new UpdateGroupMembers(), backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onUpdateQMGroupMembersCallback(response);
        }
    }

    /**
     * All four values fall back to an empty string or 0 when missing. The three counts are copied
     * as given and not checked against one another.
     */
    @Override
    public void dealCallbackWithId_7(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        Bundle result = backEntity.getResultMsg();
        FillKeyInfo fillKeyInfo = new FillKeyInfo();
        fillKeyInfo.setKeyTag(result.getString("keyTag", ""));
        fillKeyInfo.setTotalKeyNum(result.getInt("totalKeyNum", 0));
        fillKeyInfo.setUsedKeyNum(result.getInt("usedKeyNum", 0));
        fillKeyInfo.setResidueKeyNum(result.getInt("residueKeyNum", 0));
        SIMResponse response = new SIMResponse(fillKeyInfo, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onGetQMSimFillKeyInfoCallback(response);
        }
    }

    /**
     * The DataEncrypt bean stays empty; the ciphertext is forwarded through the bytes parameter.
     */
    @Override
    public void dealCallbackWithId_8(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        backEntity.getResultMsg();
        DataEncrypt dataEncrypt = new DataEncrypt();

        SIMResponse response = new SIMResponse(dataEncrypt, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onDoQMEncryptCallback(response, bytes);
        }
    }

    /**
     * Mirrors id 8 for decryption, forwarding the plaintext in the bytes argument next to the
     * empty DataDecrypt bean.
     */
    @Override
    public void dealCallbackWithId_9(SIMFeedbackEntity backEntity, SIMOrderEntity orderEntity, byte[] bytes) {
        backEntity.getResultMsg();
        DataDecrypt dataDecrypt = new DataDecrypt();

        SIMResponse response = new SIMResponse(dataDecrypt, backEntity.getState(), backEntity.getMsg(), orderEntity.getCreateTime(),
                backEntity.getTime(), orderEntity.getId());

        if(this.callback != null){
            this.callback.onDoQMDecryptCallback(response, bytes);
        }
    }
}

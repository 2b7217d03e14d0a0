/*
 * Converts the outcomes of key-management operations into typed SIMResponse objects for one
 * SIMKeyCallback. Every handling dealer copies state, message and feedback time from the feedback
 * and id and creation time from the order, then adds a payload. That payload is read from the
 * result Bundle under operation-specific keys as strings, byte arrays or ints, or it is simply the
 * feedback message again. Dealers 1 and 2 are empty, so results routed to them never reach the
 * callback. As in the certificate counterpart, a double-checked singleton keeps the callback from
 * the first getInstance call.
 */
package com.telbedor.simkey.sdk.imp.callback;

import android.os.Bundle;

import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.callback.SIMKeyDealCallback;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.data.bean.DevOnlyKeyBean;
import com.telbedor.simkey.sdk.data.bean.EnterpriseOrganization;
import com.telbedor.simkey.sdk.data.bean.LoganUploadBean;
import com.telbedor.simkey.sdk.data.bean.SessionKeyByte;
import com.telbedor.simkey.sdk.data.bean.StateBean;

/**
 * 管理类成功回调处理
 */

public final class SIMKeyDealCallbackImp extends SIMKeyDealCallback {

    private static final String TAG = "SimKey-SDK-" + SIMKeyDealCallbackImp.class.getSimpleName();

    /**
     * Volatile so the unlocked first check in getInstance sees either null or a fully built
     * instance.
     */
    private static volatile SIMKeyDealCallbackImp sInstance = null;
    /**
     * May be null; each dealer skips dispatch in that case.
     */
    private SIMKeyCallback callback;

    private SIMKeyDealCallbackImp(SIMKeyCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the first call's callback is stored; later calls return the existing instance
     * unchanged.
     */
    public static SIMKeyDealCallbackImp getInstance(SIMKeyCallback callback) {
        if (sInstance == null) {
            synchronized (SIMKeyDealCallbackImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMKeyDealCallbackImp(callback);
                }
            }
        }
        return sInstance;
    }

    /**
     * Intentionally empty: feedback routed to id 1 produces no callback.
     */
    @Override
    public void dealCallbackWithId_1(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity, byte[] customCmdTypeFile) {

    }

    /**
     * Empty like dealer 1, so id 2 results are dropped here.
     */
    @Override
    public void dealCallbackWithId_2(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity, byte[] customCmdTypeFile) {

    }

    /**
     * Passes the enterprise organization as the raw string under "enterpriseOrganization", without
     * parsing it here; a missing key gives "".
     */
    @Override
    public void dealCallbackWithId_3(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity, byte[] bytes) {
        simOrderEntity.getParams();
        Bundle resultMsg = simFeedbackEntity.getResultMsg();
        EnterpriseOrganization enterpriseOrganization = new EnterpriseOrganization();
        enterpriseOrganization.setEnterpriseJson(resultMsg.getString("enterpriseOrganization", ""));
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        String linkId = simOrderEntity.getId();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        SIMResponse<EnterpriseOrganization> simResponse =
                new SIMResponse<>(enterpriseOrganization, state, resultMsg1, createD, time, linkId);
        if (callback != null) {
            callback.onGetEnterpriseOrganizationResult(simResponse);
        }
    }

    @Override
    public void dealCallbackWithId_4(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity, byte[] bytes) {
        Bundle resultMsg = simFeedbackEntity.getResultMsg();
        // getByteArray returns null for a missing key, so onGetHashResult can receive a null
        // payload.
        byte[] bytes1 = resultMsg.getByteArray("hashKey");
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        String linkId = simOrderEntity.getId();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        SIMResponse<byte[]> simResponse = new SIMResponse<>(bytes1, state, resultMsg1, createD, time, linkId);
        if (callback != null) {
            callback.onGetHashResult(simResponse);
        }
    }

    /**
     * No Bundle is read; the feedback message serves as both payload and message of the response.
     */
    @Override
    public void dealCallbackWithId_5(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity, byte[] bytes) {
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        String linkId = simOrderEntity.getId();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        SIMResponse<String> simResponse = new SIMResponse<>(resultMsg1, state, resultMsg1, createD, time, linkId);
        if (callback != null) {
            callback.onGetLogoutVPNResult(simResponse);
        }
    }

    /**
     * Same shape as dealer 5, reporting the phone-number setting result through
     * onSetPhoneNumResult.
     */
    @Override
    public void dealCallbackWithId_6(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity, byte[] bytes) {
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        String linkId = simOrderEntity.getId();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        SIMResponse<String> simResponse = new SIMResponse<>(resultMsg1, state, resultMsg1, createD, time, linkId);
        if (callback != null) {
            callback.onSetPhoneNumResult(simResponse);
        }
    }

    @Override
    public void dealCallbackWithId_7(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity, byte[] bytes) {
        Bundle resultMsg = simFeedbackEntity.getResultMsg();
        // Signature bytes come under the same "hashKey" name used by dealer 4; null if absent.
        byte[] bytes1 = resultMsg.getByteArray("hashKey");
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        String linkId = simOrderEntity.getId();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        SIMResponse<byte[]> simResponse = new SIMResponse<>(bytes1, state, resultMsg1, createD, time, linkId);
        if (callback != null) {
            callback.onEccSign(simResponse);
        }
    }

    /**
     * Verification carries no data beyond the message, which is reused as the payload.
     */
    @Override
    public void dealCallbackWithId_8(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity, byte[] bytes) {
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        String linkId = simOrderEntity.getId();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        SIMResponse<String> simResponse = new SIMResponse<>(resultMsg1, state, resultMsg1, createD, time, linkId);
        if (callback != null) {
            callback.onEccVerifySign(simResponse);
        }
    }

    /**
     * Combines three state ints from the Bundle into one StateBean for
     * onGetCurrQuantumStateResult.
     */
    @Override
    public void dealCallbackWithId_9(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity, byte[] bytes) {
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        String linkId = simOrderEntity.getId();

        Bundle resultMsg = simFeedbackEntity.getResultMsg();
        int initState = resultMsg.getInt("initState", 0);
        // Unlike its neighbours, inNetState defaults to -1, so a missing value is distinguishable
        // from a reported 0; for example a Bundle holding only initState=1 yields StateBean(1, -1,
        // 0).
        int inNetState = resultMsg.getInt("inNetState", -1);
        int unifiedLoginState = resultMsg.getInt("unifiedLoginState", 0);

        StateBean stateBean = new StateBean(initState, inNetState, unifiedLoginState);

        if (callback != null) {
            callback.onGetCurrQuantumStateResult(new SIMResponse<StateBean>(stateBean, state, resultMsg1, createD, time, linkId));
        }
    }

    @Override
    public void dealCallbackWithId_10(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity, byte[] bytes) {
        // Logs the whole feedback entity through its string form before unpacking it.
        SpeedyLog.i(TAG, "dealCallbackWithId_10：" + simFeedbackEntity);
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        String linkId = simOrderEntity.getId();

        Bundle resultMsg = simFeedbackEntity.getResultMsg();
        // getInt without a default gives 0 for a missing key, and the two getString calls below
        // give null, so LoganUploadBean can be built from 0 and nulls.
        int resultCode = resultMsg.getInt("uploadLogResultCode");
        String resultMsg2 = resultMsg.getString("uploadLogResultMsg");
        String resultData = resultMsg.getString("uploadLogResultData");
        LoganUploadBean loganUploadBean = new LoganUploadBean(resultCode, resultMsg2, resultData);

        if (callback != null) {
            callback.onUploadSdkLogResult(new SIMResponse<LoganUploadBean>(loganUploadBean, state, resultMsg1, createD, time, linkId));
        }
    }

    /**
     * Exports a key as text: "qmKeyString" is read as a String, "" when missing, and wrapped in
     * SessionKeyByte.
     */
    @Override
    public void dealCallbackWithId_11(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity, byte[] bytes) {
        SpeedyLog.i(TAG, "dealCallbackWithId_11：" + simFeedbackEntity);
        Bundle resultMsg = simFeedbackEntity.getResultMsg();
        SessionKeyByte bean = new SessionKeyByte();
        bean.setKey(resultMsg.getString("qmKeyString", ""));
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        String linkId = simOrderEntity.getId();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        SIMResponse<SessionKeyByte> simResponse = new SIMResponse<>(bean, state, resultMsg1, createD, time, linkId);
        if (callback != null) {
            callback.onExportKeyByKeyHandlerResult(simResponse);
        }
    }

    @Override
    public void dealCallbackWithId_12(SIMFeedbackEntity simFeedbackEntity, SIMOrderEntity simOrderEntity, byte[] bytes) {
        SpeedyLog.i(TAG, "dealCallbackWithId_12：" + simFeedbackEntity);
        Bundle resultMsg = simFeedbackEntity.getResultMsg();
        // Reads the same "qmKeyString" key as dealer 11 but as a byte array; a Bundle typed getter
        // returns null when the key is missing or holds another type, so each producer must store
        // the type its dealer expects.
        DevOnlyKeyBean bean = new DevOnlyKeyBean(resultMsg.getByteArray("qmKeyString"));
        int state = simFeedbackEntity.getState();
        String resultMsg1 = simFeedbackEntity.getMsg();
        String linkId = simOrderEntity.getId();
        Long createD = simOrderEntity.getCreateTime();
        Long time = simFeedbackEntity.getTime();
        // Same argument order as every other dealer: payload, state, message, order creation time,
        // feedback time, order id.
        SIMResponse<DevOnlyKeyBean> simResponse = new SIMResponse<>(bean, state, resultMsg1, createD, time, linkId);
        if (callback != null) {
            callback.onExportDevOnlyKeyResult(simResponse);
        }
    }
}

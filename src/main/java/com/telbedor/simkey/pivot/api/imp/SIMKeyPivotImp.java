/*
 * Wraps the card's native security API (RalnelinSafApi) behind the SIMKeyPivot contract, turning
 * its out-parameter calls into SIMResponse objects that carry a bean, the raw result code and a
 * message looked up in SafError.ERRORS or SimState.RESULT. initialize opens the application
 * handle. Most other calls read that handle back from GlobalMemory, and the handle-based ones
 * mostly refuse to run when it is -1. Signing and signature checks first run loginOfCert, which
 * looks for the card's CertificateApp and logs in with its stored PIN. finalizes closes the
 * handle.
 */
package com.telbedor.simkey.pivot.api.imp;

import android.content.Context;

import com.telbedor.simkey.sdk.utils.ByteUtils;
import com.telbedor.simkey.base.app_tools.StringUtil;
import com.telbedor.simkey.pivot.api.SIMKeyPivot;
import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.GlobalMemoryForInit;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.data.bean.DevOnlyKeyBean;
import com.telbedor.simkey.sdk.data.bean.SessionKeyByte;
import com.telbedor.simkey.sdk.data.response.quantum.QMKeyByteBean;
import com.telbedor.simkey.sdk.data.response.quantum.SimAccountId;
import com.telbedor.simkey.sdk.data.response.quantum.SimMessageBean;
import com.telbedor.simkey.sdk.data.response.simkey.AppAuthorization;
import com.telbedor.simkey.sdk.data.response.simkey.CustomConfig;
import com.telbedor.simkey.sdk.data.response.simkey.FinalizeBean;
import com.telbedor.simkey.sdk.data.response.simkey.GetPhoneMessageBean;
import com.telbedor.simkey.sdk.data.response.simkey.SavePhoneMessageBean;
import com.telbedor.simkey.sdk.data.response.simkey.SimSpaceAppBean;
import com.telbedor.simkey.sdk.exception.RequiredParamException;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.ralnelin.simkey.define.MyInt;
import com.ralnelin.simkey.define.MyLong;
import com.ralnelin.simkey.define.MyString;
import com.ralnelin.simkey.define.SafError;
import com.ralnelin.simkey.saf.RalnelinSafApi;

import java.util.Arrays;
import java.util.List;

/**
 * 量子和商密UIKey能力 数据对接接口
 */
public final class SIMKeyPivotImp extends SIMKeyPivot {
    /**
     * Log tag shared by every SpeedyLog call here, built from the class's simple name.
     */
    private static final String TAG = "SimKey-SDK-" + SIMKeyPivotImp.class.getSimpleName();
    /**
     * Taken once from GlobalMemory when the singleton is built, so later changes to GlobalMemory's
     * API object are not seen here.
     */
    private final RalnelinSafApi simApi;
    /**
     * Holds the context from whichever call created the singleton; initialize passes it to
     * SAF_InitSdk.
     */
    private Context mContext;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile SIMKeyPivotImp sInstance = null;

    /**
     * Private so instances come only from getInstance.
     */
    private SIMKeyPivotImp(Context ctx) {
        mContext = ctx;
        simApi = GlobalMemory.getInstance().getSimApi();
    }

    /**
     * Lazily creates one shared instance; the unlocked null check avoids locking once it exists,
     * and the locked re-check stops two racing threads from each building one. A context passed
     * after the first call is ignored.
     */
    public static SIMKeyPivotImp getInstance(Context ctx) {
        if (sInstance == null) {
            synchronized (SIMKeyPivotImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMKeyPivotImp(ctx);
                }
            }
        }
        return sInstance;
    }

    /**
     * Initialize SIM
     */
    @Override
    public Long initialize(String simIp) {
        // Out-parameter that the native call fills with the new application handle.
        MyLong hAppHandle = new MyLong();
        SpeedyLog.i(TAG, "SAF_Initialize 开始");
        // Reset to -1 before the native calls, so an exception thrown during initialisation leaves
        // -1 recorded rather than an earlier run's code.
        GlobalMemoryForInit.safInitializeCode = -1;
        // SDK-wide setup with the stored context runs before SAF_Initialize, in that order.
        RalnelinSafApi.SAF_InitSdk(mContext);
        // A null address is sent as an empty string, since the native call takes a String.
        int result = simApi.SAF_Initialize(hAppHandle, simIp == null ? "" : simIp);
        GlobalMemoryForInit.safInitializeCode = result;
        SpeedyLog.i(TAG, "SAF_Initialize 结果：" + result);
        // Only result 0 yields the real handle; any other code becomes -1L, the same sentinel the
        // other methods test for.
        if (result == 0) {
            return hAppHandle.value;
        } else {
            return -1L;
        }
    }

    /**
     * 获取SIM卡的用户ID
     */
    @Override
    public SIMResponse<SimAccountId> getSimNumId() throws RequiredParamException {
        MyString userNumId = new MyString();
        // Handle-based methods read the handle stored in GlobalMemory, not one returned from
        // initialize directly.
        Long hAppHandle = GlobalMemory.getInstance().getAppHandle();
        // -1 is the "not initialised" sentinel; this method and the other handle checks fail fast
        // with code 600001 instead of calling the card.
        if (hAppHandle == -1) {
            throw new RequiredParamException(600001, SimState.RESULT.get(600001));
        }
        int getDevSNResult = simApi.SAF_GetDevSN(hAppHandle, userNumId);
        // The bean is built even when the call fails, so callers must check the response code
        // before trusting the ID.
        SimAccountId simAccountId = new SimAccountId(userNumId.value);
        return new SIMResponse(simAccountId, getDevSNResult, SafError.ERRORS.get(getDevSNResult));
    }

    /**
     * SDK授权验证
     */
    @Override
    public SIMResponse<AppAuthorization> verifyAppInfo(SIMAppEntity simAppEntity) throws RequiredParamException {
        SpeedyLog.i(TAG, "App信息校验");
        Long longAppHandle = GlobalMemory.getInstance().getAppHandle();

        if (longAppHandle == -1) {
            throw new RequiredParamException(600001, SimState.RESULT.get(600001));
        }
        // Passes the five app fields in a fixed order; only the result code matters, since
        // AppAuthorization is returned empty.
        int webAuthResult = simApi.SAF_Authorization(longAppHandle,
                simAppEntity.getQuantumName(),
                simAppEntity.getOrganizationCode(),
                simAppEntity.getAppPackage(),
                simAppEntity.getAppSHA1(),
                simAppEntity.getAppKey());
        AppAuthorization appAuthorization = new AppAuthorization();
        return new SIMResponse(appAuthorization, webAuthResult, SafError.ERRORS.get(webAuthResult));
    }

    /**
     * 获取SIM SpaceAppNames
     */
    @Override
    public SIMResponse<SimSpaceAppBean> getSimSpaceApps() throws RequiredParamException {
        MyString pAppNameENum = new MyString();
        MyLong EnumSize = new MyLong();
        Long hAppHandle = GlobalMemory.getInstance().getAppHandle();
        if (hAppHandle == -1) {
            throw new RequiredParamException(600001, SimState.RESULT.get(600001));
        }
        SimSpaceAppBean simSpaceAppBean = new SimSpaceAppBean();
        // Fills a newline-separated name list and a separate count.
        int webEnumAppNameResult = simApi.SAF_EnumAppName(hAppHandle, pAppNameENum, EnumSize);

        if (webEnumAppNameResult == 0) {
            // An empty list leaves the names unset but still records the count.
            if (!EmptyUtil.isEmpty(pAppNameENum.value)) {
                String strSpaceAppName = pAppNameENum.value;
                // Splits on newline, e.g. "AppA\nAppB" gives ["AppA", "AppB"]; Arrays.asList
                // returns a fixed-size list, so callers cannot add or remove names.
                String[] strSpaceApps = strSpaceAppName.split("\\n");
                List<String> lisSpaceApps = Arrays.asList(strSpaceApps);
                simSpaceAppBean.setSpaceAppNames(lisSpaceApps);
            }
            simSpaceAppBean.setSpaceAppSize(EnumSize.value);
        }
        return new SIMResponse(simSpaceAppBean, webEnumAppNameResult, SafError.ERRORS.get(webEnumAppNameResult));
    }

    /**
     * 获取SIM IccId
     */
    @Override
    public SIMResponse<SimMessageBean> getSimIccId() throws RequiredParamException {
        MyInt iICCIDLen = new MyInt();
        // Fixed 20-byte buffer; the native call reports how many bytes it wrote in iICCIDLen.
        byte[] hICCID = new byte[20];
        Long hAppHandle = GlobalMemory.getInstance().getAppHandle();
        if (hAppHandle == -1) {
            throw new RequiredParamException(600001, SimState.RESULT.get(600001));
        }
        int webGetICCIDResult = simApi.SAF_GetICCID(hAppHandle, hICCID, iICCIDLen);
        SimMessageBean simMessageBean = new SimMessageBean();
        if (webGetICCIDResult == 0) {
            // Keeps only the written bytes and hex-encodes them, e.g. 10 bytes become a
            // 20-character string.
            simMessageBean.setIccid(ByteUtils.bytesToHex(ByteUtils.subByte(hICCID, 0, iICCIDLen.value)));
        }
        return new SIMResponse(simMessageBean, webGetICCIDResult, SafError.ERRORS.get(webGetICCIDResult));
    }

    /**
     * 获取SIM卡的手机号码和验证hash
     */
    @Override
    public SIMResponse<GetPhoneMessageBean> getPhoneMessage() throws RequiredParamException {
        MyString PhoneNumber = new MyString();
        MyInt UserTagSize = new MyInt();
        // Buffer for the user tag; UserTagSize reports the used length, which trims it before hex
        // encoding.
        byte[] UserTagBuff = new byte[20];
        Long hAppHandle = GlobalMemory.getInstance().getAppHandle();
        if (hAppHandle == -1) {
            throw new RequiredParamException(600001, SimState.RESULT.get(600001));
        }
        int iResult = simApi.SAF_GetCommInfo(hAppHandle, PhoneNumber, UserTagBuff, UserTagSize);
        GetPhoneMessageBean getPhoneMessageBean = new GetPhoneMessageBean();
        if (iResult == 0) {
            getPhoneMessageBean.setUserTag(ByteUtils.bytesToHex(ByteUtils.subByte(UserTagBuff, 0, UserTagSize.value)));
            getPhoneMessageBean.setPhoneNum(PhoneNumber.value);
        }
        return new SIMResponse(getPhoneMessageBean, iResult, SafError.ERRORS.get(iResult));
    }

    /**
     * 保存SIM卡持有人手机号码和Hash值
     */
    @Override
    public SIMResponse<SavePhoneMessageBean> savePhoneMessage(String phoneNumber, String userTag) throws RequiredParamException {
        Long hAppHandle = GlobalMemory.getInstance().getAppHandle();
        // The phone number goes through SpeedyLog's masking helper before logging.
        SpeedyLog.i(TAG, "保存手机号和Hash值：" + SpeedyLog.sensitiveLoggingInterceptor(phoneNumber) + "/" + userTag);
        if (hAppHandle == -1) {
            throw new RequiredParamException(600001, SimState.RESULT.get(600001));
        }
        // The caller supplies the tag as hex; its byte length, not the string length, is passed to
        // the card.
        byte[] bUserTag = ByteUtils.hexToByteArray(userTag);

        int iResult = simApi.SAF_SaveCommInfo(hAppHandle, phoneNumber, bUserTag, (int) bUserTag.length);
        SpeedyLog.i(TAG, "保存手机号和Hash值结果：" + iResult);
        SavePhoneMessageBean savePhoneMessageBean = new SavePhoneMessageBean();
        return new SIMResponse(savePhoneMessageBean, iResult, SafError.ERRORS.get(iResult));
    }

    /**
     * 使用卡内保存的PIN码登录证书应用
     */
    public SIMResponse<QMKeyByteBean> loginOfCert() {
        // 确认证书应用CertificateApp是否存在
        SIMFeedbackEntity feedbackEntity = new SIMFeedbackEntity();
        // Unlike the handle-based methods above, this one does not check the handle for -1.
        Long hAppHandle = GlobalMemory.getInstance().getAppHandle();
        MyString pAppNameENum = new MyString();
        MyLong EnumSize = new MyLong();
        // Enumerates app names to test whether "CertificateApp" appears anywhere in the returned
        // text.
        int EnumResult = simApi.SAF_EnumAppName(hAppHandle, pAppNameENum, EnumSize);
        if (EnumResult == 0) {
            String pAppNameENumTemp = pAppNameENum.value;
            if (null != pAppNameENumTemp && pAppNameENumTemp.contains("CertificateApp")) {
                // 获取应用PIN码，为空时保存默认PIN码
                String AppName = "CertificateApp";
                MyString pinCode = new MyString();
                int getPinCode = simApi.SAF_GetAppPinInfo(hAppHandle, AppName, pinCode);
                SpeedyLog.i(TAG, "SAF_GetAppPinInfo返回结果：" + getPinCode);
                // When the card holds no PIN for the app, a fixed default is saved and then used
                // for login.
                if ("".equals(pinCode.value)) {
                    pinCode.value = "12345678";
                    int savePinCode = simApi.SAF_SaveAppPinInfo(hAppHandle, AppName, pinCode.value);
                    SpeedyLog.i(TAG, "SAF_SaveAppPinInfo返回结果：" + savePinCode);
                }

                MyInt iRetryCount = new MyInt();
                // The login result and retry count are only logged; they do not affect the
                // returned response.
                int result = simApi.SAF_Login(hAppHandle, 1, "", 0, pinCode.value, pinCode.value.length(), iRetryCount);
                SpeedyLog.i(TAG, "SAF_Login返回结果：" + result);
            } else {
                SpeedyLog.w(TAG, "卡内无证书应用：" + EnumResult + " " + SafError.ERRORS.get(EnumResult));
                // 200015 is set both when enumeration fails and when CertificateApp is missing;
                // both branches log and fill the message the same way.
                feedbackEntity.setState(200015);
                feedbackEntity.setMsg(SimState.getToastMsg(feedbackEntity.getState()));
            }
        } else {
            SpeedyLog.w(TAG, "卡内无证书应用：" + EnumResult + " " + SafError.ERRORS.get(EnumResult));
            feedbackEntity.setState(200015);
            feedbackEntity.setMsg(SimState.getToastMsg(feedbackEntity.getState()));
        }
        // The response code comes from feedbackEntity, which this method sets only on the failure
        // branches; the byte bean is always empty.
        return new SIMResponse<>(new QMKeyByteBean(new byte[0]), feedbackEntity.getState(), feedbackEntity.getMsg());
    }

    /**
     * 量子签名
     *
     * @param data 待签名数据
     */
    @Override
    public SIMResponse<QMKeyByteBean> toEccSign(byte[] data) {
        // Login must succeed first; otherwise the login's code and message are passed straight
        // back.
        SIMResponse<QMKeyByteBean> mResponseLoginOfCert = this.loginOfCert();
        if (mResponseLoginOfCert.isSuccess()) {
            MyInt iOrgDataLen = new MyInt(data.length);
            // 2048-byte buffer, with the same capacity passed in iSignBuffLen; the native call
            // overwrites it with the signature length.
            byte[] bSignBuff = new byte[2048];
            MyInt iSignBuffLen = new MyInt(2048);
            int iECC256 = 0x00020200;
            int result = simApi.SAF_EccSign(GlobalMemory.getInstance().getAppHandle(), null, 0, iECC256, data, iOrgDataLen.value, bSignBuff, iSignBuffLen);
            // Only the first iSignBuffLen bytes are kept, converted to hex and back to bytes for
            // the bean.
            String strSignature = StringUtil.byteArrayToHexString(bSignBuff, 0, iSignBuffLen.value);
            SpeedyLog.i(TAG, "签名结果：" + result);
            QMKeyByteBean signature = new QMKeyByteBean(StringUtil.hexString2Bytes(strSignature));
            return new SIMResponse<>(signature, result, SimState.RESULT.get(result));
        } else {
            return new SIMResponse<>(new QMKeyByteBean(), mResponseLoginOfCert.getCode(), mResponseLoginOfCert.getMsg());
        }
    }

    /**
     * 量子验签
     *
     * @param bInt         原始数据
     * @param bSignatureBa 签名数据
     */
    @Override
    public SIMResponse<QMKeyByteBean> toEccVerifySign(byte[] bInt, byte[] bSignatureBa) {
        int result;
        SIMResponse<QMKeyByteBean> mResponseLoginOfCert = this.loginOfCert();
        // Verification uses the public key read from the card, so the login step must run first.
        Long hAppHandle = GlobalMemory.getInstance().getAppHandle();
        byte[] bEccKey = new byte[1024];
        MyInt iECCKeyBuffLen = new MyInt(1024);
        if (mResponseLoginOfCert.isSuccess()) {
            int iFlag = 0x00020200;
            // Fetches the public key into a 1024-byte buffer; iECCKeyBuffLen comes back as the
            // key's real length.
            result = simApi.SAF_GetEccPublicKey(hAppHandle, null, 0, iFlag, bEccKey, iECCKeyBuffLen);
            // If reading the key fails, its error code becomes the response code and verification
            // is skipped.
            if (result == 0) {
                MyInt myIntInt = new MyInt(bInt.length);
                MyInt myIntSign = new MyInt(bSignatureBa.length);
                //验签
                result = simApi.SAF_EccVerifySign(bEccKey, iECCKeyBuffLen.value, iFlag, bInt, myIntInt.value, bSignatureBa, myIntSign.value);
                SpeedyLog.i(TAG, "验签结果：" + result);
            }
            // Code 0 gets a fixed success message; any other code is looked up in SimState.RESULT.
            return new SIMResponse<>(new QMKeyByteBean(), result, result == 0 ? "验签成功" : SimState.RESULT.get(result));
        } else {
            return new SIMResponse<>(new QMKeyByteBean(), mResponseLoginOfCert.getCode(), mResponseLoginOfCert.getMsg());
        }
    }

    /**
     * 获取Hash
     */
    @Override
    public SIMResponse<QMKeyByteBean> toHash(byte[] bInt) {
        MyInt myIntBuff = new MyInt();
        // Output buffer sized as input length plus 32; the native call reports the hash length in
        // myIntBuff.
        byte[] bHashBuff = new byte[bInt.length + 32];
        int iAlgID = 0x00000001;
        int iResult = simApi.SAF_Hash(iAlgID, bInt, bInt.length, null, 0, null, 0, bHashBuff, myIntBuff);
        // Trims the buffer to myIntBuff bytes through a hex round trip; if hashing fails, that
        // length is whatever the native call left.
        String strHash = StringUtil.byteArrayToHexString(bHashBuff, 0, myIntBuff.value);
        QMKeyByteBean keyByteBean = new QMKeyByteBean(StringUtil.hexString2Bytes(strHash));
        return new SIMResponse<>(keyByteBean, iResult, SimState.RESULT.get(iResult));
    }

    /**
     * 导出密钥
     */
    @Override
    public SIMResponse<SessionKeyByte> exportKey(Long keyHandle) {
        // 32-byte buffer, with 32 passed as capacity; the reported length then trims it, e.g. 16
        // written bytes give a 32-character hex key.
        byte[] bSessionKey = new byte[32];
        MyInt iKeyBuffLen = new MyInt(32);
        int result = simApi.SAF_ExportKey(keyHandle, bSessionKey, iKeyBuffLen);
        SpeedyLog.i(TAG, "SAF_ExportKey keyHandle：" + keyHandle + "---iKeyBuffLen：" + iKeyBuffLen.value);
        SessionKeyByte sessionKey = new SessionKeyByte();
        // The key is stored as hex even when the call fails, so callers must check the code.
        sessionKey.setKey(ByteUtils.bytesToHex(ByteUtils.subByte(bSessionKey, 0, iKeyBuffLen.value)));
        return new SIMResponse<>(sessionKey, result, SimState.RESULT.get(result));
    }

    /**
     * 导出设备独有密钥
     */
    @Override
    public SIMResponse<DevOnlyKeyBean> exportDevOnlyKey(Long keyHandle) {
        byte[] bDevOnlyKey = new byte[32];
        MyInt iKeyBuffLen = new MyInt(32);
        int result = simApi.SAF_ExportDevOnlyKey(keyHandle, bDevOnlyKey, iKeyBuffLen);
        SpeedyLog.i(TAG, "SAF_ExportDevOnlyKey result：" + result);
        // Unlike exportKey, the trimmed key bytes are kept raw rather than hex-encoded.
        byte[] bKeyFinal = ByteUtils.subByte(bDevOnlyKey, 0, iKeyBuffLen.value);
        DevOnlyKeyBean key = new DevOnlyKeyBean(bKeyFinal);
        return new SIMResponse<>(key, result, SafError.ERRORS.get(result));
    }

    /**
     * 自定制接口
     */
    @Override
    public SIMResponse<CustomConfig> setCustomConfig(String Key, String Value) {
        // Key and value go straight to the native call without a handle or validation.
        int result = simApi.SAF_QcCustom(Key, Value);
        CustomConfig customConfig = new CustomConfig();
        return new SIMResponse<>(customConfig, result, SafError.ERRORS.get(result));
    }

    /**
     * Closes the handle from GlobalMemory; this class does not reset the stored handle afterwards.
     */
    @Override
    public SIMResponse<FinalizeBean> finalizes() throws RequiredParamException {
        Long hAppHandle = GlobalMemory.getInstance().getAppHandle();
        if (hAppHandle == -1) {
            throw new RequiredParamException(600001, SimState.RESULT.get(600001));
        }
        int result = simApi.SAF_Finalize(hAppHandle);
        FinalizeBean finalizeBean = new FinalizeBean();
        return new SIMResponse<>(finalizeBean, result, SafError.ERRORS.get(result));
    }
}

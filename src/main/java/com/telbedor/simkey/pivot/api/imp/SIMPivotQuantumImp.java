/*
 * Wraps a native SIM security API (the simApi object taken from GlobalMemory) as one shared
 * instance whose methods each return a SIMResponse holding a result bean, the native return code
 * and that code's message. Native outputs arrive through MyInt, MyLong and MyString holders that
 * the call fills in, and the bean is built from them whatever the code was. Most key methods first
 * look up the token stored for qmsAppName, check it with GDTokenUtils.isLegalToken, and pass any
 * failure code to SimManager.interceptQuantumError. login is the method here that records a token
 * handle under a qmsAppName, via addQMSServer. State shared with the rest of the SDK lives in
 * GlobalMemory, GlobalMemoryForInit.safQcLoginCode and LocalCache.
 */
package com.telbedor.simkey.pivot.api.imp;

import android.content.Context;

import com.telbedor.simkey.sdk.utils.ByteUtils;
import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.common.cache.LocalCache;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.GlobalMemoryForInit;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.core.domain.RelatedManager;
import com.telbedor.simkey.sdk.core.domain.SimManager;
import com.telbedor.simkey.sdk.data.bean.QMSLogin;
import com.telbedor.simkey.sdk.data.model.QcKeyAuthInfoModel;
import com.telbedor.simkey.sdk.data.model.QcKeyIDModel;
import com.telbedor.simkey.sdk.data.response.quantum.ChangeQMUserPINBean;
import com.telbedor.simkey.sdk.data.response.quantum.DestoryQMKeyBean;
import com.telbedor.simkey.sdk.data.response.quantum.LogOutBean;
import com.telbedor.simkey.sdk.data.response.quantum.LoginBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMDecryptBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMDecryptWithSimKeyBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMEncryptBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMEncryptWithSimKeyBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMGroupKeyBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMKeyBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMKeyByteBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMSAddressBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMSM3HMacResultBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMSSpaceAppInfoBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMSStateBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMSimFillKeyInfoBean;
import com.telbedor.simkey.sdk.data.response.quantum.SimAccountId;
import com.telbedor.simkey.sdk.data.response.quantum.TokenExpireBean;
import com.telbedor.simkey.sdk.data.response.quantum.UnlockQMWithUserPINBean;
import com.telbedor.simkey.sdk.data.response.quantum.UpdateGroupMembersBean;
import com.telbedor.simkey.sdk.exception.RequiredParamException;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.telbedor.simkey.sdk.utils.GDTokenUtils;
import com.google.gson.Gson;
import com.ralnelin.simkey.define.MyInt;
import com.ralnelin.simkey.define.MyLong;
import com.ralnelin.simkey.define.MyString;
import com.ralnelin.simkey.define.QcAppInfo;
import com.ralnelin.simkey.define.QcKeyAuthInfo;
import com.ralnelin.simkey.define.QcKeyID;
import com.ralnelin.simkey.define.SafError;
import com.ralnelin.simkey.saf.RalnelinSafApi;

import java.util.List;

/**
 * Stateless apart from the native API and context captured at construction, so each call depends
 * only on its arguments and the shared GlobalMemory state.
 */
public final class SIMPivotQuantumImp extends SIMPivotQuantum {

    private static final String TAG = "SimKey-SDK-" + SIMPivotQuantumImp.class.getSimpleName();
    /**
     * volatile makes a fully constructed instance visible to other threads once the double-checked
     * locking in getInstance publishes it.
     */
    private static volatile SIMPivotQuantumImp sInstance = null;
    /**
     * Read once in the constructor, so if GlobalMemory later holds a different API object this
     * instance keeps using the first one.
     */
    private final RalnelinSafApi simApi;
    /**
     * Holds the context from the first getInstance call and passes it to token checks and
     * SimManager lookups.
     */
    private final Context mContext;

    private SIMPivotQuantumImp(Context context) {
        mContext = context;
        this.simApi = GlobalMemory.getInstance().getSimApi();
    }

    /**
     * Double-checked locking creates at most one instance, and the lock is only taken while none
     * exists; the context from any later call is ignored.
     */
    public static SIMPivotQuantumImp getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SIMPivotQuantumImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMPivotQuantumImp(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public SIMResponse<QMGroupKeyBean> applyQMGroupKey(List<String> groupMembers, int keyLength, String qmsAppName) throws RequiredParamException {
        MyLong hkey = new MyLong();
        MyString keyID = new MyString();
        Long appToken = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        GDTokenUtils.isLegalToken(appToken, true, mContext, qmsAppName);
        QcAppInfo groupMemberAppInfos[] = new QcAppInfo[groupMembers.size()];
        for (int i = 0; i < groupMembers.size(); i++) {
            QcAppInfo appInfo = new QcAppInfo();
            appInfo.AppType = 2;
            appInfo.AppAccount = groupMembers.get(i);
            appInfo.PhoneNumber = groupMembers.get(i);
            groupMemberAppInfos[i] = appInfo;
        }
        // The native call gets -1 and a null array for an empty list instead of zero and an empty
        // array; for example three members send 3 and a three-element array, while an empty list
        // sends -1 and null.
        int members = groupMembers.size() > 0 ? groupMembers.size() : -1;
        SpeedyLog.i(TAG, "members size -->" + groupMembers.size());
        int ret = simApi.SAF_QcCreateGroupApplyKey(appToken, keyLength, members, members == -1 ? null : groupMemberAppInfos, keyID, hkey);
        // Built before the return code is checked, so on failure the bean holds whatever the
        // holders contain after the failed call.
        QMGroupKeyBean qmGroupKeyBean = new QMGroupKeyBean(hkey.value, keyID.value);
        SIMResponse simResponse = new SIMResponse<>(qmGroupKeyBean, ret, SafError.ERRORS.get(ret));
        // Failure codes go to SimManager for the app name before the response is returned; success
        // returns without that call.
        if (!simResponse.isSuccess()) SimManager.getInstance(mContext).interceptQuantumError(qmsAppName, ret);
        return simResponse;
    }

    @Override
    public SIMResponse<ChangeQMUserPINBean> changeQMUserPIN(String oldPin, String newPin) {
        MyInt ntr = new MyInt();
        int ret = simApi.SAF_ChangeUsrPIN("QuantumApp", oldPin, newPin, ntr);
        ChangeQMUserPINBean changeQMUserPINBean = new ChangeQMUserPINBean(ntr.value);
        return new SIMResponse<>(changeQMUserPINBean, ret, SafError.ERRORS.get(ret));
    }

    @Override
    public SIMResponse<DestoryQMKeyBean> destoryQMKey(long hKey, String qmsAppName) {
        // Destroys the key for a handle; qmsAppName plays no part in the call.
        int ret = simApi.SAF_QcDestoryKey(hKey);
        DestoryQMKeyBean destoryQMKeyBean = new DestoryQMKeyBean();
        SIMResponse simResponse = new SIMResponse<>(destoryQMKeyBean, ret, SafError.ERRORS.get(ret));
        // 告诉框架sessionkey被删除，仅成功后删除
        if (ret == 0) {
            // 根据sessionkeyHandle 删除变量信息
            RelatedManager.getInstance().delSessionKeyHandleArrayMap(hKey);
        }
        return simResponse;
    }

    @Override
    public SIMResponse<QMDecryptBean> doQMDecrypt(Long hKey, int eLen, int sym, byte[] iv, byte[] eBuf, String qmsAppName) {
        MyInt pLen = new MyInt();
        // Sized to the ciphertext length on the assumption that the plaintext is no longer than
        // the ciphertext.
        byte[] pBuf = new byte[eBuf.length];
        // A null IV is passed as null with length 0.
        int ivLen = iv != null ? iv.length : 0;
        int ret = simApi.SAF_QcDecrypt(hKey, eLen, sym, iv, ivLen, eBuf, eBuf.length, pBuf, pLen);
        SpeedyLog.i(TAG, "解密result：" + ret);
        // Trims the buffer to the reported length; for example a 48-byte ciphertext giving pLen 40
        // returns exactly 40 bytes.
        pBuf = ByteUtils.subByte(pBuf, 0, pLen.value);
        QMDecryptBean qmDecryptBean = new QMDecryptBean(pBuf, pLen.value);
        return new SIMResponse<>(qmDecryptBean, ret, SafError.ERRORS.get(ret));
    }

    @Override
    public SIMResponse<QMDecryptWithSimKeyBean> doQMDecryptWithSimKey(byte[] eBuf) {
        MyString alias = new MyString();
        MyInt pLen = new MyInt();
        byte[] pBuf = new byte[eBuf.length];
        int ret = simApi.SAF_QcDecryptWithWrap(eBuf, eBuf.length, pBuf, pLen, alias);
        QMDecryptWithSimKeyBean qmDecryptWithSimKeyBean = new QMDecryptWithSimKeyBean(pBuf, pLen.value, alias.value);
        return new SIMResponse<>(qmDecryptWithSimKeyBean, ret, SafError.ERRORS.get(ret));
    }

    @Override
    public SIMResponse<QMEncryptBean> doQMEncrypt(Long hkey, int eLen, int sym, byte[] iv, byte[] pBuf, String qmsAppName) {
        MyInt eBufLen = new MyInt();
        // Leaves room for ciphertext up to 32 bytes longer than the input; for example a 100-byte
        // input gets a 132-byte buffer, and a reported length of 112 is cut to 112 bytes below.
        byte[] eBuf = new byte[pBuf.length + 32];
        // A null IV is passed as null with length 0.
        int ivLen = iv != null ? iv.length : 0;
        SpeedyLog.i(TAG, "加密keyHandle：" + hkey);
        int ret = simApi.SAF_QcEncrypt(hkey, eLen, sym, iv, ivLen, pBuf, pBuf.length, eBuf, eBufLen);
        eBuf = ByteUtils.subByte(eBuf, 0, eBufLen.value);
        SpeedyLog.i(TAG, "加密结果：" + ret);
        QMEncryptBean qmEncryptBean = new QMEncryptBean(eBuf, eBufLen.value);
        return new SIMResponse<>(qmEncryptBean, ret, SafError.ERRORS.get(ret));
    }

    @Override
    public SIMResponse<QMEncryptWithSimKeyBean> doQMEncryptWithSimKey(String alias, byte[] pBuf) {
        MyInt eBufLen = new MyInt();
        byte[] eBuf = new byte[pBuf.length + 32];
        int ret = simApi.SAF_QcEncryptWithWrap(alias, pBuf, pBuf.length, eBuf, eBufLen);
        QMEncryptWithSimKeyBean qmEncryptWithSimKeyBean = new QMEncryptWithSimKeyBean(eBuf, eBufLen.value);
        return new SIMResponse<>(qmEncryptWithSimKeyBean, ret, SafError.ERRORS.get(ret));
    }

    @Override
    public SIMResponse<QMKeyByteBean> getQMKeyByteWithSessionIdReceiver(int keyLength, String appID, String keyID, int len, String qmsAppName) throws RequiredParamException {
        // The caller's len sets the buffer size; a negative len throws NegativeArraySizeException
        // before the token is even read.
        byte[] bKeyStr = new byte[len];

        Long appToken = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        GDTokenUtils.isLegalToken(appToken, true, mContext, qmsAppName);

        QcAppInfo appInfo = new QcAppInfo();
        appInfo.AppType = 2;
        appInfo.AppAccount = appID;
        appInfo.PhoneNumber = appID;

        int ret = simApi.SAF_QcApplyKeyBuffWithSessionID(appToken, keyLength, appInfo, keyID, 1, len, bKeyStr);

        // The whole len-byte buffer is returned as written by the native call, with no separate
        // length field.
        QMKeyByteBean qmKeyBean = new QMKeyByteBean(bKeyStr);
        SIMResponse simResponse = new SIMResponse<>(qmKeyBean, ret, SafError.ERRORS.get(ret));
        if (!simResponse.isSuccess()) {
            SimManager.getInstance(mContext).interceptQuantumError(qmsAppName, ret);
        }
        return simResponse;
    }

    @Override
    public SIMResponse<QMKeyByteBean> getQMKeyByteWithSessionIdSender(int keyLength, String appID, String keyID, int len, String qmsAppName) throws RequiredParamException {
        byte[] bKeyStr = new byte[len];

        Long appToken = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        GDTokenUtils.isLegalToken(appToken, true, mContext, qmsAppName);

        QcAppInfo appInfo = new QcAppInfo();
        appInfo.AppType = 2;
        appInfo.AppAccount = appID;
        appInfo.PhoneNumber = appID;

        int ret = simApi.SAF_QcApplyKeyBuffWithSessionID(appToken, keyLength, appInfo, keyID, 0, len, bKeyStr);

        QMKeyByteBean qmKeyBean = new QMKeyByteBean(bKeyStr);
        SIMResponse simResponse = new SIMResponse<>(qmKeyBean, ret, SafError.ERRORS.get(ret));
        if (!simResponse.isSuccess()) {
            SimManager.getInstance(mContext).interceptQuantumError(qmsAppName, ret);
        }
        return simResponse;
    }

    @Override
    public SIMResponse<QMGroupKeyBean> getQMKeyWithGroupKeyId(String keyID, String qmsAppName) throws RequiredParamException {
        MyLong hGroupKey = new MyLong();

        Long appToken = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        GDTokenUtils.isLegalToken(appToken, true, mContext, qmsAppName);

        int ret = simApi.SAF_QcApplyKeyWithGroupID(appToken, keyID, hGroupKey);
        QMGroupKeyBean qmKeyBean = new QMGroupKeyBean(hGroupKey.value, keyID);
        SIMResponse simResponse = new SIMResponse<>(qmKeyBean, ret, SafError.ERRORS.get(ret));
        if (!simResponse.isSuccess()) {
            SimManager.getInstance(mContext).interceptQuantumError(qmsAppName, ret);
        }
        return simResponse;

    }

    @Override
    public SIMResponse<QMKeyBean> getQMKeyWithKeyId(String KeyIdJsonStr, String AuthKeyJsonStr, String qmsAppName) throws RequiredParamException {
        Gson gson = new Gson();

        MyLong qcKey = new MyLong();

        Long appToken = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        GDTokenUtils.isLegalToken(appToken, true, mContext, qmsAppName);

        // An empty key ID string and one that fails to parse both throw the same
        // RequiredParamException, so callers cannot tell the two cases apart.
        boolean isEmpty = EmptyUtil.isEmpty(KeyIdJsonStr);
        if (isEmpty) {
            throw new RequiredParamException(600003, String.format(SimState.RESULT.get(600002), "QcKeyIDModel"));
        }
        QcKeyID QcKeyIDObject = null;
        // Any exception counts as a parse failure, including a NullPointerException when Gson
        // returns null for blank JSON or getRequiredParam fails.
        try {
            QcKeyIDModel qcKeyIDModel = gson.fromJson(KeyIdJsonStr, QcKeyIDModel.class);
            QcKeyIDObject = qcKeyIDModel.getRequiredParam();
        } catch (Exception e) {
            throw new RequiredParamException(600003, String.format(SimState.RESULT.get(600002), "QcKeyIDModel"));
        }

        QcKeyAuthInfo qcKeyAuthInfo = null;
        // When absent, qcKeyAuthInfo stays null and the native call receives null authorization.
        if (!EmptyUtil.isEmpty(AuthKeyJsonStr)) {
            try {
                QcKeyAuthInfoModel qcKeyAuthInfoModel = null;
                qcKeyAuthInfoModel = gson.fromJson(AuthKeyJsonStr, QcKeyAuthInfoModel.class);
                qcKeyAuthInfo = qcKeyAuthInfoModel.getRequiredParam();
            } catch (Exception e) {
                // 授权信息解析失败时按未提供处理
                qcKeyAuthInfo = null;
            }
        }

        int ret = simApi.SAF_QcApplyKeyWithKeyID(appToken, QcKeyIDObject, qcKeyAuthInfo, qcKey);

        QMKeyBean qmKeyBean = new QMKeyBean(qcKey.value);
        SIMResponse simResponse = new SIMResponse<>(qmKeyBean, ret, SafError.ERRORS.get(ret));
        if (!simResponse.isSuccess()) {
            SimManager.getInstance(mContext).interceptQuantumError(qmsAppName, ret);
        }
        return simResponse;
    }

    @Override
    public SIMResponse<QMKeyByteBean> getQMKeyWithSessionId(int businessType, String appID, String sessionID, int type, int len, String qmsAppName) throws RequiredParamException {
        // Sized by len, so a negative len fails here before the token lookup.
        byte[] bKeyStr = new byte[len];

        Long appToken = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        GDTokenUtils.isLegalToken(appToken, true, mContext, qmsAppName);


        QcAppInfo appInfo = new QcAppInfo();
        appInfo.AppType = 2;
        appInfo.AppAccount = appID;
        appInfo.PhoneNumber = appID;

        int ret = simApi.SAF_QcApplyKeyBuffWithSessionID(appToken, businessType, appInfo, sessionID, type, len, bKeyStr);


        QMKeyByteBean qmKeyBean = new QMKeyByteBean(bKeyStr);
        SIMResponse simResponse = new SIMResponse<>(qmKeyBean, ret, SafError.ERRORS.get(ret));
        if (!simResponse.isSuccess()) {
            SimManager.getInstance(mContext).interceptQuantumError(qmsAppName, ret);
        }
        return simResponse;
    }

    @Override
    public SIMResponse<QMKeyBean> getQMKeyWithSessionIdReceiver(int keyLength, String appID, String keyID, int len, String qmsAppName) throws RequiredParamException {
        SpeedyLog.i(TAG, "getQMKeyWithSessionIdReceiver>" + appID);
        MyLong hKey = new MyLong();
        Long appToken = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        GDTokenUtils.isLegalToken(appToken, true, mContext, qmsAppName);

        QcAppInfo appInfo = new QcAppInfo();
        appInfo.AppType = 2;
        appInfo.AppAccount = appID;
        appInfo.PhoneNumber = appID;

        int ret = simApi.SAF_QcApplyKeyWithSessionID(appToken, keyLength, appInfo, keyID, 1, len, hKey);
        SpeedyLog.i(TAG, "getQMKeyWithSessionIdReceiver 根据会话id申请会话密钥结果：" + ret);
        SpeedyLog.i(TAG, "getQMKeyWithSessionIdReceiver 根据会话id申请会话密钥返回：" + hKey.value);
        QMKeyBean qmKeyBean = new QMKeyBean(hKey.value);
        SIMResponse simResponse = new SIMResponse<>(qmKeyBean, ret, SafError.ERRORS.get(ret));
        if (!simResponse.isSuccess()) {
            SimManager.getInstance(mContext).interceptQuantumError(qmsAppName, ret);
        }
        return simResponse;
    }

    @Override
    public SIMResponse<QMKeyBean> getQMKeyWithSessionIdSender(int keyLength, String appID, String keyID, int len, String qmsAppName) throws RequiredParamException {
        SpeedyLog.i(TAG, "申请会话密钥句柄入参：" + "bussinessType->" + keyLength + "  phoneNum->" + appID + "  sessionId->" + keyID + "  keyLen->" + len + "  qmsName->" + qmsAppName);
        MyLong hKey = new MyLong();
        Long appToken = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        GDTokenUtils.isLegalToken(appToken, true, mContext, qmsAppName);

        QcAppInfo appInfo = new QcAppInfo();
        appInfo.AppType = 2;
        appInfo.AppAccount = appID;
        appInfo.PhoneNumber = appID;
        // 1 接收方 0 发起方
        int ret = simApi.SAF_QcApplyKeyWithSessionID(appToken, keyLength, appInfo, keyID, 0, len, hKey);
        SpeedyLog.i(TAG, "getQMKeyWithSessionIdSender 根据会话id申请会话密钥结果：" + ret);
        SpeedyLog.i(TAG, "getQMKeyWithSessionIdSender 根据会话id申请会话密钥返回：" + hKey.value);
        QMKeyBean qmKeyBean = new QMKeyBean(hKey.value);
        SIMResponse simResponse = new SIMResponse<>(qmKeyBean, ret, SafError.ERRORS.get(ret));
        if (!simResponse.isSuccess()) SimManager.getInstance(mContext).interceptQuantumError(qmsAppName, ret);
        return simResponse;
    }

    @Override
    public SIMResponse<QMSAddressBean> getQMSAddress(String appPackage) throws RequiredParamException {
        MyString ret = new MyString();
        // 判断是否没初始化
        Long applicationHandle = GlobalMemory.getInstance().getAppHandle();
        if (applicationHandle == -1L) {
            throw new RequiredParamException(600001, SimState.RESULT.get(600001));
        }
        int code = simApi.SAF_QcGetEcmID(applicationHandle, appPackage, ret);
        QMSAddressBean qmsAddressBean = new QMSAddressBean(ret.value);
        return new SIMResponse<>(qmsAddressBean, code, SafError.ERRORS.get(code));
    }

    @Override
    public SIMResponse<QMSStateBean> getQMSState(String qmsAppName) throws RequiredParamException {
        Long appToken = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        GDTokenUtils.isLegalToken(appToken, true, mContext, qmsAppName);
        int ret = simApi.SAF_QcDetectPlatStatus(appToken);

        QMSStateBean qmsStateBean = new QMSStateBean();
        SIMResponse simResponse = new SIMResponse<>(qmsStateBean, ret, SafError.ERRORS.get(ret));
        if (!simResponse.isSuccess()) {
            SimManager.getInstance(mContext).interceptQuantumError(qmsAppName, ret);
        }
        return simResponse;
    }

    @Override
    public SIMResponse<QMSimFillKeyInfoBean> getQMSimFillKeyInfo(String qmsAppName) throws RequiredParamException {
        /*
         * skDataBuff :返回skDataBuff字符串大小 byteNum : skDataBuff字符串长度 keyNum: skDataBuff中密钥的个数
         */
        MyString skDataBuff = new MyString();
        MyInt byteNum = new MyInt();
        MyInt keyNum = new MyInt();

        Long appToken = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        GDTokenUtils.isLegalToken(appToken, true, mContext, qmsAppName);
        int ret = simApi.SAF_QcSPMKeyInfo(appToken, skDataBuff, byteNum, keyNum);

        QMSimFillKeyInfoBean qmSimFillKeyInfoBean = new QMSimFillKeyInfoBean(skDataBuff.value, byteNum.value, keyNum.value);
        SIMResponse simResponse = new SIMResponse<>(qmSimFillKeyInfoBean, ret, SafError.ERRORS.get(ret));
        if (!simResponse.isSuccess()) {
            SimManager.getInstance(mContext).interceptQuantumError(qmsAppName, ret);
        }
        return simResponse;
    }

    @Override
    public SIMResponse<QMSM3HMacResultBean> getSM3HMac(String encryptContent, Long hKey) {
        SpeedyLog.i(TAG, "getSM3HMac：" + "target->" + encryptContent + "  keyHandle->" + hKey);
        // getBytes() uses the platform default charset, so the MAC covers that encoding of the
        // text.
        byte[] pTarget = encryptContent.getBytes();
        byte[] pMac = new byte[32];
        // taglen starts at 32 to tell the native call the buffer's capacity; pMac is returned at
        // full 32 bytes even if taglen ends smaller.
        MyInt taglen = new MyInt(32);
        int result = simApi.SAF_QcHmac(hKey, 1, pTarget, pMac, taglen);
        SpeedyLog.i(TAG, "getSM3HMac结果：" + result);
        QMSM3HMacResultBean qmsm3HMacResultBean = new QMSM3HMacResultBean(pMac, taglen.value);
        return new SIMResponse<>(qmsm3HMacResultBean, result, SafError.ERRORS.get(result));
    }

    @Override
    public SIMResponse<SimAccountId> getSimNumId() throws RequiredParamException {
        MyString devSn = new MyString();
        Long applicationHandle = GlobalMemory.getInstance().getAppHandle();
        if (applicationHandle == -1L) {
            throw new RequiredParamException(600001, SimState.RESULT.get(600001));
        }
        int ret = simApi.SAF_GetDevSN(applicationHandle, devSn);
        SimAccountId simAccountId = new SimAccountId(devSn.value);
        return new SIMResponse<>(simAccountId, ret, SafError.ERRORS.get(ret));
    }

    @Override
    public SIMResponse<QMSSpaceAppInfoBean> getSimSpaceAppsMessage() throws RequiredParamException {
        MyString applicationInfo = new MyString();
        // 判断是否没初始化
        Long mAppHandle = GlobalMemory.getInstance().getAppHandle();
        if (mAppHandle == -1L) {
            throw new RequiredParamException(600001, SimState.RESULT.get(600001));
        }
        int code = simApi.SAF_QcGetStoreInfo(applicationInfo);
        QMSSpaceAppInfoBean qMSSpaceAppInfoBean = new QMSSpaceAppInfoBean();
        // Parses only when the call succeeded and returned text; otherwise an empty bean is
        // returned. Malformed JSON makes Gson throw, and nothing here catches it.
        if (code == 0 && !EmptyUtil.isEmpty(applicationInfo.value)) {
            qMSSpaceAppInfoBean = new Gson().fromJson(applicationInfo.value, QMSSpaceAppInfoBean.class);
        }
        return new SIMResponse<>(qMSSpaceAppInfoBean, code, SafError.ERRORS.get(code));
    }

    @Override
    public SIMResponse<TokenExpireBean> getTokenExpire(String qmsAppName) throws RequiredParamException {
        MyInt retValue = new MyInt();
        Long appToken = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        GDTokenUtils.isLegalToken(appToken, false, null, null);
        int ret = simApi.SAF_QcTokenExpire(appToken, retValue);
        TokenExpireBean tokenExpireBean = new TokenExpireBean(retValue.value);
        return new SIMResponse<>(tokenExpireBean, ret, SafError.ERRORS.get(ret));
    }

    @Override
    public SIMResponse<LogOutBean> logOut(String qmsAppName) throws RequiredParamException {
        Long appToken = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        GDTokenUtils.isLegalToken(appToken, false, null, null);
        int ret = simApi.SAF_QcLogout(appToken);
        LogOutBean logOutBean = new LogOutBean();
        return new SIMResponse<>(logOutBean, ret, SafError.ERRORS.get(ret));
    }

    @Override
    public SIMResponse<LoginBean> login(String qmsAppName) throws RequiredParamException {
        /*
         * 入网结果
         */
        int ret = -1;
        // Replaces any earlier attempt's code with -1 before anything can fail or throw.
        GlobalMemoryForInit.safQcLoginCode = ret;


        // 判断是否没初始化
        Long applicationHandle = GlobalMemory.getInstance().getAppHandle();

        if (applicationHandle == -1L) {
            GlobalMemoryForInit.safQcLoginCode = 600001;
            throw new RequiredParamException(600001, SimState.RESULT.get(600001));
        }

        // 取出当前app数据
        SIMAppEntity simAppEntity = GlobalMemory.getInstance().getSelfApp();

        // Authorization is tracked per package and quantum name pair; for example package a.b with
        // quantum name Q gives the key a.b_Q.
        String authAppKey = simAppEntity.getAppPackage() + "_" + simAppEntity.getQuantumName();

        // 授权，判断App是否调用过授权方法，如果没做过授权再调授权函数
        if (!GlobalMemory.getInstance().getAuthorizationApp(authAppKey)) {
            SpeedyLog.i(TAG, authAppKey + " 应用第一次入网，需要鉴权");
            SpeedyLog.i(TAG, "SAF_Authorization入参：" + simAppEntity);
            ret = simApi.SAF_Authorization(applicationHandle, simAppEntity.getQuantumName(), simAppEntity.getOrganizationCode(), simAppEntity.getAppPackage(), simAppEntity.getAppSHA1(), simAppEntity.getAppKey());
            SpeedyLog.i(TAG, "SAF_Authorization结果：" + ret);
            // A failed authorization is not recorded, so the next login tries again; only success
            // is stored below.
            if (ret != 0) {
                GlobalMemoryForInit.safQcLoginCode = ret;
                GlobalMemory.getInstance().setInNetState(ret);
                // Returns a LoginBean with handle -1L and result 0, and takes its message from
                // SimState.RESULT rather than SafError.ERRORS.
                return new SIMResponse<>(new LoginBean(-1L, 0), ret, SimState.RESULT.get(ret));
            }
            GlobalMemory.getInstance().setAuthorizationApp(authAppKey);
        } else {
            SpeedyLog.i(TAG, authAppKey + " 应用已有入网记录，无需鉴权");
        }

        // 判断是否存在token
        Long lastTokenHand = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        SpeedyLog.i(TAG, "appToken " + lastTokenHand);
        // The logout's own exception is only logged, so login carries on with a new login either
        // way.
        if (GDTokenUtils.tokenNeedLogOut(lastTokenHand)) {
            // 强制退出
            try {
                logOut(qmsAppName);
            } catch (RequiredParamException e) {
                SpeedyLog.i(TAG, "login logOut " + e.getMessage());
                e.printStackTrace();
            }
        }

        // application_handle: SAF_ApplicationInit输出的句柄值
        // gd_token: SAF_QcLogin函数输出参数，QMS签发的Token
        /*
         * login_result: 量子云系统准入结果，具体可返回:
         *
         * SAF_ERR_QC_NOTREG：用户未注册
         * SAF_ERR_QC_FORBID：用户被禁止
         * SAF_ERR_QC_SUCCESS：登录成功
         * SAF_ERR_QC_OTHERERROR：量子云系统出现异常
         */
        MyLong moutQCTokenHandle = new MyLong();
        MyInt login_result = new MyInt();
        MyString gd_token = new MyString();
        // Account details come from the SIM data in GlobalMemory rather than from the caller.
        QcAppInfo appInfo = new QcAppInfo();
        appInfo.AppType = 2;// （必填）： 2表示该账号类型为个人，手机号注册的量子用户
        String simPhoneNumber = GlobalMemory.getInstance().getSimPhoneNum();
        appInfo.IMEI = GlobalMemory.getInstance().getSimHash(); // （选填） 没有可以设置null，使用的是SIM卡的hash值
        appInfo.PhoneNumber = simPhoneNumber; // （必填）绑定量子ID的sim卡的手机号码位数：11位有效代码：0-9
        appInfo.AppAccount = simPhoneNumber; // （必填）绑定量子ID的sim卡的手机号码位数：11位有效代码：0-9

        SpeedyLog.i(TAG, "QMS入网开始");
        SpeedyLog.i(TAG, "QMS入网 appInfo.AppType: " + appInfo.AppType);
        SpeedyLog.i(TAG, "QMS入网 appInfo.IMEI: " + appInfo.IMEI);
        SpeedyLog.i(TAG, "QMS入网 appInfo.PhoneNumber: " + SpeedyLog.sensitiveLoggingInterceptor(appInfo.PhoneNumber));
        SpeedyLog.i(TAG, "QMS入网 appInfo.AppAccount: " + SpeedyLog.sensitiveLoggingInterceptor(appInfo.AppAccount));

        // 域名信息控制
        String CspUrl = "";
        // Picks the CspUrl by exact app name: an empty value for CtqApp, one fixed host for
        // QuantumPriApp and another for every other name.
        if ("CtqApp".equals(qmsAppName)) {
            CspUrl = "";
        } else if ("QuantumPriApp".equals(qmsAppName)) {
            CspUrl = "staging.example:18000";
        } else {
            CspUrl = "platform.example:18000";
        }

        appInfo.CspUrl = CspUrl;// （选填）自定义IP
        SpeedyLog.i(TAG, "QMS入网 appInfo.CspUrl: " + appInfo.CspUrl);

        // The native call fills the token handle, login result and GD token string in one step.
        ret = simApi.SAF_QcLogin(applicationHandle, appInfo, qmsAppName, "", moutQCTokenHandle, login_result, gd_token);
        GlobalMemoryForInit.safQcLoginCode = ret;


        // tokenHandle，以QMS服务名称为key区分每个QMS的token
        SpeedyLog.i(TAG, "QMS入网返回  qmsAppName->" + qmsAppName + "   结果->" + ret);

        QMSLogin qmsLogin = new QMSLogin(qmsAppName, moutQCTokenHandle.value);
        // Registered whatever ret is, so a failed login still stores the handle that came back
        // under qmsAppName.
        GlobalMemory.getInstance().addQMSServer(qmsLogin);

        LoginBean loginBean = new LoginBean(moutQCTokenHandle.value, login_result.value);
        SIMResponse simResponse = new SIMResponse<>(loginBean, ret, SimState.RESULT.get(ret));
        // The GD token is cached only on success, so a failed attempt leaves the previous cached
        // value untouched.
        if (simResponse.isSuccess()) {
            // 存储GDToken
            LocalCache.getInstance().setGdToken(qmsAppName, gd_token.value);
        }

        // Sets the network state from the login code here and from the authorization code on the
        // early-return path.
        GlobalMemory.getInstance().setInNetState(ret);
        return simResponse;
    }

    @Override
    public SIMResponse<UnlockQMWithUserPINBean> unlockQMWithUserPIN(String blk_password, String new_password) {
        MyInt ntr = new MyInt();
        int ret = simApi.SAF_UnblockUsrPIN("QuantumApp", blk_password, new_password, ntr);
        UnlockQMWithUserPINBean unlockQMWithUserPINBean = new UnlockQMWithUserPINBean(ntr.value);
        return new SIMResponse<>(unlockQMWithUserPINBean, ret, SafError.ERRORS.get(ret));
    }

    @Override
    public SIMResponse<UpdateGroupMembersBean> updateQMGroupMembers(int type, String keyID, List<String> groupMembers, String qmsAppName) throws RequiredParamException {
        Long appToken = GlobalMemory.getInstance().getNetInQMSServerToken(qmsAppName);
        GDTokenUtils.isLegalToken(appToken, true, mContext, qmsAppName);
        QcAppInfo groupMemberAppInfos[] = new QcAppInfo[groupMembers.size()];
        for (int i = 0; i < groupMembers.size(); i++) {
            QcAppInfo appInfo = new QcAppInfo();
            appInfo.AppType = 2;
            appInfo.AppAccount = groupMembers.get(i);
            appInfo.PhoneNumber = groupMembers.get(i);
            groupMemberAppInfos[i] = appInfo;
        }
        int ret = simApi.SAF_QcUpdateGroupMembers(appToken, keyID, type, groupMemberAppInfos);
        UpdateGroupMembersBean updateGroupMembersBean = new UpdateGroupMembersBean();
        SIMResponse simResponse = new SIMResponse<>(updateGroupMembersBean, ret, SafError.ERRORS.get(ret));
        // Failures go to SimManager before the response returns, as in the other key methods.
        if (!simResponse.isSuccess()) SimManager.getInstance(mContext).interceptQuantumError(qmsAppName, ret);
        return simResponse;
    }
}

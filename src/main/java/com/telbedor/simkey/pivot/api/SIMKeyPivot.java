/*
 * Declares the device-level SIMKey operations behind one abstract facade: start-up with
 * device-unique data, reading SIM identity and the apps in the SIM space, exporting keys by id,
 * hashing, ECC signing and verification, app authorization, custom settings, phone-number records,
 * and finalizing. Each operation returns its result inside a SIMResponse wrapper, and several
 * declare RequiredParamException. Callers do not construct the class; they call create, which
 * builds the concrete SIMKeyPivotImp once and keeps it in a static field so every later caller
 * gets that same object.
 */
package com.telbedor.simkey.pivot.api;

import android.content.Context;

import com.telbedor.simkey.pivot.api.imp.SIMKeyPivotImp;
import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.sdk.base.SIMResponse;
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

/**
 * SIMKey
 */
public abstract class SIMKeyPivot {

    /**
     * Cached facade, null until the first create call; being static, it is shared by every caller
     * of this class in the process.
     */
    private static SIMKeyPivot mSIMKeyPivot;

    /**
     * The Context matters only on the first call, which builds the instance from it; every later
     * call ignores its argument and returns the cached object, so a second Context never reaches
     * the implementation.
     */
    public static SIMKeyPivot create(Context pContext) {
        if (mSIMKeyPivot == null) {
            // The abstract type obtains its instance from its own implementation subclass, so the
            // type of the object returned here is decided by SIMKeyPivotImp.getInstance.
            mSIMKeyPivot = SIMKeyPivotImp.getInstance(pContext);
        }
        // Returns the cached reference, so repeated create calls hand out one shared object rather
        // than fresh instances.
        return mSIMKeyPivot;
    }

    /**
     * 初始化
     *
     * @param pDevOnlyData 唯一数据
     * @return id
     */
    public abstract Long initialize(String pDevOnlyData);

    /**
     * 得到SIMSpace中的应用
     *
     * @return -
     * @throws RequiredParamException -
     */
    public abstract SIMResponse<SimSpaceAppBean> getSimSpaceApps() throws RequiredParamException;

    /**
     * 获取SIMNum
     *
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<SimAccountId> getSimNumId() throws RequiredParamException;

    /**
     * 结束本次的应用
     *
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<FinalizeBean> finalizes() throws RequiredParamException;

    /**
     * 获取SIMIccId
     *
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<SimMessageBean> getSimIccId() throws RequiredParamException;

    /**
     * 导出会话密钥
     *
     * @param pKeyId 密钥id
     * @return key 密钥
     */
    public abstract SIMResponse<SessionKeyByte> exportKey(Long pKeyId);

    /**
     * 导出DevOnlyKey
     *
     * @param pKeyId key id
     * @return
     */
    public abstract SIMResponse<DevOnlyKeyBean> exportDevOnlyKey(Long pKeyId);

    //Hash
    public abstract SIMResponse<QMKeyByteBean> toHash(byte[] pSrc);

    //ECC_签名
    public abstract SIMResponse<QMKeyByteBean> toEccSign(byte[] pData);

    //ECC_验证签名
    public abstract SIMResponse<QMKeyByteBean> toEccVerifySign(byte[] pSrc, byte[] pEccSign);

    //应用认证

    /**
     * APP应用认证
     *
     * @param pAppEntity
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<AppAuthorization> verifyAppInfo(SIMAppEntity pAppEntity) throws RequiredParamException;

    /**
     * 设置自定义配置项
     *
     * @param pAzKey
     * @param pAzValue
     * @return
     */
    public abstract SIMResponse<CustomConfig> setCustomConfig(String pAzKey, String pAzValue);

    /**
     * 获取PhoneMessageBean
     *
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<GetPhoneMessageBean> getPhoneMessage() throws RequiredParamException;

    /**
     * 保存手机号信息
     *
     * @param phoneNumber
     * @param pSm2Signature
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<SavePhoneMessageBean> savePhoneMessage(String phoneNumber,String pSm2Signature) throws RequiredParamException;
}

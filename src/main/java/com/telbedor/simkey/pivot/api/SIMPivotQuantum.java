/*
 * Declares the quantum-key service operations as abstract methods returning SIMResponse wrappers.
 * They cover unlocking the service with a user PIN, applying for group keys, fetching them and
 * updating their members, and querying the service address, state, SIM space apps and fill-key
 * information. They also cover encryption and decryption either by key id or with the SIM key, SM3
 * HMAC, fetching session keys for sender or receiver as raw bytes or as key objects, destroying
 * keys, token login, logout and expiry, and changing the user PIN. Many of these calls take the
 * user PIN as a string, and algorithm type, mode, length and usage are passed as plain ints.
 * getSimNumId here has the same signature as the one on SIMKeyPivot.
 */
package com.telbedor.simkey.pivot.api;

import android.content.Context;

import com.telbedor.simkey.pivot.api.imp.SIMPivotQuantumImp;
import com.telbedor.simkey.sdk.base.SIMResponse;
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

import java.util.List;

/**
 * cipher
 */
public abstract class SIMPivotQuantum {

    /**
     * Holds the single cached facade, which stays null until create runs; as a static field it is
     * shared across all callers in the process.
     */
    private static SIMPivotQuantum mSIMPivotQuantum;

    /**
     * Lazily creates the facade. Only the first call uses pContext; every later call returns the
     * stored instance whatever Context it is given, so callers cannot rebind the service to
     * another Context through this method.
     */
    public static SIMPivotQuantum create(Context pContext) {
        if (mSIMPivotQuantum == null) {
            // The concrete object comes from SIMPivotQuantumImp.getInstance, so what callers
            // actually run is decided by that subclass. This abstract type only caches and returns
            // it.
            mSIMPivotQuantum = SIMPivotQuantumImp.getInstance(pContext);
        }
        // Returns the cached reference, so all callers share one quantum facade and any state the
        // implementation holds.
        return mSIMPivotQuantum;
    }

    // 以用户PIN解锁量子服务
    public abstract SIMResponse<UnlockQMWithUserPINBean> unlockQMWithUserPIN(String pUserPinSign, String pPassword);

    /**
     * 申请GroupKey
     *
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<QMGroupKeyBean> applyQMGroupKey(List<String> pGroupMemberList, int pAlgType, String pUserPin) throws RequiredParamException;

    /**
     * 根据GroupKeyId获取GroupKey
     *
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<QMGroupKeyBean> getQMKeyWithGroupKeyId(String pGroupKeyId, String pUserPin) throws RequiredParamException;

    /**
     * 更新group成员
     *
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<UpdateGroupMembersBean> updateQMGroupMembers(int pGroupKeyType, String pGroupKeyId, List<String> pUserIds, String pUserPin) throws RequiredParamException;

    /**
     * 获取量子服务地址
     *
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<QMSAddressBean> getQMSAddress(String pUserPin) throws RequiredParamException;


    /**
     * 获取SIMSpace中的应用
     *
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<QMSSpaceAppInfoBean> getSimSpaceAppsMessage() throws RequiredParamException;

    /**
     * 获取SIMNum
     *
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<SimAccountId> getSimNumId() throws RequiredParamException;

    /**
     * 获取量子服务的状态
     *
     * @param pCustomData 自定义数据
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<QMSStateBean> getQMSState(String pCustomData) throws RequiredParamException;

    /**
     * 获取量子服务的填充密钥信息
     *
     * @return
     * @throws RequiredParamException
     */
    public abstract SIMResponse<QMSimFillKeyInfoBean> getQMSimFillKeyInfo(String pCustomData) throws RequiredParamException;

    /**
     * 量子加密
     *
     * @param pKeyId    密钥id
     * @param pPlain    待加密数据
     * @param pCustomId 自定义标识
     * @return
     */
    public abstract SIMResponse<QMEncryptBean> doQMEncrypt(Long pKeyId, int pAlgType, int pAlgMode, byte[] pPlain, byte[] pCustomId, String pPublicKeyString);

    /**
     * 量子解密
     *
     * @param pKeyId    密钥id
     * @param pCipher   待解密数据
     * @param pCustomId 自定义标识
     */
    public abstract SIMResponse<QMDecryptBean> doQMDecrypt(Long pKeyId, int pAlgType, int pAlgMode, byte[] pCipher, byte[] pCustomId, String pPrivateKeyString);

    /**
     * 量子服务以SIM密钥加密
     */
    public abstract SIMResponse<QMEncryptWithSimKeyBean> doQMEncryptWithSimKey(String pCustomId, byte[] pPlain);

    /**
     * 量子服务以SIM密钥解密
     */
    public abstract SIMResponse<QMDecryptWithSimKeyBean> doQMDecryptWithSimKey(byte[] pCipher);

    /**
     * 量子SM3HMac
     */
    public abstract SIMResponse<QMSM3HMacResultBean> getSM3HMac(String pHexKey, Long pKeyId);

    /**
     * 获取量子会话密钥，以字节的形式呈现
     */
    public abstract SIMResponse<QMKeyByteBean> getQMKeyWithSessionId(int pAlgType, String pSenderId, String pReceiverId, int pLength, int pUsage, String pUserPin) throws RequiredParamException;

    /**
     * 发送方根据会话获取量子会话密钥，以字节的形式呈现
     */
    public abstract SIMResponse<QMKeyByteBean> getQMKeyByteWithSessionIdSender(int pAlgType, String pSessionId, String pPeerId, int pLength, String pUserPin) throws RequiredParamException;

    /**
     * 接收方根据会话获取量子会话密钥，以字节的形式呈现
     */
    public abstract SIMResponse<QMKeyByteBean> getQMKeyByteWithSessionIdReceiver(int pAlgType, String pSessionId, String pPeerId, int pLength, String pUserPin) throws RequiredParamException;

    /**
     * 发送方根据会话获取量子会话密钥，以量子密钥的形式呈现
     */
    public abstract SIMResponse<QMKeyBean> getQMKeyWithSessionIdSender(int pAlgType, String pSessionId, String pPeerId, int pLength, String pUserPin) throws RequiredParamException;

    /**
     * 接收方根据会话获取量子会话密钥，以量子密钥的形式呈现
     */
    public abstract SIMResponse<QMKeyBean> getQMKeyWithSessionIdReceiver(int pAlgType, String pSessionId, String pPeerId, int pLength, String pUserPin) throws RequiredParamException;

    /**
     * 根据 KeyId 获取量子密钥
     */
    public abstract SIMResponse<QMKeyBean> getQMKeyWithKeyId(String pKeyId, String pRole, String pUserPin) throws RequiredParamException;

    /**
     * 销毁量子密钥
     */
    public abstract SIMResponse<DestoryQMKeyBean> destoryQMKey(long pKeyId, String pUserPin);

    /**
     * 查询token的过期时间
     */
    public abstract SIMResponse<TokenExpireBean> getTokenExpire(String pToken) throws RequiredParamException;

    /**
     * 用于登出操作
     */
    public abstract SIMResponse<LogOutBean> logOut(String pToken) throws RequiredParamException;

    /**
     * 用于登录
     */
    public abstract SIMResponse<LoginBean> login(String pToken) throws RequiredParamException;

    /**
     * 修改量子用户的pin
     */
    public abstract SIMResponse<ChangeQMUserPINBean> changeQMUserPIN(String pNewUserPinSign, String pUserPinSign);
}

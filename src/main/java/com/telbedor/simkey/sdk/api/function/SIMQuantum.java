package com.telbedor.simkey.sdk.api.function;

import com.telbedor.simkey.sdk.api.SIMKeyApi;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.data.model.QcKeyAuthInfoModel;
import com.telbedor.simkey.sdk.data.model.QcKeyIDModel;
import com.telbedor.simkey.sdk.imp.function.SIMQuantumImp;

import java.util.ArrayList;

/**
 * Quantum-key operations. Unlike the sibling classes, this class has no TAG constant. All methods
 * return void, so results cannot be read from the call itself; the SIMQuantumCallback passed to
 * create is the listener this object is given. applyQMGroupKeyEx differs from applyQMGroupKey only
 * by the trailing userId. The Sender and Receiver getters share one signature, so swapping them
 * still compiles. In getQMKeyWithKeyId, the parameter named userId is a QcKeyAuthInfoModel, not a
 * String.
 */
public abstract class SIMQuantum extends SIMKeyApi {
    /**
     * 量子密码服务接口
     */
    private static SIMQuantum mSIMQuantum;

    /**
     * 获取SIMKeyQuantum实体对象
     *
     * @param simKey
     * @param simQuantumCallback
     * @return
     */
    public static SIMQuantum create(SIMKey simKey, SIMQuantumCallback simQuantumCallback) {
        // One instance for the whole process, held in a private field that no member here clears.
        // Only the first non-null instance is kept. A second caller with another simKey or
        // callback gets the first caller's object, and this method never registers the second
        // caller's callback.
        if (mSIMQuantum == null) {
            mSIMQuantum = SIMQuantumImp.getInstance(simKey, simQuantumCallback);
        }
        // A null from getInstance is returned as is. The field stays null, so the next call tries
        // again.
        return mSIMQuantum;
    }

    /**
     * 量小站登录
     *
     * @param symmetricKeyNumGR
     * @param qmGroupKeyIdGR
     * @param symmetricKeyLenGR
     * @param logFilePath
     */
    public abstract void applyQMGroupKey(final int symmetricKeyNumGR, final ArrayList<String> qmGroupKeyIdGR,
                                         final int symmetricKeyLenGR, final String logFilePath);

    /**
     * 量小站登录
     *
     * @param symmetricKeyNumGR
     * @param qmGroupKeyIdGR
     * @param symmetricKeyLenGR
     * @param logFilePath
     * @param userId
     */
    public abstract void applyQMGroupKeyEx(final int symmetricKeyNumGR, final ArrayList<String> qmGroupKeyIdGR,
                                           final int symmetricKeyLenGR, final String logFilePath, final String userId);

    /**
     * 销毁量子密钥
     *
     * @param secretType
     * @param QMKeyID
     * @param QMKeyData
     */
    public abstract void destroyQMKey(int secretType, long QMKeyID, String QMKeyData);

    /**
     * 使用量子密钥对数据进行encrypt或decrypt。
     *
     * @param secretType
     * @param hKey
     * @param symAlgId
     * @param uoMode
     * @param iv
     * @param buff
     * @param direction
     */
    public abstract void doQMDecrypt(int secretType, Long hKey, int symAlgId, int uoMode, String iv, byte[] buff, String direction);

    /**
     * 使用SimKey密钥解密数据（防泄漏功能）。
     *
     * @param secretType
     * @param qmKeyData
     * @param textData
     */
    public abstract void doQMDecryptWithSimKey(int secretType, byte[] qmKeyData, String textData);

    /**
     * 使用SimKey密钥加密数据（防泄漏功能）。
     *
     * @param secretType
     * @param qmKeyData
     * @param textData
     * @param userId
     */
    public abstract void doQMEncryptWithSimKey(int secretType, String qmKeyData, byte[] textData, String userId);

    /**
     * 获取量子密钥
     *
     * @param secretType
     * @param QMKeyID
     * @param keyType
     * @param userId
     */
    public abstract void getQMKeyWithSessionIdSender(int secretType, String QMKeyID, String keyType, int garpID, String userId);

    /**
     * 获取量子密钥
     *
     * @param secretType
     * @param QMKeyID
     * @param keyType
     * @param userId
     */
    public abstract void getQMKeyWithSessionIdReceiver(int secretType, String QMKeyID, String keyType, int garpID, String userId);

    /**
     * 根据秘钥id，返回字节数组
     *
     * @param secretType
     * @param QMKeyID
     * @param keyType
     * @param userId
     */
    public abstract void getQMKeyByteWithSessionIdSender(int secretType, String QMKeyID, String keyType, int garpID, String userId);

    /**
     * 根据秘钥id，返回字节数组
     *
     * @param secretType
     * @param QMKeyID
     * @param keyType
     * @param userId
     */
    public abstract void getQMKeyByteWithSessionIdReceiver(int secretType, String QMKeyID, String keyType, int garpID, String userId);

    /**
     * 量子密钥加密。
     *
     * @param secretType
     * @param hKey
     * @param symAlgId
     * @param uoMode
     * @param iv
     * @param buff
     * @param direction
     */
    public abstract void doQMEncrypt(int secretType, Long hKey, int symAlgId, int uoMode, String iv, byte[] buff, String direction);

    /**
     * 群组中添加成员
     *
     * @param secretType
     * @param groupId
     * @param ctqKeyIDStrGR
     * @param logFilePath
     */
    public abstract void updateQMGroupMembers(int secretType, final int groupId, String groupId2, final ArrayList<String> ctqKeyIDStrGR,
                                              final String logFilePath);

    /**
     * 根据keyInfo 获取对应的QMKeyId
     *
     * @param secretType
     * @param QMKeyID
     * @param userId
     */
    public abstract void getQMKeyWithKeyId(int secretType, QcKeyIDModel QMKeyID, QcKeyAuthInfoModel userId, String humanReadableKeyId);

    /**
     * 根据群组秘钥id，获取秘钥
     *
     * @param secretType
     * @param QMKeyID
     * @param userId
     */
    public abstract void getQMKeyWithGroupKeyId(int secretType, String QMKeyID, String userId);

    /**
     * 重置口令
     *
     * @param secretType
     * @param value
     * @param oldPin
     * @param newPin
     */
    public abstract void changeQMUserPIN(int secretType, String value, String oldPin, String newPin);

    /**
     * 验证口令，并解锁
     *
     * @param secretType
     * @param value
     * @param oldPin
     * @param userId
     */
    public abstract void unlockQMWithUserPIN(int secretType, String value, String oldPin, String userId);

    /**
     * 获取服务端返回的具体密钥错误量子状态码信息
     *
     * @param secretType
     * @param userId
     */
    public abstract void getQMSimFillKeyInfo(int secretType, String userId);

    /**
     * 获取SIM唯一业务id
     *
     * @param secretType
     * @param userId
     */
    public abstract void getSimUniqueBusinessId(int secretType, String userId);

    /**
     * 获取量子密钥剩余密钥数量
     *
     * @param userId
     */
    public abstract void getRemainingKeysNumber(String userId);

    /**
     * 泄漏检测窗口的密码管理获取保护的秘钥
     *
     * @param userId
     */
    public abstract void getSPMKey(String userId);

    /**
     * 账号密码登录量子小站（贵州）
     *
     * @param account
     * @param accountPwd
     */
    public abstract void getAccountAndPasswordLoginQMKey(String account, String accountPwd);
}

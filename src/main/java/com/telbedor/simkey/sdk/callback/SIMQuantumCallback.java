package com.telbedor.simkey.sdk.callback;

import com.telbedor.simkey.sdk.base.SIMResponse;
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

/**
 * 量子相关消息的回调
 */
public interface SIMQuantumCallback extends SIMBaseCallback {

    /**
     * 检查是否需要跳转服务端应用
     */
    void checkNeedGoServerApp(int code,String msg);

    /**
     * 获取剩余密钥数量
     */
    void onGetRemainingKeysNumberResult(SIMResponse<QMSSpaceAppInfoBean.SingleApp> callback);

    /**
     * 通过用户名和口令登录，并获取生成的sessionKey
     */
    void onGetAccountAndPasswordLoginQMKeyCallback(SIMResponse<SessionKey> callback);

    /**
     * 通过sessionID取量子魔方的sessionKey,本端为发方
     */
    void onGetQMKeyByteWithSessionIdSenderCallback(SIMResponse<SessionKeyByte> callback);

    /**
     * 通过sessionID取量子魔方的sessionKey,本端为收方
     */
    void onGetQMKeyByteWithSessionIdReceiverCallback(SIMResponse<SessionKeyByte> callback);

    /**
     * 通过sessionID拿密钥id
     */
    void onGetQMKeyWithSessionIdSenderCallback(SIMResponse<SessionKey> callback);

    /**
     * 通过sessionID拿密钥id
     */
    void onGetQMKeyWithSessionIdReceiverCallback(SIMResponse<SessionKey> callback);

    /**
     * 根据密钥标识申请会话密钥
     */
    void onGetQMKeyWithKeyIdCallback(SIMResponse<SessionKey> callback);

    /**
     * SIMKEY业务密钥空间灌装特有概念
     */
    void onGetSPMKeyResult(SIMResponse<QMKeyWithIdBean> callback);

    /**
     * 通过群组密钥id获取群组密钥
     */
    void onGetQMKeyWithGroupKeyIdCallback(SIMResponse<GroupKey> callback);

    /**
     * 创建群组密钥
     */
    void onApplyQMGroupKeyCallback(SIMResponse<GroupKey> callback);

    /**
     * 更新群组成员
     */
    void onUpdateQMGroupMembersCallback(SIMResponse<UpdateGroupMembers> callback);

    /**
     * 加密数据
     */
    void onDoQMEncryptCallback(SIMResponse<DataEncrypt> callback, byte[] bytes);

    /**
     * 解密数据
     */
    void onDoQMDecryptCallback(SIMResponse<DataDecrypt> callback, byte[] bytes);

    /**
     * 加密有用户身份的包
     */
    void onDoQMEncryptWithSimKeyCallback(SIMResponse<DataEncryptSimKey> callback, byte[] bytes);

    /**
     * 解密有用户身份的包
     */
    void onDoQMDecryptWithSimKeyCallback(SIMResponse<DataDecryptSimKey> callback, byte[] bytes);


    /**
     * 销毁密钥
     */
    void onDestroyQMKeyCallback(SIMResponse<DestroyQMKey> callback);


    //  -------------- 用户相关----------------------------------
    /**
     * 解锁量子魔方用户口令
     */
    void onUnlockQMWithUserPINCallback(SIMResponse<UnlockQMWithUserPIN> callback);


    /**
     * 修改量子魔方用户口令
     */
    void onChangeQMUserPINCallback(SIMResponse<ChangeQMUserPIN> callback);

    /**
     * 获取用户填充信息
     */
    void onGetQMSimFillKeyInfoCallback(SIMResponse<FillKeyInfo> callback);


    /**
     * 获取唯一业务标识
     */
    void onGetSimUniqueBusinessIdCallback(SIMResponse<SimUniqueBusinessId> callback);



}

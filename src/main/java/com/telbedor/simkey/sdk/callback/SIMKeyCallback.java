/*
 * Listener for core security-module results: registration and link state, VPN login and logout,
 * enterprise organisation data, phone number setting, session and device key export, ECC signing
 * and verification, hashing, quantum state, the public login page, authorized login and log
 * upload. bindSIMKeyCallback wraps it with SIMKeyDealCallback.create. Some methods receive a bare
 * code, and onAuthorizedLoginResult receives it as a String, while the rest get a SIMResponse
 * whose isSuccess tests for code 0.
 */
package com.telbedor.simkey.sdk.callback;

import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.data.bean.DevOnlyKeyBean;
import com.telbedor.simkey.sdk.data.bean.EnterpriseOrganization;
import com.telbedor.simkey.sdk.data.bean.LoganUploadBean;
import com.telbedor.simkey.sdk.data.bean.SessionKeyByte;
import com.telbedor.simkey.sdk.data.bean.StateBean;

/**
 * Registration, VPN login, link state and authorized login report bare values, so isSuccess cannot
 * be used for those results.
 */
public interface SIMKeyCallback  extends SIMBaseCallback{
    /**
     * SDK注册安全模块状态变化时
     */
    void onSIMKeyRegisterStateResult(int resultCode, String msg);

    /**
     * VPN登录的API结果
     */
    void onVPNLoginResult(int resultCode, String msg);

    /**
     * 注销登录的API结果
     */
    void onGetLogoutVPNResult(SIMResponse<String> callback);

    /**
     * 检查链接状态接口
     */
    void onSIMKeyLinkStateResult(int resultCode);

    /**
     * 获取企业组织信息的结果
     */
    void onGetEnterpriseOrganizationResult(SIMResponse<EnterpriseOrganization> callback);

    /**
     * 设置手机号的结果
     */
    void onSetPhoneNumResult(SIMResponse<String> callback);

    /**
     * 通过keyhandler获得Session密钥
     */
    void onExportKeyByKeyHandlerResult(SIMResponse<SessionKeyByte> callback);

    /**
     * 导出设备唯一密钥
     */
    void onExportDevOnlyKeyResult(SIMResponse<DevOnlyKeyBean> callback);

    /**
     * ECC加签
     */
    void onEccSign(SIMResponse<byte[]> callback);

    /**
     * ECC验签
     */
    void onEccVerifySign(SIMResponse<String> callback);

    /**
     * 获得数据Hash值
     */
    void onGetHashResult(SIMResponse<byte[]> callback);


    /**
     * 获取quantumstate接口
     */
    void onGetCurrQuantumStateResult(SIMResponse<StateBean> callback);

    /**
     * 跳转统一认证的公共登录页面的结果返回
     */
    void onJumpPublicLoginPageResult(SIMResponse<String> callback);

    /**
     * 授权登录成功返回
     */
    void onAuthorizedLoginResult(String resultCode,String msg);
    //上传日志文件
    void onUploadSdkLogResult(SIMResponse<LoganUploadBean> stringSIMResponse);

}

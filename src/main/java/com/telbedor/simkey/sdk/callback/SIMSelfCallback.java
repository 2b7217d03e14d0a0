package com.telbedor.simkey.sdk.callback;

import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.data.bean.ChangeQMUserPIN;
import com.telbedor.simkey.sdk.data.bean.SessionKey;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraForgetPassword;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogin;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraVerificationCode;

/**
 * 量子魔方自有身份消息的回调
 */
public interface SIMSelfCallback extends SIMBaseCallback {

    /**
     * 使用量子魔方身份登录
     */
    void onGetSelfAccountAndPasswordLoginQMKeyCallback(SIMResponse<SessionKey> callback);

    /**
     * 跳转量子魔方登录页面
     * 使用量子魔方身份登录
     */
    void onToSelfAccountAndPasswordLoginResult(SIMResponse<LanriTraLogin> callback);


    /**
     * 跳转量子魔方验证页面
     * 使用量子魔方身份登录
     */
    void onToSelfAccountAndPasswordVerifyResult(SIMResponse<LanriTraLogin> callback);

    /**
     * 量子魔方验证码登录
     */
    void onToSelfVerificationCodeLoginResult(SIMResponse<LanriTraLogin> callback);


    /**
     * 获取手机验证码
     */
    void onGetSelfPhoneVerificationCodeResult(SIMResponse<LanriTraVerificationCode> callback);

    /**
     * 获取量子魔方绑定的手机号
     */
    void onToGetPhoneNumResult(SIMResponse<String> callback);


    /**
     * 使用证书登录
     */
    void onGetSelfLoginOfCertResult(SIMResponse<LanriTraLogin> callback);

//    =====================================================================================================================================

    /**
     * 量子魔方忘记密码
     */
    void onSelfForgetPasswordResult(SIMResponse<LanriTraForgetPassword> callback);

    /**
     * 量子魔方校验验证码并更改口令
     */
    void onSelfVerifyAuthCodeAndChangePinCallback(SIMResponse<ChangeQMUserPIN> callback);

}

/*
 * Listener for unified-authentication results: account, verification-code, safe-medium and
 * secret-free login, ticket checking and ticket-to-token exchange, registration, password recovery
 * and change, account cancellation, business login confirmation and exit, login status, logout,
 * token expiry update and bound phone checks. SIMKeyCallbackTask.bindSIMLanriTraCallback wraps it
 * with SIMLanriTraDealCallback.create and keeps it in lanriTraDealCallback. Order ids whose
 * ten-thousands part is 5 go to disposeLanriTraCallbackTask.
 */
package com.telbedor.simkey.sdk.callback;

import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraChangePassword;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraForgetPassword;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogin;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLoginStatus;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogout;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraTicketCheck;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraVerificationCode;

/**
 * Bound through bindSIMLanriTraCallback. Results whose data is a Boolean or String may carry null
 * data, as a SIMResponse built with no arguments does.
 */
public interface SIMLanriTraCallback extends SIMBaseCallback {

    /**
     * 进入登陆页面 - 统一认证页面
     */
    void onToAccountAndPasswordLoginResult(SIMResponse<LanriTraLogin> callback);

    /**
     * 统一ID验证码登录
     */
    void onToVerificationCodeLoginResult(SIMResponse<LanriTraLogin> callback);


    /**
     * 切换ticket为token
     */
    void onTokenExchangeTicketResult(SIMResponse<LanriTraLogin> callback);


    /**
     * 统一 id用户发送手机验证码
     */
    void onGetPhoneVerificationCodeResult(SIMResponse<LanriTraVerificationCode> callback);


    /**
     * 统一认证 检查ticket
     */
    void onToTicketCheckResult(SIMResponse<LanriTraTicketCheck> callback);

    /**
     * 进入安全控件登陆页面
     */
    void onToSafeMediumLoginResult(SIMResponse<LanriTraLogin> callback);

    /**无密登录页面
     * */
    void onToTYSecretFreeLoginResult(SIMResponse<LanriTraLogin> callback);

    /**
     * Secret-free registration outcome; test isSuccess, which looks only at the code.
     */
    void onToTYSecretFreeRegisterResult(SIMResponse<Boolean> callback);

    /**
     * Registration verification code request; the String payload is read through getData.
     */
    void onGetPhoneRegisterVerificationCodeResult(SIMResponse<String> callback);

    void onToVerificationCodeRegisterResult(SIMResponse<Boolean> callback);



    void onForgetPasswordResult(SIMResponse<LanriTraForgetPassword> callback);

    void onChangePasswordResult(SIMResponse<LanriTraChangePassword> callback);

    /**
     * Account cancellation; as with the other Boolean results, a code of 0 means success
     * regardless of the flag.
     */
    void onToAccountCancellationResult(SIMResponse<Boolean> callback);

    void onExitLoginForBusinessResult(SIMResponse<Boolean> callback);

    void onLoginStatusResult(SIMResponse<LanriTraLoginStatus> callback);

    void onConfirmLoginForBusinessResult(SIMResponse<String> callback);

    /**
     * Logout result; its payload type differs from onGetLogoutVPNResult in SIMKeyCallback, which
     * carries a String.
     */
    void onToLogoutResult(SIMResponse<LanriTraLogout> callback);

    /**
     * 更新token有效时间
     */
    void onUpdateTokenExpireTimeResult(SIMResponse<Boolean> callback);

    /**
     * 检查绑定的手机号是否与输入的一致
     */
    void onGetPhoneNumCheckResult(SIMResponse<String> callback);

}

package com.telbedor.simkey.sdk.api.function;

import android.app.Activity;

import com.telbedor.simkey.sdk.api.SIMKeyApi;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.imp.function.SIMLanriTraImp;

/**
 * Account and token flows, all returning void; SIMLanriTraCallback is the listener passed to
 * create. tokenExchangeTicket is overloaded: one form takes only appId, and the other adds
 * mtToken. Argument order differs between neighbouring methods: phoneNumCheck takes mobile before
 * appId, while toTYSecretFreeLogin and toTYSecretFreeRegister take appId first. Since all of these
 * are Strings, swapped arguments still compile.
 */
public abstract class SIMLanriTra extends SIMKeyApi {
    /**
     * simUnityIdImp
     */
    private static SIMLanriTra mSIMLanriTra;

    /**
     * 获取SIMKeyApi实体对象
     *
     * @param simKey
     * @param simLanriTraCallback
     * @return
     */
    public static SIMLanriTra create(SIMKey simKey, SIMLanriTraCallback simLanriTraCallback) {
        // The first non-null instance wins, and later simKey and callback arguments are dropped. A
        // null from getInstance leaves the field null, and the next call tries again.
        if (mSIMLanriTra == null) {
            mSIMLanriTra = SIMLanriTraImp.getInstance(simKey, simLanriTraCallback);
        }
        // Every caller in the process gets this same object. The field is private, and nothing in
        // this class resets it.
        return mSIMLanriTra;
    }

    /**
     * 账号和密码登录
     *
     * @param phoneNumber
     * @param pwd
     * @param appId
     * @return void
     */
    public abstract void toAccountAndPasswordLogin(String phoneNumber, String pwd, String appId);

    /**
     * 账号注册
     *
     * @param phoneNumber
     * @param authCode
     * @param pwd
     * @param appId
     * @return void
     */
    public abstract void toVerificationCodeRegister(String phoneNumber, String authCode, String pwd, String appId);

    /**
     * 账号登录
     *
     * @param phoneNumber
     * @param authCode
     * @param appId
     * @return void
     */
    public abstract void toVerificationCodeLogin(String phoneNumber, String authCode, String appId);

    /**
     * OP授权登录，只要shaKey接入即可操作
     *
     * @param activity
     * @param controlArg
     * @param appId
     * @return void
     */
    public abstract void authorizedLogin(Activity activity, String controlArg, String appId);

    /**
     * 注销
     *
     * @return void
     */
    public abstract void toLogout(String userId, String mtToken, String appId);

    /**
     * 业务端确认登录
     *
     * @return void
     */
    public abstract void confirmLoginForBusiness(String controlArg, boolean isChoose, String appId);

    /**
     * 注销授权码
     *
     * @param appId
     * @return void
     */
    public abstract void exitLoginForBusiness(String appId);

    /**
     * 保存token过期时间
     */
    public abstract void updateTokenExpireTime(String token);

    /**
     * 以登录凭证换取会话凭证（Ticket）
     *
     * @param appId
     */
    public abstract void tokenExchangeTicket(String appId);

    /**
     * 1、在使用JWB访问业务平台资源之前，JWB需要得到登录凭证（mtToken）
     * 2、登录成功之后会获得到登录凭证（mtToken）
     * 3、将会话凭证（Ticket）的时间更新到最新，设置更长的生命周期
     */
    public abstract void tokenExchangeTicket(String appId, String mtToken);

    /**
     * 安密培账号以及密码登录
     *
     * @param loginName
     * @param pwd
     */
    public abstract void toSafeMediumLogin(String loginName, String pwd);

    /**
     * 免密登录
     *
     * @param appId
     * @param mobile
     * @return void
     */
    public abstract void toTYSecretFreeLogin(String appId, String mobile);

    /**
     * 免密登录号码校验
     *
     * @param mobile
     * @return void
     */
    public abstract void phoneNumCheck(String mobile, String appId);

    /**
     * 免密注册登录
     *
     * @param appId
     * @param mobile
     * @return void
     */
    public abstract void toTYSecretFreeRegister(String appId, String mobile, String authCode);

    /**
     * 短信验证码
     *
     * @return void
     */
    public abstract void getPhoneVerificationCode(String phoneNumber, String phoneAreaCode, String ctqKeyIDStrGR);

    /**
     * 账号注销
     *
     * @param appId
     * @param logToken
     */
    public abstract void toAccountCancellation(String appId, String logToken, String ctqKeyIDStrGR);

    /**
     * MT161：获取用户的登录状态
     *
     * @param appId 应用
     */
    public abstract void getLoginStatus(String appId);

    /**
     * MT163：提交认证结果
     *
     * @param appId  应用
     * @param ticket 会话标识
     * @param jwt    JWT
     */
    public abstract void toTicketCheck(String appId, String ticket, String jwt);

    /**
     * 注册矩阵码
     *
     * @param phoneNumber
     * @param phoneAreaCode
     */
    public abstract void getPhoneRegisterVerificationCode(String phoneNumber, String phoneAreaCode);

    /**
     * 密码修改
     *
     * @param logToken
     * @param oldPassword
     * @param newPassword
     * @param appId
     */
    public abstract void changePassword(String logToken, String oldPassword, String newPassword, String appId);

    /**
     * 忘记密码
     *
     * @param account
     * @param mobile
     * @param password
     * @param appId
     */
    public abstract void forgetPassword(String account, String mobile, String password, String appId);
}

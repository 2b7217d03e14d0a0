package com.telbedor.simkey.sdk.api.function;

import android.app.Activity;

import com.telbedor.simkey.sdk.api.SIMKeyApi;
import com.telbedor.simkey.sdk.callback.SIMPageCallback;
import com.telbedor.simkey.sdk.imp.function.SIMPageImp;

/**
 * Page and login flows. Every method returns void, and the SIMPageCallback given to create is the
 * one listener this object receives.
 */
public abstract class SIMPage extends SIMKeyApi {
    /**
     * 页面操作实现对象
     */
    public static SIMPage mSIMPage;
    /**
     * 日志标识
     */
    public static final String TAG = "SimKey-SDK-" + SIMPage.class.getSimpleName();

    /**
     * 生成SIMPage实体对象
     *
     * @param simKey
     * @param simPageCallback
     * @return
     */
    public static SIMPage create(SIMKey simKey, SIMPageCallback simPageCallback) {
        // Unlike in the sibling classes, this field is public, so outside code may set it or null
        // it. Once it is null, the next call builds a fresh instance with the new simKey and
        // callback; otherwise later arguments are ignored.
        if (mSIMPage == null) {
            mSIMPage = SIMPageImp.getInstance(simKey, simPageCallback);
        }
        // Returns whatever getInstance produced. A null result is passed on unchanged and retried
        // on the next call.
        return mSIMPage;
    }

    /**
     * 获取手机号
     *
     * @param userId
     * @return void
     */
    public abstract void getPhoneNum(String userId);

    /**
     * 获取手机验证码
     *
     * @param phoneNumber
     * @param phoneAreaCode
     * @param userId
     * @return void
     */
    public abstract void getPhoneVerificationCode(String phoneNumber, String phoneAreaCode, String userId);

    /**
     * 获取量子小站秘钥（贵州）
     *
     * @param account
     * @param accountPwd
     */
    public abstract void getAccountAndPasswordLoginQMKey(String account, String accountPwd);

    /**
     * 证书登录
     *
     * @param certId
     * @param certPin
     * @return void
     */
    public abstract void loginOfCert(String certId, String certPin);

    /**
     * 根据手机验证码修改证书PIN
     *
     * @param phoneNumber
     * @param verifyAuthCode
     * @param certId
     * @param oldPin
     * @param newPin
     * @return void
     */
    public abstract void verifyAuthCodeAndChangePin(String phoneNumber, String verifyAuthCode, String certId, String oldPin, String newPin);

    /**
     * 通用手机号验证码登录
     *
     * @param phoneNumber
     * @param authCode
     * @param userId
     * @return void
     */
    public abstract void toVerificationCodeLogin(String phoneNumber, String authCode, String userId);

    /**
     * 第三方登录页
     *
     * @param activity
     * @return void
     */
    public abstract void toJumpLoginPage(Activity activity);

    /**
     * 忘记密码
     *
     * @param phoneNumber
     * @param verifyAuthCode
     * @param newPassWord
     * @param userId
     * @return void
     */
    public abstract void forgetPassword(String phoneNumber, String verifyAuthCode, String newPassWord, String userId);

    /**
     * 通用账号和密码登录
     *
     * @param phoneNumber
     * @param password
     * @param userId
     * @return void
     */
    public abstract void toSelfAccountAndPasswordLogin(String phoneNumber, String password, String userId);

    /**
     * 通用账号和密码登录验证
     *
     * @param phoneNumber
     * @param password
     * @param userId
     * @return void
     */
    public abstract void toSelfAccountAndPasswordVerify(String phoneNumber, String password, String userId);

    /**
     * 人证验证跳转页面（贵州）
     */
    public abstract void toVerifyFace(Activity activity, String certificateNo, String userName);

    /**
     * 上传头像到服务端（贵州）
     */
    public abstract void toUploadFace(Activity activity, String certificateNo, String userName);
}

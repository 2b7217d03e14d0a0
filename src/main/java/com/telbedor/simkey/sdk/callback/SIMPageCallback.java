package com.telbedor.simkey.sdk.callback;

import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogin;

/*
 * 页面跳转消息的回调
 * */
public interface SIMPageCallback extends SIMBaseCallback {

    /*
     * 页面跳转到账号密码登录的API结果
     * */
    void onToPageAccountAndPasswordLoginResult(SIMResponse<LanriTraLogin> callback);

    /*
     * 页面跳转到验证码登录的API结果
     * */
    void onToPageVerificationCodeLoginResult(SIMResponse<LanriTraLogin> callback);

    /**
     * 通过跳转页面的方式使用证书登录
     */
    void onGetPageLoginOfCertResult(SIMResponse<LanriTraLogin> callback);


    /**
     * 通过跳转页面的方式手机号登录
     */
    void onGetPageLoginOfMfaResult(SIMResponse<LanriTraLogin> callback);

    /**
     * 页面跳转到上传人脸的API结果
     */
    void onGetToUploadFaceResult(SIMResponse<String> callback);

    /**
     * 页面跳转到人脸校验的API结果
     */
    void onGetToVerifyFaceResult(SIMResponse<String> callback);

}

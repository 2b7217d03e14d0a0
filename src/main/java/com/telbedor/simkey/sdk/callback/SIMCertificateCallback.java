/*
 * Listener an app implements to receive certificate-related results: unlocking and changing the
 * PIN, logging in with a certificate, and the forgotten-PIN flow, where a code is first sent and
 * then checked together with the new PIN. bindSIMCertificateCallback wraps it with
 * SIMCertificateDealCallback.create. Each result is a SIMResponse, so isSuccess is true only when
 * its code is 0.
 */
package com.telbedor.simkey.sdk.callback;

import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.data.bean.ChangeQMUserPIN;
import com.telbedor.simkey.sdk.data.bean.UnlockQMWithUserPIN;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogin;

public interface SIMCertificateCallback extends SIMBaseCallback {

    /**
     * 解锁身份证书用户口令
     */
    void onUnlockQMWithUserPINCallback(SIMResponse<UnlockQMWithUserPIN> callback);

    /**
     * 修改证书口令
     */
    void onChangeCertPINCallback(SIMResponse<ChangeQMUserPIN> callback);

    //    =====================================================================================================================================

    /**
     * 使用证书登录
     */
    void onGetLoginOfCertResult(SIMResponse<LanriTraLogin> callback);


    //   ================================忘记用户口令（SelfID）========================

    /**
     * 发送手机更改口令短信验证码
     */
    void sendAuthCodeOfPinCallback(SIMResponse<Object> callback);

    /**
     * 校验验证码并更改口令
     */
    void verifyAuthCodeAndChangePinCallback(SIMResponse<ChangeQMUserPIN> callback);

}

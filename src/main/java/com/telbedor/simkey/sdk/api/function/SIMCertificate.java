package com.telbedor.simkey.sdk.api.function;

import com.telbedor.simkey.sdk.api.SIMKeyApi;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
import com.telbedor.simkey.sdk.imp.function.SIMCertificateImp;

/**
 * Certificate PIN operations, all returning void; the SIMCertificateCallback given to create is
 * the listener this object receives. loginOfCert and verifyAuthCodeAndChangePin share their
 * signatures with SIMPage, but the two classes hold separate instances.
 */
public abstract class SIMCertificate extends SIMKeyApi {
    /**
     * 证书操作实现对象
     */
    private static SIMCertificate mSIMCertificate;
    /**
     * 日志标识
     */
    public static final String TAG = "SimKey-SDK-" + SIMCertificate.class.getSimpleName();

    /**
     * 生成SIMCertificate实体对象
     *
     * @param simKey
     * @param simCertificateCallback
     * @return
     */
    public static SIMCertificate create(SIMKey simKey, SIMCertificateCallback simCertificateCallback) {
        // The first successful call fixes simKey and callback for the process. A null from
        // getInstance leaves the field empty, so the next call tries again.
        if (mSIMCertificate == null) {
            mSIMCertificate = SIMCertificateImp.getInstance(simKey, simCertificateCallback);
        }
        return mSIMCertificate;
    }

    /**
     * 证书登录认证
     *
     * @param certId
     * @param certPin
     */
    public abstract void loginOfCert(String certId, String certPin);

    /**
     * 修改证书口令
     *
     * @param certId
     * @param oldPin
     * @param newPin
     */
    public abstract void changePinOfCert(String certId, String oldPin, String newPin);

    /**
     * 证书解锁
     *
     * @param certId
     */
    public abstract void unblockCertPIN(String certId);

    /**
     * 发送手机验证码证书PIN
     *
     * @param phoneNumber
     * @param certId
     * @param pin
     * @return void
     */
    public abstract void sendAuthCodeOfPin(String phoneNumber, String certId, String pin);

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
}

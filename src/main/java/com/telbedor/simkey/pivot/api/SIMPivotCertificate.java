/*
 * Declares the certificate operations: unlocking, checking, changing and logging in with the
 * certificate PIN, plus ECC signing, each taking a signed PIN string and returning a SIMResponse.
 * Callers get one shared object through create, which lazily builds SIMPivotCertificateImp and
 * caches it.
 */
package com.telbedor.simkey.pivot.api;

import android.content.Context;

import com.telbedor.simkey.pivot.api.imp.SIMPivotCertificateImp;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.data.response.quantum.ChangeQMUserPINBean;
import com.telbedor.simkey.sdk.data.response.quantum.EccSignBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMKeyByteBean;
import com.telbedor.simkey.sdk.data.response.quantum.UnlockQMWithUserPINBean;

/**
 * cert
 */
public abstract class SIMPivotCertificate {

    private static SIMPivotCertificate mSIMPivotCertificate;

    /**
     * The first call's Context builds the implementation and later calls return that cached
     * object, so any Context passed afterwards has no effect.
     */
    public static SIMPivotCertificate create(Context pContext) {
        if (mSIMPivotCertificate == null) {
            mSIMPivotCertificate = SIMPivotCertificateImp.getInstance(pContext);
        }
        return mSIMPivotCertificate;
    }

    /**
     * 解锁证书PIN
     * @param pUserPinSign
     * @return
     */
    public abstract SIMResponse<UnlockQMWithUserPINBean> unlockCertPIN(String pUserPinSign);

    /**
     * 获取证书PIN的剩余次数
     *
     * @return -
     */
    public abstract SIMResponse<UnlockQMWithUserPINBean> getPinRetryCount();

    /**
     * 修改证书的pin
     */
    public abstract SIMResponse<ChangeQMUserPINBean> changePinOfCert(String pNewUserPinSign, String pUserPinSign);

    /**
     * 签名
     */
    public abstract SIMResponse<EccSignBean> eccSign(String pUserPinSign);

    /**
     * 证书登录
     */
    public abstract SIMResponse<QMKeyByteBean> loginOfCert(String pUserPinSign);
}

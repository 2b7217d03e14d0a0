/*
 * Abstract fingerprint API whose static create method gets one shared implementation from
 * SIMBiometricsImp on its first call and returns that same object on every later call. Callers
 * then use its fingerprint check, support check and changed-fingerprint query.
 */
package com.telbedor.simkey.sdk.api.function;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.telbedor.simkey.sdk.api.SIMKeyApi;
import com.telbedor.simkey.sdk.callback.SIMBiometricsCallback;
import com.telbedor.simkey.sdk.imp.function.SIMBiometricsImp;

public abstract class SIMBiometrics extends SIMKeyApi {
    /**
     * 指纹识别实现对象
     */
    private static SIMBiometrics mSIMBiometrics;
    /**
     * 日志标识
     */
    public static final String TAG = "SimKey-SDK-" + SIMCertificate.class.getSimpleName();

    /**
     * 生成SIMBiometrics实体对象
     *
     * @param simKey
     * @param simBiometricsCallback
     * @param context
     * @return
     */
    public static SIMBiometrics create(SIMKey simKey, SIMBiometricsCallback simBiometricsCallback, Context context) {
        // Only the first call's simKey, callback and context reach getInstance. Later calls return
        // the cached object and ignore their arguments.
        if (mSIMBiometrics == null) {
            mSIMBiometrics = SIMBiometricsImp.getInstance(simKey, simBiometricsCallback, context);
        }
        return mSIMBiometrics;
    }

    /**
     * 指纹识别
     *
     * @param fragmentActivity
     * @return int
     */
    public abstract int checkFinger(AppCompatActivity fragmentActivity);

    /**
     * 指纹支持检测
     *
     * @return int
     */
    public abstract int checkFingerSupport();

    /**
     * 防磨损指纹识别是否存在变更指纹状态
     *
     * @return boolean
     */
    public abstract boolean hasChangeFingerData();
}

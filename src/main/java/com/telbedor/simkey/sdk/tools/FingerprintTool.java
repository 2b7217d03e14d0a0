/*
 * Wraps FingerManager in a process-wide singleton that answers two questions: whether fingerprint
 * checks can run, and what happened when one ran. checkFingerSupport turns the FingerManager
 * support result into an int. checkFinger shows a prompt on the given Activity and turns each
 * FingerManager callback into one call of FingerprintCallback.onFingerCheckCallback, whose first
 * argument is a status code from 0 to 5.
 */
package com.telbedor.simkey.sdk.tools;

import android.app.Activity;
import android.content.Context;

import com.telbedor.simkey.sdk.func.biometric.FingerManager;
import com.telbedor.simkey.sdk.func.biometric.SimpleFingerCallback;
import com.telbedor.simkey.sdk.inf.FingerprintCallback;

/**
 * The fingerprint check of the SDK's own screens (MFA): support state 0 ready, 1 no hardware,
 * 2 nothing enrolled; outcomes go to a FingerprintCallback.
 */
public class FingerprintTool {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile FingerprintTool sInstance;
    private final Context context;

    private FingerprintTool(Context context) {
        // Only the application context is stored, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context creates the instance, and contexts passed on later calls are
     * ignored.
     */
    public static FingerprintTool getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FingerprintTool.class) {
                if (sInstance == null) {
                    sInstance = new FingerprintTool(context);
                }
            }
        }
        return sInstance;
    }

    public int checkFingerSupport() {
        switch (FingerManager.checkSupport(context)) {
            case SUPPORT:
                return 0;
            case DEVICE_UNSUPPORTED:
                return 1;
            // Every result other than SUPPORT and DEVICE_UNSUPPORTED maps to 2.
            default:
                return 2;
        }
    }

    public void checkFinger(Activity activity, FingerprintCallback callback) {
        // A new FingerManager is built on every call, and its results arrive later through the
        // callback, never as a return value.
        FingerManager.build()
                .setApplication(activity.getApplication())
                .setTitle("指纹验证")
                .setDes("请按下指纹")
                .setNegativeText("取消")
                .setFingerCallback(new SimpleFingerCallback() {
                    @Override
                    public void onSucceed() {
                        // Stored fingerprint data is refreshed before success is reported.
                        FingerManager.updateFingerData(context);
                        callback.onFingerCheckCallback(0, 0, "指纹验证成功");
                    }

                    @Override
                    public void onFailed() {
                        callback.onFingerCheckCallback(1, -1, "指纹认证失败");
                    }

                    @Override
                    public void onHelp(int helpId, String helpMsg) {
                        // Help and error callbacks pass their id and message through unchanged, as
                        // status 2 and status 3.
                        callback.onFingerCheckCallback(2, helpId, helpMsg);
                    }

                    @Override
                    public void onError(int errorId, String error) {
                        callback.onFingerCheckCallback(3, errorId, error);
                    }

                    @Override
                    public void onCancel() {
                        callback.onFingerCheckCallback(4, -1, "取消指纹验证");
                    }

                    @Override
                    public void onChange() {
                        callback.onFingerCheckCallback(5, -1, "指纹数据发生了变化");
                    }
                }).create().startListener(activity);
    }
}

/*
 * Checks the device's fingerprint support once, when the singleton is created, and stores the
 * result as a shared state code in GlobalMemory. It can then run a fingerprint prompt on request.
 * initFingerprint, called from the constructor, sets that code; checkFinger and checkFingerSupport
 * read it back, and checkFinger opens the prompt only when the code is 0. Each prompt event is
 * forwarded to the stored SIMBiometricsCallback as a type code, a detail code and a message. In
 * standard SDK mode the same callback is also bound to the bridge taken from the SIMKeyImp.
 */
package com.telbedor.simkey.sdk.imp.function;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.telbedor.simkey.sdk.api.SIMKeyBridge;
import com.telbedor.simkey.sdk.api.function.SIMBiometrics;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.callback.SIMBiometricsCallback;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.func.biometric.FingerManager;
import com.telbedor.simkey.sdk.func.biometric.SimpleFingerCallback;

/**
 * 生物识别部分<br>
 */
public class SIMBiometricsImp extends SIMBiometrics {

    private static final String TAG = "SimKey-SDK-" + SIMBiometricsImp.class.getSimpleName();
    private static volatile SIMBiometricsImp sInstance = null;
    /**
     * Receives prompt outcomes from checkFinger. It may be null, so every forward in the listener
     * is guarded by a null check.
     */
    private SIMBiometricsCallback mSIMBiometricsCallback;
    private SIMKeyBridge mSIMKeyBridge;
    private Context mContext;

    public static String getTag() {
        return TAG;
    }

    /**
     * mContext must be set before initFingerprint runs, because the support check reads it. In
     * standard SDK mode simKey is cast to SIMKeyImp, so any other SIMKey type throws
     * ClassCastException here.
     */
    private SIMBiometricsImp(SIMKey simKey, SIMBiometricsCallback simBiometricsCallback, Context context) {
        this.mSIMBiometricsCallback = simBiometricsCallback;
        mContext=context.getApplicationContext();
        initFingerprint();
        if (GlobalMemory.getInstance().isStandardSdk()) {
            this.mSIMKeyBridge=((SIMKeyImp)simKey).getMSIMKeyBridge();
            this.mSIMKeyBridge.bindSIMBiometricsCallback(simBiometricsCallback);
        }
    }

    /**
     * Double-checked lazy creation: only the first call's arguments are used. Later calls return
     * the same instance with its original callback and context and ignore the ones they pass.
     */
    public static SIMBiometricsImp getInstance(SIMKey simKey, SIMBiometricsCallback simBiometricsCallback,Context context) {
        if (sInstance == null) {
            synchronized (SIMBiometricsImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMBiometricsImp(simKey, simBiometricsCallback,context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Maps the support check to the shared code: 0 means supported with enrolled fingerprints, 1
     * means unsupported, and 2 means supported with nothing enrolled. Any other result leaves the
     * previously stored code untouched.
     */
    private  void initFingerprint(){
        FingerManager.SupportResult supportResult = FingerManager.checkSupport(mContext);
        switch (supportResult) {
            case DEVICE_UNSUPPORTED:
                //不支持指纹
                GlobalMemory.getInstance().setFingerSupportState(1);
                break;
            case SUPPORT_WITHOUT_DATA:
                //手机支持指纹，但未录入指纹数据
                GlobalMemory.getInstance().setFingerSupportState(2);
                break;
            case SUPPORT:
                //手机支持指纹，并录有指纹数据
                GlobalMemory.getInstance().setFingerSupportState(0);
                break;
            default:
                break;
        }
    }

    private void updateFingerData(){
        FingerManager.updateFingerData(mContext);
    }

    @Override
    public int checkFinger(AppCompatActivity appCompatActivity) {
        // With a code of 1 or 2 no prompt is shown and that code is returned at once, so the
        // caller can tell why nothing happened. With 0 the method returns 0 and the verification
        // outcome is delivered through the callback, not through the return value.
        if(GlobalMemory.getInstance().getFingerSupportState()==0){
            updateFingerData();
            FingerManager.build()
                    .setApplication(appCompatActivity.getApplication())
                    .setTitle("指纹验证")
                    .setDes("请按下指纹")
                    .setNegativeText("取消")
                    .setFingerCallback(new SimpleFingerCallback() {
                        //验证成功
                        @Override
                        public void onSucceed() {
                            SpeedyLog.i(getTag(), "验证成功");
                            if(mSIMBiometricsCallback!=null){
                                // Callback type codes are 0 success, 1 unrecognised finger, 2
                                // help, 3 error, 4 cancel and 5 enrolled data changed. Help and
                                // error pass the platform id as the second value; the others pass
                                // 0 or -1.
                                mSIMBiometricsCallback.onFingerCheckCallback(0,0,"指纹验证成功");
                            }
                        }

                        //验证失败
                        @Override
                        public void onFailed() {
                            SpeedyLog.i(getTag(), "指纹无法识别");
                            if(mSIMBiometricsCallback!=null){
                                mSIMBiometricsCallback.onFingerCheckCallback(1,-1,"指纹认证失败");
                            }
                        }

                        //验证提示
                        @Override
                        public void onHelp(int helpId, String helpMsg) {
                            SpeedyLog.i(getTag(), "指纹识别取消code-->" + helpId + "-help--" + helpMsg);
                            if(mSIMBiometricsCallback!=null){
                                mSIMBiometricsCallback.onFingerCheckCallback(2,helpId,helpMsg);
                            }
                        }

                        //验证错误
                        @Override
                        public void onError(int errorId, String error) {
                            SpeedyLog.i(getTag(), "指纹识别错误code-->" + errorId + "-error--" + error);
                            if(mSIMBiometricsCallback!=null){
                                mSIMBiometricsCallback.onFingerCheckCallback(3,errorId,error);
                            }
                        }

                        @Override
                        public void onCancel() {
                            SpeedyLog.i(getTag(), "指纹识别取消");
                            if(mSIMBiometricsCallback!=null){
                                mSIMBiometricsCallback.onFingerCheckCallback(4,-1,"取消指纹验证");
                            }
                        }

                        //指纹数据发生变化
                        @Override
                        public void onChange() {
                            SpeedyLog.i(getTag(), "指纹数据发生了变化");
                            if(mSIMBiometricsCallback!=null){
                                mSIMBiometricsCallback.onFingerCheckCallback(5,-1,"指纹数据发生了变化");
                            }
                        }
                    }).create().startListener(appCompatActivity );
        }
        return GlobalMemory.getInstance().getFingerSupportState();
    }

    @Override
    public int checkFingerSupport() {
        return GlobalMemory.getInstance().getFingerSupportState();
    }

    @Override
    public boolean hasChangeFingerData() {
        // Delegates to FingerManager, using the application context, to check whether the enrolled
        // fingerprints have changed.
        if(FingerManager.hasFingerprintChang(mContext)){
            return true;
        }
        return false;
    }

    /**
     * Static accessor for the callback that the given instance was created with.
     */
    public static SIMBiometricsCallback getSIMBiometricsCallback(SIMBiometricsImp simBiometricsImp) {
        return simBiometricsImp.mSIMBiometricsCallback;
    }
}

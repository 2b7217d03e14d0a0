/*
 * Drives the PDC550 LEDs through the DSP common manager by calling its HRCPP_Control_LED method
 * through reflection, passing all seven arguments including lightNum. Vibration keeps the
 * inherited no-op.
 */
package com.dream.api.manager.common;

import android.content.Context;
import android.dsp.DspManager;
import android.dsp.common.CommonManager;

import com.dream.api.manager.SDKManager;
import com.dream.api.utils.ClassUtil;
import com.dream.api.utils.LogUtil;

/**
 * @Description: PDC550 Led Vibration 实现
 */
public class LedVibrationManagerImpl_PDC550 extends LedVibrationManagerImpl_Default {
    public Context mContext;
    private DspManager mDspManager;
    private CommonManager mCommonManager;


    public LedVibrationManagerImpl_PDC550() {
        mContext = SDKManager.getApplicationContext();
        mDspManager = (DspManager) mContext.getSystemService("dsp_service");
        mCommonManager = mDspManager.getCommonManager();
    }

    @Override
    public void controlLED(int ledNum, int ledCommand, int ledConfig, int count, int ontime, int offtime, int lightNum) {
        try {
            // The method is looked up at run time by name and seven int parameters. If the
            // platform class lacks it, the call logs NoSuchMethodException instead of throwing.
            Object result = ClassUtil.reflectMethod(mCommonManager, "HRCPP_Control_LED",
                    new Class[]{int.class, int.class, int.class, int.class, int.class, int.class, int.class},
                    new Object[]{ledNum, ledCommand, ledConfig, count, ontime, offtime, lightNum});
            LogUtil.d("controlLED: result " + result);
        } catch (NoSuchMethodException e) {
            LogUtil.e("NoSuchMethodError: " + e.getMessage());
        }
    }
}

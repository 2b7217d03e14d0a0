/*
 * Sends LED and vibration commands to the NB DSP through its common manager and logs the result,
 * which arrives as a broadcast. Before each send, a one-shot receiver for the matching reply
 * action is registered if none is already waiting. When the reply arrives, the receiver logs the
 * result, unregisters itself and clears its field, so the next command registers a fresh receiver.
 * The LED and vibration paths keep separate receivers and do not affect each other.
 */
package com.dream.api.manager.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.dsp.proxy.CommonManager;
import android.dsp.proxy.DspManager;

import com.dream.api.manager.SDKManager;
import com.dream.api.utils.LogUtil;

/**
 * NB的实现
 */
public class LedVibrationManagerImpl_NB extends LedVibrationManagerImpl_Default {
    public Context mContext;
    private DspManager mDspManager;
    private CommonManager mCommonManager;
    private LedReceiver mLedReceiver;
    private VibrationReceiver mVibrationReceiver;

    public LedVibrationManagerImpl_NB() {
        mLedReceiver = null;
        mVibrationReceiver = null;
        mContext = SDKManager.getApplicationContext();
        mDspManager = (DspManager) mContext.getSystemService("dsp_service");
        // Requires dsp_service to exist; if the lookup returns null, this line throws
        // NullPointerException and the constructor fails.
        mCommonManager = mDspManager.getCommonManager();
    }

    @Override
    public void controlLED(int ledNum, int ledCommand, int ledConfig, int count, int ontime, int offtime, int lightNum) {
        // Registers only when no reply is pending, so several commands sent before a reply share
        // one receiver. After that receiver unregisters on the first reply, later replies go
        // unlogged until the next command registers again.
        if (mLedReceiver == null) {
            //发现在一般是不存在注销广播的，注销广播我们统一放到onReceiver中注销
            mLedReceiver = new LedReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dream.action.common_led_reply");
            mContext.registerReceiver(mLedReceiver, intentFilter);
        }
        mCommonManager.sendControlLed(ledNum, ledCommand, ledConfig, count, ontime, offtime);
    }

    @Override
    public void controlVibration(int vibCommand, int controltype, int onoffConfig, int count, int level) {
        if (mVibrationReceiver == null) {
            //发现在一般是不存在注销广播的，注销广播我们统一放到onReceiver中注销
            mVibrationReceiver = new VibrationReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dream.action.common_vibration_reply");
            mContext.registerReceiver(mVibrationReceiver, intentFilter);
        }
        mCommonManager.sendControlVibration(vibCommand, controltype, onoffConfig, count, level);
    }

    /*This broadcast is triggered when the LED command reply is received*/
    public class LedReceiver extends BroadcastReceiver {
        private LedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                // Logs -1 when the reply has no result extra.
                int res = intent.getIntExtra("result", -1);
                LogUtil.d("controlLED result: " + res);
            }
            // Clearing the field after unregistering is what lets the next controlLED call
            // register a new receiver.
            if (mLedReceiver != null){
                mContext.unregisterReceiver(mLedReceiver);
                mLedReceiver = null;
            }
        }
    }

    public class VibrationReceiver extends BroadcastReceiver {
        private VibrationReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                int res = intent.getIntExtra("result", -1);
                LogUtil.d("VibrationReceiver result: " + res);
            }
            // Same one-shot cleanup as the LED receiver, so the next controlVibration call
            // registers a new receiver.
            if (mVibrationReceiver != null){
                mContext.unregisterReceiver(mVibrationReceiver);
                mVibrationReceiver = null;
            }
        }
    }
}

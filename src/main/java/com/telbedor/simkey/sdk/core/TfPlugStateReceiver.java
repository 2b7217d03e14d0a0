/*
 * Forwards SD/TF card mount and unmount broadcasts to the SimStateChangeListener, ignoring any
 * that arrive within 1000 ms of the app start-up timestamp in GlobalMemory. Both events send code
 * 0, and neither writes a plug state to GlobalMemory.
 */
package com.telbedor.simkey.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbedor.simkey.pivot.inf.SimStateChangeListener;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;

/**
 * Tf卡的插拔状态监听
 */
public class TfPlugStateReceiver extends BroadcastReceiver {
    private static final String TAG = "SimKey-SDK-" + TfPlugStateReceiver.class.getSimpleName();
    private final SimStateChangeListener listener;

    /**
     * The listener may be null; both branches check it before calling.
     */
    public TfPlugStateReceiver(final SimStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //sd卡已挂载
        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {

            SpeedyLog.i(TAG, "SD/TF卡已插入");
            long currentTimeMillis = System.currentTimeMillis();
            long timeInterval = currentTimeMillis - GlobalMemory.getInstance().getAppStartUpTimeStamp();

            // A mount broadcast at start + 500 ms returns here; one at start + 1500 ms reaches the
            // listener.
            if (timeInterval < 1000) {
                SpeedyLog.i(TAG + "--", "TfPlugStateReceiver ACTION_MEDIA_MOUNTED 首次启动回调过滤掉");
                return;
            }

            if (listener != null) {
                // Code 0 is the same code SimPlugStateReceiver sends when the SIM becomes ready.
                listener.onSimStateChange(0);
            }
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {

            SpeedyLog.i(TAG, "SD/TF卡已拔出");
            long currentTimeMillis = System.currentTimeMillis();
            long timeInterval = currentTimeMillis - GlobalMemory.getInstance().getAppStartUpTimeStamp();

            if (timeInterval < 1000) {
                SpeedyLog.i(TAG + "--", "TfPlugStateReceiver ACTION_MEDIA_UNMOUNTED 首次启动回调过滤掉");
                return;
            }

            if (listener != null) {
                // Removal sends the same code 0 as a mount.
                listener.onSimStateChange(0);
            }
        }
    }

}

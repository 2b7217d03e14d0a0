/*
 * Passes on a broadcast whose action is the pivot Ready string to a PivotServiceListener. The
 * listener must be registered with setPivotServiceListener before that broadcast arrives;
 * otherwise the event is only logged.
 */
package com.telbedor.simkey.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.inf.PivotServiceListener;

//Pivot 服务就绪的广播
public class PivotServiceReceiver extends BroadcastReceiver {
    private static final String TAG = "SimKey-SDK-" + PivotServiceReceiver.class.getSimpleName();

    private PivotServiceListener listener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.telbedor.simkey.pivot.Ready")) {
            SpeedyLog.i(TAG, "我收到了Pivot 的 ready广播");
            if(listener != null){
                listener.onPivotServiceReady();
            }
        }
    }

    public void setPivotServiceListener(PivotServiceListener listener){
        this.listener = listener;
    }
}

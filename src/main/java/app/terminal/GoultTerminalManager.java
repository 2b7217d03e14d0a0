/*
 * Adapts a device that announces PTT presses as two broadcasts. attach adds the general call-state
 * setup and registers an inner receiver for PTT up and PTT down, which it forwards to the adapter.
 * No SOS key is wired here, yet onTimeout still places an emergency call when the base countdown
 * ends. release undoes the general setup, then unregisters the receiver.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.LogUtil2;
import com.syvivel.service.ZenlavioService;

/**
 * <p>GOULT终端</p>
 */
public class GoultTerminalManager extends GeneralTerminalManager {

    public GoultPttReceiver receiver;

    //----------------------------------------------------- on/off ------------------------------------------------------------

    // 初始化终端
    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        // Must come first, since it sets the adapter and service2 fields that the receiver and
        // release read.
        super.attach(service, adapter);  // 基类的初始化，注册电话状态监听
        String TAG = "TerminalManagerGOULT";
        LogUtil2.debug(TAG, "initTerminalManager ");
        // 注册事件
        receiver = new GoultPttReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.PTT.up");
        intentfilter.addAction("android.intent.action.PTT.down");
        service.registerReceiver(receiver, intentfilter);
    }

    // 释放资源
    @Override
    public void release() {
        super.release();
        if (receiver != null) {
            service2.unregisterReceiver(receiver);
        }
    }

    // 应急呼叫倒计时事件回调
    @Override
    public void onTimeout() {
        super.onTimeout();
        if (adapter != null) {
            adapter.makeEmergencyCall();
        }
    }

    //----------------------------------------------------- business functions ------------------------------------------------------------

    // PTT接收器
    public class GoultPttReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String TAG = "TerminalManagerGOULT";
            LogUtil2.debug(TAG, "onReceive " + intent.getAction());
            // Actions other than the two registered ones fall through silently. A null adapter
            // drops the event without logging an error.
            if ("android.intent.action.PTT.up".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if ("android.intent.action.PTT.down".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttDown();
                }
            }
        }
    }
}

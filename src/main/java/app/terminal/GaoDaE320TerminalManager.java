/*
 * Adapts a device that reports its PTT and SOS hardware keys as broadcasts and passes them to the
 * terminal adapter. attach first runs the general setup, which records the service and adapter and
 * starts call-state listening, then registers an inner receiver for five hotkey actions. PTT press
 * and release go straight to the adapter. SOS press starts the base countdown, and SOS release or
 * long press cancels it. onTimeout answers an expired countdown by hanging up the emergency call.
 * release undoes the general setup before unregistering the receiver.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.LogUtil2;
import com.syvivel.service.ZenlavioService;

/**
 * <p>高达E320终端</p>
 */
public class GaoDaE320TerminalManager extends GeneralTerminalManager {

    public GaoDaHotkeyReceiver receiver;

    //----------------------------------------------------- on/off ------------------------------------------------------------

    // 初始化终端
    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        // super.attach must run first, because it sets the adapter and service2 fields that the
        // receiver and release depend on.
        super.attach(service, adapter);  // 基类的初始化，注册电话状态监听
        String TAG = "TerminalManagerGaoDaE320";
        LogUtil2.debug(TAG, "initTerminalManager ");
        // 注册事件
        receiver = new GaoDaHotkeyReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("alk.hotkey.ptt.up");
        intentfilter.addAction("alk.hotkey.ptt.down");
        intentfilter.addAction("alk.hotkey.sos.up");
        intentfilter.addAction("alk.hotkey.sos.down");
        intentfilter.addAction("alk.hotkey.sos.long");
        // Registered on the service context, so release unregisters it through service2, which
        // refers to the same object.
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
            // Unlike the other key-driven terminals, the end of the countdown here hangs up the
            // emergency call rather than placing one.
            adapter.hangupEmergencyCall();
        }
    }

    //----------------------------------------------------- business functions ------------------------------------------------------------

    // PTT/SOS接收器
    public class GaoDaHotkeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String TAG = "TerminalManagerGaoDaE320";
            LogUtil2.debug(TAG, "onReceive " + intent.getAction());
            // A missing adapter drops every action, including the SOS ones that never touch the
            // adapter, so the countdown is neither started nor cancelled.
            if (adapter == null) {
                LogUtil2.error(TAG, "adapter == null ");
                return;
            }
            if ("alk.hotkey.ptt.up".equals(intent.getAction())) {
                adapter.onPttUp();
            } else if ("alk.hotkey.ptt.down".equals(intent.getAction())) {
                adapter.onPttDown();
            } else if ("alk.hotkey.sos.long".equals(intent.getAction())) {
                // Both a long press and a release cancel the countdown, so it keeps running only
                // while the key is held without a long-press event.
                cancelTimeout();
            } else if ("alk.hotkey.sos.up".equals(intent.getAction())) {
                cancelTimeout();
            } else if ("alk.hotkey.sos.down".equals(intent.getAction())) {
                scheduleTimeout();
            }
        }
    }
}

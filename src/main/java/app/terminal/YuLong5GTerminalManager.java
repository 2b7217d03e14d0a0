/*
 * Adapts a 5G device that signals PTT press, PTT release and a single SOS alert as broadcasts.
 * attach adds the general call-state setup and registers an inner receiver, and release removes
 * both. PTT goes straight to the adapter. The SOS alert reads the current SOS state from a vendor
 * helper and toggles: an active state hangs up the outgoing emergency call, and anything else
 * places one. No countdown is used, so onTimeout keeps its base behaviour.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.LogUtil2;
import com.android.localsocketapplication.HelpManager;
import com.syvivel.service.ZenlavioService;

/**
 * <p>YuLong 5G终端</p>
 */
public class YuLong5GTerminalManager extends GeneralTerminalManager {

    public YuLongReceiver receiver;


    //----------------------------------------------------- on/off ------------------------------------------------------------


    // 初始化终端
    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        // Must run first, since it sets adapter and service2, which the receiver and release use.
        super.attach(service, adapter);  // 基类的初始化，注册电话状态监听
        String TAG = "TerminalManagerYuLong5G";
        LogUtil2.debug(TAG, "initTerminalManager ");
        // 注册事件
        receiver = new YuLongReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.yl.ptt.keydown");
        intentfilter.addAction("com.yl.ptt.keyup");
        intentfilter.addAction("com.yl.sos.alert");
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


    //----------------------------------------------------- business functions ------------------------------------------------------------

    // PTT/SOS接收器
    public class YuLongReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String TAG = "TerminalManagerYuLong5G";
            LogUtil2.debug(TAG, "onReceive " + intent.getAction());
            try {
                // Without an adapter every action is ignored. Any exception, including one from
                // the helper read, is printed and swallowed.
                if (adapter != null) {
                    if ("com.yl.ptt.keydown".equals(intent.getAction())) {
                        adapter.onPttDown();
                    } else if ("com.yl.ptt.keyup".equals(intent.getAction())) {
                        adapter.onPttUp();
                    } else if ("com.yl.sos.alert".equals(intent.getAction())) {
                        int getSosState = HelpManager.getInstance().readIntValue("get_sos_state");
                        LogUtil2.debug("TerminalManagerYuLong5G", "get_sos_state:" + getSosState);

                        // A state of 1 hangs up; 0 or any other value places a call.
                        if (getSosState == 1) {
                            adapter.hangupOutgoingEmergency();
                        } else {
                            adapter.makeEmergencyCall();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}

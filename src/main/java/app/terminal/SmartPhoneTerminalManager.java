/*
 * Adapts a smartphone build. After the inherited attach, one receiver listens for PTT up/down and
 * SOS up/down broadcasts. PTT actions go straight to the adapter. SOS down starts the inherited
 * timeout and SOS up cancels it, so only an SOS press held until the timer fires reaches
 * onTimeout, which here places an emergency call.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvivel.service.ZenlavioService;

import app.util2.LogUtil2;

/**
 * SmartPhone对讲机相关事件、接口适配
 */
public class SmartPhoneTerminalManager extends GeneralTerminalManager {

    private static final String LOGTAG = "TerminalManagerSmartPhone";
    public PttReceiver pttReceiver;

    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);

        LogUtil2.debug(LOGTAG, "initTerminalManager ");
        pttReceiver = new PttReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.PTT.up");
        intentfilter.addAction("android.intent.action.PTT.down");
        //---SOS紧急通话---
        intentfilter.addAction("android.intent.action.SOS.up");
        intentfilter.addAction("android.intent.action.SOS.down");
        service.registerReceiver(pttReceiver, intentfilter);
    }

    @Override
    public void release() {
        super.release();
        if (pttReceiver != null) {
            // pttReceiver is only created in attach, so a release without a prior attach skips
            // unregistering.
            service2.unregisterReceiver(pttReceiver);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        // With no adapter, the timeout does nothing beyond the inherited handling.
        if (adapter != null) {
            adapter.makeEmergencyCall();
        }
    }

    public class PttReceiver extends BroadcastReceiver {

        public PttReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug(LOGTAG, "onReceive " + intent.getAction());
            // Each comparison puts the literal first, so an intent with a null action matches
            // nothing and is only logged.
            if ("android.intent.action.PTT.up".equals(intent.getAction())) {
                //---PTT松开---
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if ("android.intent.action.PTT.down".equals(intent.getAction())) {
                //---PTT按下---
                if (adapter != null) {
                    adapter.onPttDown();
                }
            } else if ("android.intent.action.SOS.up".equals(intent.getAction())) {
                //---SOS松开---
                cancelTimeout();
            } else if ("android.intent.action.SOS.down".equals(intent.getAction())) {
                //---SOS按下---
                scheduleTimeout();
            }
        }

    }
}

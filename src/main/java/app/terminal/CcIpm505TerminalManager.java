/*
 * Adapts a CC_IPM_505 handset. After the inherited attach, it registers a receiver for the SOS
 * broadcast and turns each one into a PTT down or up call on the adapter, chosen by the
 * fromPttDown extra. release runs the inherited release first and then drops the receiver.
 * onTimeout adds an emergency call on top of the inherited timeout handling.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvivel.service.ZenlavioService;

import app.util2.LogUtil2;

/**
 * CC_IPM_505对讲机相关事件、接口适配
 */
public class CcIpm505TerminalManager extends GeneralTerminalManager {
    private static final String LOGTAG = "TerminalManagerCC_IPM_505";
    public SosReceiver sosReceiver;

    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);

        LogUtil2.debug(LOGTAG, "initTerminalManager ");
        sosReceiver = new SosReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.android.intent.action.SOS");
        service.registerReceiver(sosReceiver, intentfilter);
    }

    @Override
    public void release() {
        super.release();
        if (sosReceiver != null) {
            // sosReceiver is only created in attach, so a release without a prior attach skips
            // unregistering.
            service2.unregisterReceiver(sosReceiver);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        if (adapter != null) {
            adapter.makeEmergencyCall();
        }
    }

    public class SosReceiver extends BroadcastReceiver {
        public SosReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing fromPttDown extra reads as false, so such an SOS broadcast is reported to
            // the adapter as PTT up.
            boolean isPttDown = intent.getBooleanExtra("fromPttDown", false);
            LogUtil2.debug(LOGTAG, "onReceive " + intent.getAction() + ", isDown " + isPttDown);
            if ("com.android.intent.action.SOS".equals(intent.getAction())) {
                if (adapter != null) {
                    if (isPttDown) {
                        adapter.onPttDown();
                    } else {
                        adapter.onPttUp();
                    }
                }
            }
        }
    }
}

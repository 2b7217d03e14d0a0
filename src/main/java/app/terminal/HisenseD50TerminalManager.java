/*
 * Listens for two system broadcasts that report the push-to-talk key going down and up, and
 * forwards each one to the adapter passed to attach. attach must run first: it calls the base
 * attach, then builds the inner receiver and registers it on the service. release unregisters that
 * receiver. onTimeout adds a camera release on the adapter after the base timeout handling.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.LogUtil2;

import com.syvivel.service.ZenlavioService;

public class HisenseD50TerminalManager extends GeneralTerminalManager {

    public HisenseD50Receiver hisenseReceiver;

    @Override
    public void attach(ZenlavioService service2, TerminalAdapterAgent adapter) {
        super.attach(service2, adapter);

        LogUtil2.debug("TerminalManagerHisenseD50", "initTerminalManager ");
        hisenseReceiver = new HisenseD50Receiver();

        IntentFilter hisenseFilter = new IntentFilter();
        hisenseFilter.addAction("android.intent.action.ACTION_PTTKEY_UP");
        hisenseFilter.addAction("android.intent.action.ACTION_PTTKEY_DOWN");
        // Both actions share one receiver, and onReceive tells them apart by the action string.
        service2.registerReceiver(hisenseReceiver, hisenseFilter);

    }

    @Override
    public void release() {
        super.release();
        // The field is null when attach never ran, and then there is nothing to unregister.
        if (hisenseReceiver != null) {
            service2.unregisterReceiver(hisenseReceiver);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        if (adapter != null) {
            adapter.releaseCamera();
        }
    }

    public class HisenseD50Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug("TerminalManagerHisenseD50", "onReceive " + intent.getAction());
            if ("android.intent.action.ACTION_PTTKEY_UP".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if ("android.intent.action.ACTION_PTTKEY_DOWN".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttDown();
                }
            }
        }
    }
}

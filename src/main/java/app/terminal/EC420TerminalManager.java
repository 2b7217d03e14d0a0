/*
 * Adds hardware-key handling on top of GeneralTerminalManager by listening for key broadcasts sent
 * to the service. PTT up and down go straight to the adapter. The function key down calls
 * scheduleTimeout and its release calls cancelTimeout. onTimeout runs the base handling and then
 * asks the adapter for an emergency call. release unregisters the receiver through the base
 * class's service2.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvivel.service.ZenlavioService;

import app.util2.LogUtil2;

public class EC420TerminalManager extends GeneralTerminalManager {
    private static final String TAG = "TerminalManagerEC420";

    public KeyEventReceiver keyReceiver;
    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);
        LogUtil2.error(TAG, "initTerminalManager ");
        keyReceiver = new KeyEventReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.tdtech.action.KEYEVENT_FUNCTION_UP");
        intentfilter.addAction("com.tdtech.action.KEYEVENT_FUNCTION_DOWN");
        intentfilter.addAction("com.tdtech.action.KEYEVENT_PTT_UP");
        intentfilter.addAction("com.tdtech.action.KEYEVENT_PTT_DOWN");
        service.registerReceiver(keyReceiver, intentfilter);
    }

    @Override
    public void release() {
        super.release();
        // The null check means a release without an earlier attach only runs the base release.
        if (keyReceiver != null) {
            this.service2.unregisterReceiver(keyReceiver);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        // Runs after the base timeout handling. If no adapter is attached, no emergency call is
        // made.
        if (adapter != null) {
            adapter.makeEmergencyCall();
        }
    }

    public class KeyEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.error(TAG, "onReceive " + intent.getAction());

            // Actions are matched by exact string. PTT events need an adapter, but the timeout
            // calls do not.
            if ("com.tdtech.action.KEYEVENT_PTT_UP".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if ("com.tdtech.action.KEYEVENT_PTT_DOWN".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttDown();
                }
            } else if ("com.tdtech.action.KEYEVENT_FUNCTION_UP".equals(intent.getAction())) {
                cancelTimeout();
            } else if ("com.tdtech.action.KEYEVENT_FUNCTION_DOWN".equals(intent.getAction())) {
                scheduleTimeout();
            }
        }
    }
}

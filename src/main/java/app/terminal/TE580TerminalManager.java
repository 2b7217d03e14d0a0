/*
 * Turns four broadcast actions into PTT and SOS handling on top of GeneralTerminalManager. attach
 * registers a receiver on the service, and the receiver passes PTT up and down straight to the
 * adapter. SOS down schedules the base-class timeout and SOS up cancels it, so only an SOS held
 * until the timeout expires reaches onTimeout and places an emergency call. release unregisters
 * the receiver through service2.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvivel.service.ZenlavioService;

import app.util2.LogUtil2;

public class TE580TerminalManager extends GeneralTerminalManager {

    private static final String TAG = "TerminalManagerTE580";
    private static final String ACTION_TE580_PTT_UP = "android.intent.action.PTT.up";
    private static final String ACTION_TE580_PTT_DOWN = "android.intent.action.PTT.down";
    private static final String ACTION_TE580_SOS_UP = "android.intent.action.SOS.up";
    private static final String ACTION_TE580_SOS_DOWN = "android.intent.action.SOS.down";

    public TE580KeyReceiver receiver;

    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);
        LogUtil2.debug(TAG, "initTerminalManager ");
        receiver = new TE580KeyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TE580_PTT_UP);
        filter.addAction(ACTION_TE580_PTT_DOWN);
        filter.addAction(ACTION_TE580_SOS_UP);
        filter.addAction(ACTION_TE580_SOS_DOWN);
        // A receiver is registered on every attach; release unregisters it only when attach has
        // created one.
        service.registerReceiver(receiver, filter);
    }

    @Override
    public void release() {
        super.release();
        if (receiver != null) {
            service2.unregisterReceiver(receiver);
        }
    }

    public class TE580KeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug(TAG, "onReceive " + intent.getAction());
            // Unmatched actions fall through with no effect, and PTT is ignored while adapter is
            // null.
            if (ACTION_TE580_PTT_UP.equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if (ACTION_TE580_PTT_DOWN.equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttDown();
                }
            } else if (ACTION_TE580_SOS_UP.equals(intent.getAction())) {
                // Lifting SOS early cancels the pending timeout, so a short press places no call.
                cancelTimeout();
            } else if (ACTION_TE580_SOS_DOWN.equals(intent.getAction())) {
                scheduleTimeout();
            }
        }
    }

    @Override
    public void onTimeout() {
        // Runs after the base timeout handling; the emergency call needs a non-null adapter.
        super.onTimeout();
        if (adapter != null) {
            adapter.makeEmergencyCall();
        }
    }
}

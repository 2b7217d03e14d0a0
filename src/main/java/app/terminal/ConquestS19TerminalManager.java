/*
 * Adds broadcast-driven PTT and SOS keys to GeneralTerminalManager. attach registers a receiver on
 * the service for four vendor actions. The receiver forwards PTT up and down to the adapter, and
 * SOS down and up schedule and cancel the base-class timeout. If SOS stays down until the timeout
 * fires, onTimeout places an emergency call; release unregisters the receiver through service2.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvivel.service.ZenlavioService;

import app.util2.LogUtil2;

public class ConquestS19TerminalManager extends GeneralTerminalManager {

    private static final String TAG = "TerminalManagerConquestS19";
    private static final String ACTION_PTT_UP = "com.chivin.action.MEDIA_PTT_UP";
    private static final String ACTION_PTT_DOWN = "com.chivin.action.MEDIA_PTT_DOWN";
    private static final String ACTION_SOS_UP = "com.chivin.action.MEDIA_SOS_UP";
    private static final String ACTION_SOS_DOWN = "com.chivin.action.MEDIA_SOS_DOWN";

    public ConquestS19KeyReceiver receiver;

    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);
        LogUtil2.debug(TAG, "initTerminalManager ");
        receiver = new ConquestS19KeyReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PTT_UP);
        filter.addAction(ACTION_PTT_DOWN);
        filter.addAction(ACTION_SOS_UP);
        filter.addAction(ACTION_SOS_DOWN);
        // Each attach registers a new receiver; release unregisters it only when one was created.
        service.registerReceiver(receiver, filter);
    }

    @Override
    public void release() {
        super.release();
        if (receiver != null) {
            service2.unregisterReceiver(receiver);
        }
    }

    public class ConquestS19KeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug(TAG, "onReceive " + intent.getAction());
            // Actions are matched exactly, and PTT events are dropped while adapter is null.
            if (ACTION_PTT_UP.equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if (ACTION_PTT_DOWN.equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttDown();
                }
            } else if (ACTION_SOS_UP.equals(intent.getAction())) {
                // Releasing SOS before the timeout elapses cancels it, so a short press never
                // reaches the emergency call.
                cancelTimeout();
            } else if (ACTION_SOS_DOWN.equals(intent.getAction())) {
                scheduleTimeout();
            }
        }
    }

    @Override
    public void onTimeout() {
        // The base onTimeout runs first, and the emergency call is skipped when no adapter is set.
        super.onTimeout();
        if (adapter != null) {
            adapter.makeEmergencyCall();
        }
    }
}

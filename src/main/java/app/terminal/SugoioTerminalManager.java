/*
 * Maps two vendor broadcasts onto GeneralTerminalManager. A single action carries both PTT edges,
 * told apart by the fromPttDown extra. A long SOS press schedules the base-class timeout, whose
 * expiry places an emergency call. attach registers the receiver on the service, and release
 * unregisters it through service2 when one exists.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvivel.service.ZenlavioService;

import app.util2.LogUtil2;

public class SugoioTerminalManager extends GeneralTerminalManager {

    private static final String TAG = "TerminalManagerSugoio";
    private static final String ACTION_OPEN_PTT_APPLICATION = "com.android.action.OPEN_PTT_APPLICATION";
    private static final String ACTION_SOS_LONG_DOWN = "android.intent.action.SOS.down_long";

    public SugoioKeyReceiver receiver;

    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);
        LogUtil2.debug(TAG, "initTerminalManager ");
        receiver = new SugoioKeyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_OPEN_PTT_APPLICATION);
        filter.addAction(ACTION_SOS_LONG_DOWN);
        service.registerReceiver(receiver, filter);
    }

    @Override
    public void release() {
        super.release();
        if (receiver != null) {
            service2.unregisterReceiver(receiver);
        }
    }

    public class SugoioKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug(TAG, "onReceive " + intent.getAction());
            if (ACTION_OPEN_PTT_APPLICATION.equals(intent.getAction())) {
                if (adapter != null) {
                    // A missing extra defaults to false, so a broadcast without it is treated as a
                    // PTT release.
                    if (intent.getBooleanExtra("fromPttDown", false)) {
                        adapter.onPttDown();
                    } else {
                        adapter.onPttUp();
                    }
                }
            } else if (ACTION_SOS_LONG_DOWN.equals(intent.getAction())) {
                // This receiver never cancels the timeout itself, so once started only
                // cancellation from elsewhere stops onTimeout and its emergency call.
                scheduleTimeout();
            }
        }
    }

    @Override
    public void onTimeout() {
        // The base handling runs first, and no call is placed while adapter is null.
        super.onTimeout();
        if (adapter != null) {
            adapter.makeEmergencyCall();
        }
    }
}

/*
 * Maps four broadcasts to push-to-talk and a timeout. Start and stop PTT become press and release
 * on the adapter, while SOS press and SOS release schedule and cancel the timeout. attach calls
 * the base attach and registers the receiver on the service for all four actions; release
 * unregisters it. onTimeout runs the base handling and then asks the adapter to release the
 * camera.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.LogUtil2;

import com.syvivel.service.ZenlavioService;

public class NtC06TerminalManager extends GeneralTerminalManager {

    public NtC06Receiver ntReceiver;

    @Override
    public void attach(ZenlavioService service2, TerminalAdapterAgent adapter) {
        super.attach(service2, adapter);

        LogUtil2.debug("TerminalManagerNT_C06", "initTerminalManager ");
        ntReceiver = new NtC06Receiver();

        IntentFilter NTFilter = new IntentFilter();
        NTFilter.addAction("com.hebs.action.ACTION_STOP_PTT");
        NTFilter.addAction("com.hebs.action.ACTION_START_PTT");
        NTFilter.addAction("com.hebs.action.ACTION_SOS_UP");
        NTFilter.addAction("com.hebs.action.ACTION_SOS");
        service2.registerReceiver(ntReceiver, NTFilter);

    }

    @Override
    public void release() {
        super.release();
        if (ntReceiver != null) {
            service2.unregisterReceiver(ntReceiver);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        if (adapter != null) {
            adapter.releaseCamera();
        }
    }

    public class NtC06Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug("TerminalManagerNT_C06", "onReceive " + intent.getAction());
            // Only the two PTT branches need an adapter; the SOS branches touch only the timeout,
            // so they run even without one.
            if ("com.hebs.action.ACTION_STOP_PTT".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if ("com.hebs.action.ACTION_START_PTT".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttDown();
                }
            } else if ("com.hebs.action.ACTION_SOS_UP".equals(intent.getAction())) {
                // SOS release cancels the timeout that the SOS press below schedules, so the two
                // must arrive as a pair for the cancel to take effect.
                cancelTimeout();
            } else if ("com.hebs.action.ACTION_SOS".equals(intent.getAction())) {
                scheduleTimeout();
            }
        }
    }

}

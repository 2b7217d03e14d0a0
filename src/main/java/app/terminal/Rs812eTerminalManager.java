/*
 * Forwards the ptt.up and ptt.down broadcasts to the adapter as push-to-talk release and press.
 * attach calls the base attach and registers the inner receiver for both actions on the service;
 * release unregisters it once the base release has run. onTimeout runs the base handling and then
 * asks the adapter to release the camera.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.LogUtil2;

import com.syvivel.service.ZenlavioService;

public class Rs812eTerminalManager extends GeneralTerminalManager {

    public Rs812eReceiver rs812eReceiver;

    @Override
    public void attach(ZenlavioService service2, TerminalAdapterAgent adapter) {
        super.attach(service2, adapter);

        LogUtil2.debug("TerminalManagerRS812E", "initTerminalManager ");
        rs812eReceiver = new Rs812eReceiver();

        IntentFilter rs812eFilter = new IntentFilter();
        //rs812e
        rs812eFilter.addAction("com.android.intent.ptt.up");
        rs812eFilter.addAction("com.android.intent.ptt.down");
        service2.registerReceiver(rs812eReceiver, rs812eFilter);

    }

    @Override
    public void release() {
        super.release();
        if (rs812eReceiver != null) {
            service2.unregisterReceiver(rs812eReceiver);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        // The camera release follows super.onTimeout, so the base handling always runs first.
        if (adapter != null) {
            adapter.releaseCamera();
        }
    }

    public class Rs812eReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug("TerminalManagerRS812E", "onReceive " + intent.getAction());
            // Dispatch uses the action name alone; no extras are read, and without an adapter the
            // event is dropped.
            if ("com.android.intent.ptt.up".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if ("com.android.intent.ptt.down".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttDown();
                }
            }
        }
    }

}

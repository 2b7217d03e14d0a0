/*
 * Forwards two push-to-talk broadcasts, one for key up and one for key down, to the adapter.
 * attach must run before any broadcast arrives: it calls the base attach and registers the inner
 * receiver on the service. release unregisters it after the base release. onTimeout runs the base
 * timeout handling and then asks the adapter to release the camera.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.LogUtil2;

import com.syvivel.service.ZenlavioService;

public class KedaTerminalManager extends GeneralTerminalManager {

    public KedaReceiver kedaReceiver;

    @Override
    public void attach(ZenlavioService service2, TerminalAdapterAgent adapter) {
        super.attach(service2, adapter);

        // This is logged at error level, as is every received action in onReceive.
        LogUtil2.error("TerminalManagerKEDA", "initTerminalManager ");
        kedaReceiver = new KedaReceiver();

        IntentFilter kedaFilter = new IntentFilter();
        kedaFilter.addAction("android.intent.action.PTT.up");
        kedaFilter.addAction("android.intent.action.PTT.down");
        service2.registerReceiver(kedaReceiver, kedaFilter);

    }

    @Override
    public void release() {
        super.release();
        if (kedaReceiver != null) {
            service2.unregisterReceiver(kedaReceiver);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        if (adapter != null) {
            adapter.releaseCamera();
        }
    }

    public class KedaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.error("TerminalManagerKEDA", "onReceive " + intent.getAction());
            if ("android.intent.action.PTT.up".equals(intent.getAction())) {
                // Actions other than these two are ignored, and each branch checks for an adapter
                // before calling it.
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if ("android.intent.action.PTT.down".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttDown();
                }
            }

        }
    }

}

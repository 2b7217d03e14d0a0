/*
 * Converts a connect broadcast and a disconnect broadcast into push-to-talk press and release on
 * the adapter. attach calls the base attach, then registers the inner receiver for both actions on
 * the service; release unregisters it once the base release has run. onTimeout runs the base
 * handling and then asks the adapter to release the camera.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.LogUtil2;

import com.syvivel.service.ZenlavioService;

public class MingDuTerminalManager extends GeneralTerminalManager {

    public MingDuReceiver mingDuReceiver;

    @Override
    public void attach(ZenlavioService service2, TerminalAdapterAgent adapter) {
        super.attach(service2, adapter);

        LogUtil2.debug("TerminalManagerMingDu", "initTerminalManager ");
        mingDuReceiver = new MingDuReceiver();

        IntentFilter MingDuFilter = new IntentFilter();
        MingDuFilter.addAction("com.hikvision.keyevent.PPTDisConn");
        MingDuFilter.addAction("com.hikvision.keyevent.PPTConn");
        service2.registerReceiver(mingDuReceiver, MingDuFilter);

    }

    @Override
    public void release() {
        super.release();
        if (mingDuReceiver != null) {
            service2.unregisterReceiver(mingDuReceiver);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        if (adapter != null) {
            adapter.releaseCamera();
        }
    }

    public class MingDuReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug("TerminalManagerMingDu", "onReceive " + intent.getAction());
            // The disconnect action means release (onPttUp) and the connect action means press
            // (onPttDown). The mapping uses the action name only, and no extras are read.
            if ("com.hikvision.keyevent.PPTDisConn".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if ("com.hikvision.keyevent.PPTConn".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttDown();
                }
            }
        }
    }

}

/*
 * Turns one keyboard-event broadcast into push-to-talk presses and releases for the adapter.
 * attach calls the base attach, then registers the inner receiver on the service for that single
 * action, and release undoes the registration. The receiver reads an integer key value from the
 * intent and maps it to onPttDown or onPttUp.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.LogUtil2;

import com.syvivel.service.ZenlavioService;

public class HuinengdaTerminalManager extends GeneralTerminalManager {

    public HuinengdaReceiver huinengdaReceiver;

    @Override
    public void attach(ZenlavioService service2, TerminalAdapterAgent adapter) {
        super.attach(service2, adapter);

        LogUtil2.debug("TerminalManagerHuinengda", "initTerminalManager ");
        huinengdaReceiver = new HuinengdaReceiver();

        IntentFilter huinengdaFilter = new IntentFilter();
        huinengdaFilter.addAction("com.keyboard.event");
        service2.registerReceiver(huinengdaReceiver, huinengdaFilter);

    }

    @Override
    public void release() {
        super.release();
        if (huinengdaReceiver != null) {
            service2.unregisterReceiver(huinengdaReceiver);
        }
    }

    public class HuinengdaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug("TerminalManagerHuinengda", "onReceive " + intent.getAction());
            try {
                if ("com.keyboard.event".equals(intent.getAction())) {
                    // A missing value extra yields 0, which matches neither code, so the event is
                    // dropped.
                    int keyValue = intent.getIntExtra("value", 0);
                    if (adapter != null) {
                        // 132 maps to release and 131 maps to press; any other value is ignored.
                        if (keyValue == 132) {
                            adapter.onPttUp();
                        } else if (keyValue == 131) {
                            adapter.onPttDown();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Adds hardware-key handling on top of GeneralTerminalManager through a broadcast receiver
 * registered on the service. Two separate action pairs both drive PTT, and the SOS pair arms and
 * cancels the base class timeout. A generic key broadcast carries its own key code and press flag.
 * onTimeout runs the base handling and then asks the adapter for an emergency call, and release
 * unregisters the receiver through service2.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvivel.service.ZenlavioService;

import app.util2.LogUtil2;

public class ET398TerminalManager extends GeneralTerminalManager {
    private static final String TAG = "TerminalManagerET398";

    public ET398KeyReceiver keyReceiver;
    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);
        LogUtil2.debug(TAG, "initTerminalManager ");
        keyReceiver = new ET398KeyReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.PTT.up");
        intentfilter.addAction("android.intent.action.PTT.down");
        intentfilter.addAction("android.intent.action.SOS.up");
        intentfilter.addAction("android.intent.action.SOS.down");
        // This action does not name the key itself. The key is read from its extras in onReceive.
        intentfilter.addAction("com.key.broadcast");
        intentfilter.addAction("com.android.poc.key.up");
        intentfilter.addAction("com.android.poc.key.down");
        service.registerReceiver(keyReceiver, intentfilter);
    }

    @Override
    public void release() {
        super.release();
        // Skipped when attach never ran, so release then only does the base work.
        if (keyReceiver != null) {
            this.service2.unregisterReceiver(keyReceiver);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        // Runs after the base handling and needs an attached adapter to place the emergency call.
        if (adapter != null) {
            adapter.makeEmergencyCall();
        }
    }

    public class ET398KeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug(TAG, "onReceive " + intent.getAction());
            // Both PTT-up actions lead to the same onPttUp, so the service behaves the same
            // whichever one the device sends.
            if ("android.intent.action.PTT.up".equals(intent.getAction())
                    || "com.android.poc.key.up".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if ("android.intent.action.PTT.down".equals(intent.getAction())
                    || "com.android.poc.key.down".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttDown();
                }
            } else if ("android.intent.action.SOS.up".equals(intent.getAction())) {
                cancelTimeout();
            } else if ("android.intent.action.SOS.down".equals(intent.getAction())) {
                scheduleTimeout();
            } else if ("com.key.broadcast".equals(intent.getAction())) {
                int keyCode = intent.getIntExtra("keyCode", -100);
                boolean down = intent.getBooleanExtra("down", false);
                switch (keyCode) {
                    // Key 141 arms the timeout on press and cancels it on release, the same as the
                    // SOS actions above. For example, keyCode 141 with down=true calls
                    // scheduleTimeout.
                    case 141:
                        if (down) {
                            scheduleTimeout();
                        } else {
                            cancelTimeout();
                        }
                        break;
                    // Key 142 acts as PTT: down=true presses and false releases. It is ignored
                    // when no adapter is attached.
                    case 142:
                        if (adapter != null) {
                            if(down) {
                                adapter.onPttDown();
                            } else {
                                adapter.onPttUp();
                            }
                        }
                        break;
                }

            }
        }
    }
}

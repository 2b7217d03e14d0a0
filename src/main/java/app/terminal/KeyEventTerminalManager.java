/*
 * Handles hardware key broadcasts in three forms and turns them into push-to-talk calls on the
 * adapter, plus a timeout bracketed by the SOS key. attach calls the base attach and registers one
 * receiver for all three actions on the service; release unregisters it. All three actions carry a
 * KeyEvent under the same extra, and onReceive dispatches first on the action, then on the key
 * code, then on the key action. onTimeout adds a camera release on the adapter after the base
 * handling.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.syvivel.service.ZenlavioService;

public class KeyEventTerminalManager extends GeneralTerminalManager {

    public KeyEventReceiver keyReceiver;

    @Override
    public void attach(ZenlavioService service2, TerminalAdapterAgent adapter) {
        super.attach(service2, adapter);

        keyReceiver = new KeyEventReceiver();

        IntentFilter keyeventFilter = new IntentFilter();
        keyeventFilter.addAction("android.intent.action.KEY_EVENT");
        keyeventFilter.addAction("android.intent.ACTION_PTT_KEY");
        keyeventFilter.addAction("android.intent.ACTION_SOS_KEY");
        service2.registerReceiver(keyReceiver, keyeventFilter);

    }

    @Override
    public void release() {
        super.release();
        if (keyReceiver != null) {
            service2.unregisterReceiver(keyReceiver);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        if (adapter != null) {
            adapter.releaseCamera();
        }
    }

    public class KeyEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.KEY_EVENT".equals(intent.getAction())) {
                // The KeyEvent is read without a null check, so every one of these actions must
                // carry it.
                KeyEvent event = intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                //SOS: keycode==262,down=0,up=1
                //PTT: keycode==264,down=0,up=1
                if (event.getKeyCode() == 262)//SOS
                {
                    // A press schedules the timeout and a release cancels it. Key code 115 on the
                    // SOS action below follows the same pairing.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        cancelTimeout();
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        scheduleTimeout();
                    }
                } else if (event.getKeyCode() == 263) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    }
                } else if (event.getKeyCode() == 264)//PTT
                {
                    // Each direction checks for an adapter separately; with none, the press or
                    // release is dropped.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (adapter != null) {
                            adapter.onPttDown();
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (adapter != null) {
                            adapter.onPttUp();
                        }
                    }
                }
            } else if ("android.intent.ACTION_PTT_KEY".equals(intent.getAction())) {
                KeyEvent event = intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                // On the dedicated PTT action, only key code 117 is acted on; other codes are
                // dropped.
                if (event.getKeyCode() == 117) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (adapter != null) {
                            adapter.onPttDown();
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (adapter != null) {
                            adapter.onPttUp();
                        }
                    }
                }
            } else if ("android.intent.ACTION_SOS_KEY".equals(intent.getAction())) {
                KeyEvent event = intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                // On the dedicated SOS action, only key code 115 drives the timeout.
                if (event.getKeyCode() == 115) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        cancelTimeout();
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        scheduleTimeout();
                    }
                }
            }
        }
    }

}

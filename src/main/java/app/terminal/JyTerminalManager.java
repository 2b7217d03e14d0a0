/*
 * Maps side-key broadcasts to push-to-talk and emergency actions on the adapter. attach calls the
 * base attach, then registers one receiver on the service for five actions: PTT key down and up,
 * SOS key down and up, and a generic key-event action that carries a KeyEvent. onReceive
 * dispatches on the action string, and release unregisters the receiver.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import app.util2.LogUtil2;

import com.syvivel.service.ZenlavioService;

public class JyTerminalManager extends GeneralTerminalManager {

    public JyReceiver jyReceiver;

    @Override
    public void attach(ZenlavioService service2, TerminalAdapterAgent adapter) {
        super.attach(service2, adapter);

        LogUtil2.debug("TerminalManagerJY", "initTerminalManager ");
        jyReceiver = new JyReceiver();

        IntentFilter JYFilter = new IntentFilter();
        JYFilter.addAction("android.intent.action.side_key.keydown.PTT");
        // This action carries a KeyEvent in its extras instead of encoding press or release in the
        // action name.
        JYFilter.addAction("com.pwithe.app.key.event.Action");
        JYFilter.addAction("android.intent.action.side_key.keyup.PTT");
        JYFilter.addAction("android.intent.action.side_key.keydown.SOS");
        JYFilter.addAction("android.intent.action.side_key.keyup.SOS");
        service2.registerReceiver(jyReceiver, JYFilter);

    }

    @Override
    public void release() {
        super.release();
        if (jyReceiver != null) {
            service2.unregisterReceiver(jyReceiver);
        }
    }

    public class JyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug("TerminalManagerJY", "onReceive " + intent.getAction());
            try {
                // With no adapter, every action is ignored, including the KeyEvent form.
                if (adapter != null) {
                    if ("android.intent.action.side_key.keydown.PTT".equals(intent.getAction())) {
                        adapter.onPttDown();
                    } else if ("android.intent.action.side_key.keyup.PTT".equals(intent.getAction())) {
                        adapter.onPttUp();
                    } else if ("android.intent.action.side_key.keydown.SOS".equals(intent.getAction())) {
                        // Pressing the SOS side key asks the adapter to hang up the emergency
                        // call.
                        adapter.hangupEmergencyCall();
                    } else if ("com.pwithe.app.key.event.Action".equals(intent.getAction())) {
                        // If the intent has no extras or no keyevent entry, the calls below throw,
                        // and the catch block prints the exception.
                        KeyEvent event = intent.getExtras().getParcelable("keyevent");
                        LogUtil2.debug("TerminalManagerJY", "keycode = " + event.getKeyCode());
                        // Only key code 301 is acted on: its down and up actions become PTT press
                        // and release. Other codes are only logged.
                        if (event.getKeyCode() == 301) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                adapter.onPttDown();
                            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                                adapter.onPttUp();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}

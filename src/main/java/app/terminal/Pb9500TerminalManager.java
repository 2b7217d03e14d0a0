/*
 * Receives one PTT event broadcast, whose action is built from StringUtil.SnaeName, and turns its
 * key_motion text extra into push-to-talk press or release on the adapter. attach calls the base
 * attach and registers the receiver on the service; release unregisters it. onReceive returns
 * early when there is no adapter, before it even checks the action.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.LogUtil2;

import com.dradarex.media.api.utils.StringUtil;
import com.syvivel.service.ZenlavioService;

public class Pb9500TerminalManager extends GeneralTerminalManager {

    public Pb9500Receiver pttReceiver;

    @Override
    public void attach(ZenlavioService service2, TerminalAdapterAgent adapter) {
        super.attach(service2, adapter);

        pttReceiver = new Pb9500Receiver();

        IntentFilter FilterPttEvent = new IntentFilter();
        FilterPttEvent.addAction(getPttEventAction());
        service2.registerReceiver(pttReceiver, FilterPttEvent);

    }

    @Override
    public void release() {
        super.release();
        if (pttReceiver != null) {
            service2.unregisterReceiver(pttReceiver);
        }
    }


    /**
     * Built once at class load. getPttEventAction returns this same string both for registration
     * and for the check in onReceive.
     */
    public final static String pttEventAction = "com." + StringUtil.SnaeName + ".ptt.event";

    public static String getPttEventAction() {
        return pttEventAction;
    }

    public class Pb9500Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug("TerminalManagerPB9500", "onReceive " + intent.getAction() + "," + intent.getStringExtra("key_motion"));
            if (adapter == null) {
                return;
            }
            if (Pb9500TerminalManager.getPttEventAction().equals(intent.getAction())) {
                String ptt_key_motion = intent.getStringExtra("key_motion");
                // Only the exact strings "down" and "up" act. A missing extra is null and matches
                // neither.
                if ("down".equals(ptt_key_motion)) {
                    LogUtil2.debug("TerminalManagerPB9500", "mPttActionReceiver ptt down");
                    adapter.onPttDown();
                } else if ("up".equals(ptt_key_motion)) {
                    LogUtil2.debug("TerminalManagerPB9500", "mPttActionReceiver ptt up");
                    adapter.onPttUp();
                }
            }

        }
    }


}

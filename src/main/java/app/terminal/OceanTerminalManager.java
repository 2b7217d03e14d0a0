/*
 * Listens for one broadcast whose action is built at class load from StringUtil.SnaeName, and
 * forwards its integer value to the adapter as push-to-talk press or release. attach calls the
 * base attach and registers the receiver for that action on the service; release unregisters it.
 * The same string serves as both the action and the extra key.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util2.LogUtil2;

import com.dradarex.media.api.utils.StringUtil;
import com.syvivel.service.ZenlavioService;

import java.util.Objects;

public class OceanTerminalManager extends GeneralTerminalManager {

    public OceanReceiver oceanReceiver;

    @Override
    public void attach(ZenlavioService service2, TerminalAdapterAgent adapter) {
        super.attach(service2, adapter);

        LogUtil2.debug("TerminalManagerMFox", "initTerminalManager ");
        oceanReceiver = new OceanReceiver();

        IntentFilter oceanFilter = new IntentFilter();
        oceanFilter.addAction(getOceanAction());
        service2.registerReceiver(oceanReceiver, oceanFilter);


    }

    @Override
    public void release() {
        super.release();
        if (oceanReceiver != null) {
            service2.unregisterReceiver(oceanReceiver);
        }
    }

    /**
     * Computed once when the class loads, so attach and onReceive always compare against the same
     * string.
     */
    public final static String oceanAction = "com." + StringUtil.SnaeName + ".ocean";

    public static String getOceanAction() {
        return oceanAction;
    }

    public class OceanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug("TerminalManagerMFox", "onReceive " + intent.getAction());
            if(OceanTerminalManager.getOceanAction().equals(intent.getAction())){
                if (adapter != null){
                    try {
                        //0-按下 1-松开
                        int mFoxValue = Objects.requireNonNull(intent.getExtras()).getInt(OceanTerminalManager.getOceanAction());
                        if (mFoxValue == 0) {
                            adapter.onPttDown();
                        } else if (mFoxValue == 1) {
                            adapter.onPttUp();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}

/*
 * Reads the battery level once per request. getBatteryLife stores the caller's listener and
 * registers a receiver for ACTION_BATTERY_CHANGED. Because that broadcast is sticky, the current
 * state is delivered right away. The receiver then passes the level to the listener and
 * unregisters itself.
 */
package com.dream.api.manager.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dream.api.infc.BatteryManager;
import com.dream.api.infc.GetBatteryLevelListener;
import com.dream.api.manager.SDKManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BatteryManagerImpl implements BatteryManager {
    private Context mContext = SDKManager.getApplicationContext();
    private List<GetBatteryLevelListener> mListeners = new CopyOnWriteArrayList<>();
    private BatteryLevelReceiver mBatteryLevelReceiver;
    /**
     * Holds only the latest listener: a second call before delivery replaces the first, and the
     * first is never called back.
     */
    private GetBatteryLevelListener mGetBatteryLevelListener = null;

    private void initReceiver() {
        // Skipping registration while a receiver is pending keeps one request from registering two
        // receivers.
        if (mBatteryLevelReceiver == null) {
            mBatteryLevelReceiver = new BatteryLevelReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            mContext.registerReceiver(mBatteryLevelReceiver, filter);
        }
    }

    @Override
    public void getBatteryLife(GetBatteryLevelListener l) {
        if (l != null) {
            initReceiver();
            mGetBatteryLevelListener = l;
        }
    }

    public class BatteryLevelReceiver extends BroadcastReceiver {

        private BatteryLevelReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mGetBatteryLevelListener != null) {
                // Defaults to 0 when the intent carries no level extra.
                int level = intent.getIntExtra("level", 0);
                mGetBatteryLevelListener.onCallBack(level);
            }
            // 只取一次电量，收到后即注销
            if (mBatteryLevelReceiver != null) {
                mContext.unregisterReceiver(mBatteryLevelReceiver);
                // Clearing the field lets the next getBatteryLife call register a new receiver.
                mBatteryLevelReceiver = null;
            }
        }
    }
}

/*
 * Forwards ENS power-level and mode calls to the inherited ENS manager. A power-level set is
 * answered later by a broadcast, which a one-shot receiver turns into a listener callback.
 */
package com.dream.api.manager.ens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dream.api.base.BaseManagerImpl;

public class EnsCommonManagerImpl extends BaseManagerImpl implements EnsCommonManager {

    /**
     * Registered lazily by setEnsPowerLevel and unregistered after the first reply that finds a
     * listener; null means no receiver is registered.
     */
    private SetEnsPowerLevelReceiver mSetEnsPowerLevelReceiver = null;
    private SetEnsPowerLevelListener mSetEnsPowerLevelListener = null;

    @Override
    public void initManager() {
        initEnsManager();
    }

    @Override
    public void setEnsPowerLevel(int value, SetEnsPowerLevelListener listener) {
        if (mSetEnsPowerLevelReceiver == null) {
            mSetEnsPowerLevelReceiver = new SetEnsPowerLevelReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dream.action.ens.set_power_level_reply");
            mContext.registerReceiver(mSetEnsPowerLevelReceiver, filter);
        }
        // Overwrites any earlier listener, so with two sets pending only the latest listener is
        // called, and only for the first reply.
        mSetEnsPowerLevelListener = listener;
        mEnsManager.setEnsPowerLevel(value);
    }

    @Override
    public int getEnsPowerLevel() {
        return mEnsManager.getEnsPowerLevel();
    }

    @Override
    public int getCurrentMode() {
        return mEnsManager.getCurrentMode();
    }

    public class SetEnsPowerLevelReceiver extends BroadcastReceiver {
        private SetEnsPowerLevelReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSetEnsPowerLevelListener != null) {
                // Both extras default to -1, so -1 can also mean the reply lacked that value.
                int result = intent.getIntExtra("result", -1);
                int value = intent.getIntExtra("power_level", -1);

                mSetEnsPowerLevelListener.onCallback(result, value);

                // Unregistering makes the receiver one-shot, and the next setEnsPowerLevel
                // registers a new one. A reply that arrives with no listener set is ignored, and
                // the receiver stays registered.
                if (mSetEnsPowerLevelReceiver != null) {
                    mContext.unregisterReceiver(mSetEnsPowerLevelReceiver);
                    mSetEnsPowerLevelReceiver = null;
                }
            }
        }
    }
}

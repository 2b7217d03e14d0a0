/*
 * Maps the three mandown broadcasts to MandownListener callbacks. addAction adds the state-change,
 * stopped and started actions to the base class's receiver filter, and onAnalysisBroadcast calls
 * the matching method on each registered listener.
 */
package com.dream.api.manager.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dream.api.infc.MandownListener;
import com.dream.api.utils.LogUtil;

public class MandownManagerImpl_Business extends MandownManagerImpl_Default {

    public static final String ACTION_MANDOWN_STATE_CHANGE = "com.dream.ACTION_MANDOWN_STATE_CHANGE";
    public static final String ACTION_MANDOWN_STOPPED = "com.dream.ACTION_MANDOWN_STOPPED";
    public static final String ACTION_MANDOWN_STARTED = "com.dream.ACTION_MANDOWN_STARTED";

    public MandownManagerImpl_Business() {
    }

    /**
     * Runs from the base constructor before this class's constructor body, so it reads only static
     * constants.
     */
    @Override
    public void addAction(IntentFilter intentFilter) {
        intentFilter.addAction(ACTION_MANDOWN_STATE_CHANGE);
        intentFilter.addAction(ACTION_MANDOWN_STOPPED);
        intentFilter.addAction(ACTION_MANDOWN_STARTED);
    }

    /**
     * Mandown广播分析
     *
     * @param intent 广播
     */
    @Override
    public void onAnalysisBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d("action: " + action);
        if (ACTION_MANDOWN_STATE_CHANGE.equals(action)) {
            for (MandownListener listener : mListeners) {
                // The status comes from the extra_kwhat_state extra, or -1 if that extra is
                // missing. It is read once per listener inside the loop, but the value is the same
                // each time.
                int status = intent.getIntExtra("extra_kwhat_state", -1);
                listener.notifyMandownStateChange(status);
            }
        }
        if (ACTION_MANDOWN_STOPPED.equals(action)) {
            for (MandownListener listener : mListeners) {
                listener.notifyMandownStopped();
            }
        }
        if (ACTION_MANDOWN_STARTED.equals(action)) {
            for (MandownListener listener : mListeners) {
                listener.notifyMandownStarted();
            }
        }
    }
}

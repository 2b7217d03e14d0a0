/*
 * Turns the three lone-worker broadcasts into listener callbacks. It adds the state-changed,
 * started and stopped actions to the filter that the base class registers, and for each received
 * intent it calls the matching method on every registered listener. A state change passes the
 * key_extra_state extra, or -1 if that extra is absent.
 */
package com.dream.api.manager.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dream.api.infc.LoneWorkerListener;
import com.dream.api.utils.LogUtil;

/**
 * <p>
 * 单兵工作功能接口的实现
 * </p>
 */
public class LoneWorkerManagerImpl_Business extends LoneWorkerManagerImpl_Default {

    public static final String ACTION_LONE_WORKER_STATE_CHANGED = "com.dream.ACTION_LONEWORKER_STATE_CHANGED";
    public static final String ACTION_LONE_WORKER_START = "com.dream.ACTION_LONEWORKER_STARTED";
    public static final String ACTION_LONE_WORKER_STOP = "com.dream.ACTION_LONEWORKER_STOPPED";
    public static final String KEY_EXTRA_STATE = "key_extra_state";

    /**
     * Runs from the base constructor before this subclass's constructor, which is fine here
     * because it reads only compile-time constants.
     */
    @Override
    public void addAction(IntentFilter intentFilter) {
        intentFilter.addAction(ACTION_LONE_WORKER_STATE_CHANGED);
        intentFilter.addAction(ACTION_LONE_WORKER_START);
        intentFilter.addAction(ACTION_LONE_WORKER_STOP);
    }

    @Override
    public void onAnalysisBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d("action: " + action);
        // These are separate if statements, but an intent has one action, so at most one branch
        // runs.
        if (ACTION_LONE_WORKER_STATE_CHANGED.equals(action)) {
            for (LoneWorkerListener listener : mListeners) {
                int state = intent.getIntExtra(KEY_EXTRA_STATE, -1);
                listener.onStateChanged(state);
            }
        }

        if (ACTION_LONE_WORKER_START.equals(action)) {
            for (LoneWorkerListener listener : mListeners) {
                listener.onLoneWorkerStarted();
            }
        }

        if (ACTION_LONE_WORKER_STOP.equals(action)) {
            for (LoneWorkerListener listener : mListeners) {
                listener.onLoneWorkerStopped();
            }
        }

    }
}

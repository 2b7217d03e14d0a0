/*
 * Base class for lone-worker managers. The constructor creates the listener list, takes the
 * application context and registers one broadcast receiver whose actions the subclass supplies
 * through addAction. Each received broadcast goes to the subclass's onAnalysisBroadcast, which
 * dispatches to the listeners in mListeners. The control and query methods here return false or 0,
 * or do nothing, and subclasses override them.
 */
package com.dream.api.manager.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dream.api.bean.LoneWorkerConfig;
import com.dream.api.infc.LoneWorkerListener;
import com.dream.api.infc.LoneWorkerManager;
import com.dream.api.manager.SDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 单兵工作功能接口的实现
 * </p>
 */
public abstract class LoneWorkerManagerImpl_Default implements LoneWorkerManager {
    private static final String TAG = "LoneWorkerManagerImpl_D";
    public List<LoneWorkerListener> mListeners;
    private LoneWorkerReceiver mLoneWorkerReceiver;
    public Context mContext;

    /**
     * mListeners must exist before initReceiver registers the receiver, since dispatching a
     * broadcast iterates over that list.
     */
    public LoneWorkerManagerImpl_Default() {
        mListeners = new ArrayList<>();
        mContext = SDKManager.getApplicationContext();
        initReceiver();
    }


    private void initReceiver() {
        // Registers at most once per instance, and nothing in this class unregisters the receiver.
        if (mLoneWorkerReceiver == null) {
            mLoneWorkerReceiver = new LoneWorkerReceiver();
            IntentFilter filter = new IntentFilter();
            addAction(filter);
            mContext.registerReceiver(mLoneWorkerReceiver, filter);
        }
    }

    public abstract void addAction(IntentFilter intentFilter);


    @Override
    public boolean start(LoneWorkerConfig config) {
        return false;
    }

    @Override
    public boolean stop() {
        return false;
    }

    @Override
    public int isStarted() {
        return 0;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setMenuVisibility(int visible) {

    }

    @Override
    public int isMenuVisible() {
        return 0;
    }

    @Override
    public void freeze(int freeze) {

    }

    @Override
    public int isFreezed() {
        return 0;
    }

    @Override
    public void notifyPocIncallState(int talkStatus) {

    }

    @Override
    public void registerCallback(LoneWorkerListener listener) {
        // Null listeners are ignored. A listener added twice is kept twice and gets each event
        // twice, and one unregister call removes only one copy.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unregisterCallback(LoneWorkerListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public abstract void onAnalysisBroadcast(Context context, Intent intent);

    public class LoneWorkerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAnalysisBroadcast(context, intent);
        }
    }
}

/*
 * Base class for mandown managers. The constructor takes the application context, creates the
 * listener list and registers a receiver whose actions come from the subclass's addAction. Each
 * broadcast received is passed to the subclass's onAnalysisBroadcast. Listeners are added and
 * removed through the interface methods, and the control and query methods here return 0 or a
 * config whose four values are all 0.
 */
package com.dream.api.manager.common;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.dream.MandownConfig;

import com.dream.api.bean.MandownConfigBean;
import com.dream.api.infc.MandownListener;
import com.dream.api.infc.MandownManager;
import com.dream.api.manager.SDKManager;

import java.util.ArrayList;
import java.util.List;

public abstract class MandownManagerImpl_Default implements MandownManager {

    private final String TAG = getClass().getSimpleName();

    public static final String SERVICE_NAME = "mandown_service";

    public android.dream.MandownManager mandownManager;
    public List<MandownListener> mListeners;
    private MandownReceiver mandownReceiver;
    public android.content.Context mContext;

    @SuppressLint("WrongConstant")
    public MandownManagerImpl_Default() {
        mContext = SDKManager.getApplicationContext();
        // The list is created before the receiver is registered, because dispatching a broadcast
        // iterates over it.
        mListeners = new ArrayList<>();
        initReceiver();
    }

    private void initReceiver() {
        if (mandownReceiver == null) {
            mandownReceiver = new MandownReceiver();
            IntentFilter filter = new IntentFilter();
            addAction(filter);
            mContext.registerReceiver(mandownReceiver, filter);
        }
    }

    public abstract void addAction(IntentFilter intentFilter);

    @Override
    public void addMandownListener(MandownListener listener) {
        // Null is ignored. A listener added twice is notified twice, and each remove call drops
        // one copy.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeMandownListener(MandownListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    @Override
    public int startMandown(MandownConfigBean info) {
        int ret;
        MandownConfig mandownConfig = new MandownConfig();
        mandownConfig.preAlertTime = info.preAlertTime;
        mandownConfig.enterDelayTime = info.enterDelayTime;
        mandownConfig.exitDelayTime = info.exitDelayTime;
        mandownConfig.tiltAngle = info.tiltAngle;
        ret = 0;
        return ret;
    }

    @Override
    public int stopMandown() {
        int ret = 0;
        return ret;
    }

    @Override
    public int resetMandown() {
        int restartValue = 0;
        return restartValue;
    }

    @Override
    public int getMandownStatus() {
        return 0;
    }

    @Override
    public MandownConfigBean getMandownConfig() {
        MandownConfigBean mandownConfigBean = new MandownConfigBean(0, 0, 0, 0);
        return mandownConfigBean;
    }

    @Override
    public int isMandownEnabled() {
        int state = 0;
        return state;
    }

    /**
     * 广播接收器
     */
    public class MandownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Delegates to the subclass, which decides which actions it handles and which listener
            // methods they reach.
            onAnalysisBroadcast(context, intent);
        }
    }

    public abstract void onAnalysisBroadcast(Context context, Intent intent);

}

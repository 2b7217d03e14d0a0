/*
 * Receives the widget key broadcast and forwards each key value to all registered widget key
 * listeners. The constructor registers the receiver once through the application context, and
 * listeners can then be added or removed at any time.
 */
package com.dream.api.manager.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dream.api.infc.WidgetKeyListener;
import com.dream.api.infc.WidgetKeyManager;
import com.dream.api.manager.SDKManager;
import com.dream.api.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WidgetKeyManagerImpl_Default implements WidgetKeyManager {

    private Context mContext;
    public List<WidgetKeyListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * 公共广播
     */
    public WidgetKeyReceiver mWidgetKeyReceiver;

    public WidgetKeyManagerImpl_Default() {
        // The context must be set before initReceiver, which registers the receiver with it.
        mContext = SDKManager.getApplicationContext();
        initReceiver();
    }

    private void initReceiver() {
        LogUtil.d("WidgetKeyManager action 111");
        // Only the first call registers; addWidgetKeyListener calls this again with no effect once
        // the constructor has run.
        if (mWidgetKeyReceiver == null) {
            mWidgetKeyReceiver = new WidgetKeyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dream.widget.keyEvent");
            mContext.registerReceiver(mWidgetKeyReceiver, filter);
        }
    }

    @Override
    public void addWidgetKeyListener(WidgetKeyListener listener) {
        initReceiver();
        // Null listeners are ignored; duplicates are kept and notified once per entry.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeWidgetKeyListener(WidgetKeyListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /*
     * 接收小部件按键广播，并把按键值回调给所有监听者
     */
    public class WidgetKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                LogUtil.d("WidgetKeyManager action = " + action);
                if ("com.dream.widget.keyEvent".equals(action)) {
                    // A missing widget_code extra reaches listeners as -1; values are passed on
                    // without any mapping.
                    int key = intent.getIntExtra("widget_code", -1);
                    for (WidgetKeyListener lis : mListeners) {
                        lis.widgetKeyStatus(key);
                    }
                }

            }
        }
    }


}

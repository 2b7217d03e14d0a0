/*
 * Base for the side-key managers: it registers one broadcast receiver for a common side-key action
 * plus the actions each subclass adds, and passes key events on to registered listeners.
 * Common-action broadcasts are forwarded unchanged. Every other action goes to the subclass's
 * dealReceiveData, which normalises the values and calls callBackKey. callBackKey notifies each
 * listener and then re-sends the same key as an in-process local broadcast.
 */
package com.dream.api.manager.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.dream.api.infc.SideKeyListener;
import com.dream.api.infc.SideKeyManager;
import com.dream.api.manager.SDKManager;
import com.dream.api.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SideKeyManagerImpl_Default implements SideKeyManager {
    /**
     * Read from SDKManager when the instance is created and used by initReceiver from the
     * constructor, so the application context must be available before any subclass is built.
     */
    private Context mContext = SDKManager.getApplicationContext();
    /**
     * CopyOnWriteArrayList lets callBackKey iterate over a snapshot while listeners are added or
     * removed; a listener added twice is notified twice.
     */
    public List<SideKeyListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * 公共广播
     */
    private static final String BASE_SIDE_KEY_ACTION = "com.dream.side.key.action";
    private SideKeyReceiver mSideKeyReceiver;

    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;

    /**
     * The constructor calls the abstract addAction before subclass constructors and instance field
     * initialisers run, so overrides may rely only on static constants.
     */
    public SideKeyManagerImpl_Default() {
        initReceiver();
    }

    private void initReceiver() {
        // Registration happens once per instance; later calls from addSideKeyListener find the
        // receiver already set and do nothing.
        if (mSideKeyReceiver == null) {
            mSideKeyReceiver = new SideKeyReceiver();
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(BASE_SIDE_KEY_ACTION);
            // 各平台自定义的按键广播
            addAction(mIntentFilter);
            mContext.registerReceiver(mSideKeyReceiver, mIntentFilter);
        }
    }

    public abstract void addAction(IntentFilter intentFilter);

    public abstract void dealReceiveData(Intent intent);

    @Override
    public void addSideKeyListener(SideKeyListener listener) {
        initReceiver();
        if (listener != null) {
            mListeners.add(listener);
        }
    }


    @Override
    public void removeSideKeyListener(SideKeyListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /*
     * 回调按键状态给所有监听者，并发送本地按键广播
     */
    public void callBackKey(int keycode, int keyOperation) {
        LogUtil.d("callBackKey, keycode: " + keycode + " keyOperation: " + keyOperation);
        // Listeners are called synchronously on the receiving thread, before the local broadcast
        // is sent.
        for (SideKeyListener listener : mListeners) {
            listener.unsolKeyStatus(keycode, keyOperation);
        }
        sendKeyBroadcast(keycode, keyOperation);
    }


    private void sendKeyBroadcast(int keyCode, int keyOperation) {
        Intent newIntent = new Intent();
        newIntent.setAction("com.dream.api.keyEvent");
        newIntent.putExtra("keyCode", keyCode);
        newIntent.putExtra("operator", keyOperation);
        // LocalBroadcastManager delivers only to receivers registered with it in this process,
        // which read the extras keyCode and operator.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.sendBroadcast(newIntent);
    }

    /**
     * 根据广播通知获取Key广播
     */
    public class SideKeyReceiver extends BroadcastReceiver {

        private SideKeyReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                LogUtil.d("SideKeyManager action= " + action);
                if (BASE_SIDE_KEY_ACTION.equals(action)) { // 默认功能
                    // Missing extras default to keyCode 0 and operator -1 and are passed on
                    // without any mapping.
                    int keycode = intent.getIntExtra("keyCode", 0);
                    int operator = intent.getIntExtra("operator", -1);
                    callBackKey(keycode, operator);
                } else {
                    //在各平台去分别处理
                    dealReceiveData(intent);
                }
            }
        }
    }
}

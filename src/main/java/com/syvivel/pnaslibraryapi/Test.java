/*
 * Debug listener that subscribes to the default EventBus when its singleton is first created. On
 * the main thread, it logs the conversation list whenever the conversation table changes, and logs
 * every call-log entry with its sound record whenever the call-log table changes. Nothing is
 * received until getInstance has been called once.
 */
package com.syvivel.pnaslibraryapi;

import app.util2.LogUtil2;

import android.content.Context;

import com.syvivel.api.ZenlavioCallLog;
import com.syvivel.pnaslibraryapi.callback.CallLogConversationDataBaseChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.ConversationDataBaseChangedCallbackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Test {

    public static final String TAG = Test.class.getSimpleName();

    private static volatile Test instance = null;

    private final Context context;

    private Test() {
        context = PnasApplicationUtil.getInstance().getApplication();
        // Registering in the constructor ties the subscription to singleton creation. This class
        // never unregisters, so the instance stays subscribed for the life of the process.
        EventBus.getDefault().register(this);
    }

    /**
     * 单例模式
     *
     * @return Test实例
     */
    public static Test getInstance() {
        if (instance == null) {
            synchronized (Test.class) {
                if (instance == null) {
                    instance = new Test();
                }
            }
        }
        return instance;
    }


    /**
     * MAIN delivery means the list query and logging run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationDataBaseChangedCallbackEvent(final ConversationDataBaseChangedCallbackEvent event) {
        LogUtil2.info(TAG, "onConversationDataBaseChangedCallbackEvent:" + PnasConversationUtil.getInstance().getConversationList().toString());
    }

    /**
     * PNAS core callback function<br>
     * Monitor call log database table changes<br>
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallLogConversationDataBaseChangedCallbackEvent(final CallLogConversationDataBaseChangedCallbackEvent event) {
        LogUtil2.debug(TAG, "onCallLogConversationDataBaseChangedCallbackEvent()" + PnasCallLogUtil.getInstance().getCallLogConversationList().toString());
        // The call-log list is fetched twice, once for the summary line above and again for this
        // loop.
        for (ZenlavioCallLog callLog : PnasCallLogUtil.getInstance().getCallLogConversationList()) {
            LogUtil2.debug(TAG, "getCallSoundRecord callLog:" + callLog.toString() + ", callSoundRecord:" + PnasCallLogUtil.getInstance().getCallSoundRecord(callLog).toString());
        }
    }

}

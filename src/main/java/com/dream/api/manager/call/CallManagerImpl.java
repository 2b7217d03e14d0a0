/*
 * Provides the shared base for the call managers: it stores the application context, keeps the
 * list of CallManagerListener callbacks and registers one broadcast receiver when an instance is
 * built. The receiver sends environment-release broadcasts to every listener, then passes every
 * received intent to the subclass through onAnalysisBroadcast. Subclasses widen the intent filter
 * by overriding addBroadcastActions and replace the empty or default call methods. In the base,
 * every call request is refused, both status getters report -1 and priorities pass through
 * unchanged.
 */
package com.dream.api.manager.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dream.api.bean.GroupBean;
import com.dream.api.infc.CallManager;
import com.dream.api.infc.CallManagerListener;
import com.dream.api.manager.SDKManager;
import com.dream.api.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// 类过程已实现 CallManager 接口，但重写时需继承此类：
// nb：CallManagerImpl_NB
// pnc：CallManagerImpl_PNC
// mnc：CallManagerImpl_MNC360

public abstract class CallManagerImpl implements CallManager {
    private final String TAG = getClass().getSimpleName();
    public Context mContext;
    /**
     * Copy-on-write list, so the receiver and device callbacks iterate over a snapshot while
     * listeners are added or removed from other threads, without ConcurrentModificationException.
     */
    public List<CallManagerListener> listenerList = new CopyOnWriteArrayList<>();
    /**
     * Connection state shared with subclasses, where -1 means no result yet; the base never reads
     * it, and its addCallManagerListener ignores it.
     */
    public int apiConnectedStatus = -1;

    public static final String RESULT_UNSOL_DATA = "result_unsol_data";
    public static final String ACTION_TFTSB_P_CALL_LOG = "com.dream.action.tftsb_p_call_log";
    //release env call
    public static final String ACTION_NEED_ENVIRONMENT_BREAK = "com.dream.REQUEST_HARDWARE_ACTION";
    public static final String ACTION_THIRD_CALL_STATUS = "com.dream.action.DREAM_POC_CALL_STATUS";
    public static final String ACTION_DREAM_ACTIVE_CALL_TYPE_CHANGED = "com.dream.action.ACTIVE_CALL_TYPE_CHANGED";
    public static final String ACTION_RECORD_VIDEO_RELEASE = "com.media.release";

    private CallTypeReceiver callTypeReceiver;

    /**
     * The context must be set before initReceiver, because registration uses it. The overridable
     * addBroadcastActions is called from inside this constructor, so an override runs before the
     * subclass fields and constructor body exist and may only rely on constants or base state.
     */
    public CallManagerImpl() {
        mContext = SDKManager.getApplicationContext();
        initReceiver();
    }

    private void initReceiver() {
        // The null check limits registration to once per instance.
        if (callTypeReceiver == null) {
            callTypeReceiver = new CallTypeReceiver();
            IntentFilter intent = new IntentFilter();
            addBroadcastActions(intent);
            mContext.registerReceiver(callTypeReceiver, intent);
        }
    }

    /**
     * 添加广播事件
     *
     * @param intent 事件意图
     */
    public void addBroadcastActions(IntentFilter intent) {
        // An override that skips the super call loses these two actions, and with them the
        // environment-release dispatch below.
        intent.addAction(ACTION_THIRD_CALL_STATUS);
        intent.addAction(ACTION_NEED_ENVIRONMENT_BREAK);
    }

    @Override
    public void removeCallManagerListener(CallManagerListener listener) {
        // A null listener is ignored, and removing one that was never added changes nothing.
        if (listener != null) {
            LogUtil.d("removeCallManagerListener listener=" + listener.toString());
            listenerList.remove(listener);
        }
    }

    @Override
    public void addCallManagerListener(CallManagerListener listener) {
        LogUtil.d("impl addCallManagerListener listener=" + listener);
        // Duplicates are not filtered, so a listener added twice receives every callback twice.
        // The new listener is told at once that the API is connected, whatever apiConnectedStatus
        // holds.
        if (listener != null) {
            listenerList.add(listener);
            // pnc、mnc 均默认连上
            listener.onApiConnected(true);
        }
    }

    @Override
    public void notifyPocConnected() {

    }

    @Override
    public void notifyPocDisconnected() {

    }

    @Override
    public void notifyPocId(String pocIdNum, String pocIdName) {

    }

    @Override
    public void notifyPocInfoToNb(String contactName, String contactId, int contactType) {

    }

    @Override
    public void notifyPocDetailCallStatus(int priority, int status) {

    }

    /**
     * Base default: both permission checks refuse every priority until a subclass overrides them.
     */
    @Override
    public boolean isPocAllowedInitiateCall(int priority) {
        return false;
    }

    @Override
    public boolean isPocAllowedAcceptCall(int priority) {
        return false;
    }

    @Override
    public void notifyPocActivityStatus(boolean isTalkingOnPoc) {

    }

    @Override
    public void notifyPocCallStatus(String openOrDel, int status, boolean
            isStartOrDel) {
    }

    /**
     * -1 is what callers get when a subclass supplies no status source.
     */
    @Override
    public int getPocCallStatus() {
        return -1;
    }

    @Override
    public int getNbCallStatus() {
        return -1;
    }

    /**
     * Identity mapping in the base; CallManagerImpl_NB replaces both conversions with real tables.
     */
    public int getDevicePriority(int status) {
        return status;
    }

    public int getPocPriority(int status) {
        return status;
    }

    @Override
    public void setDefaultContactName(String contactName) {

    }

    @Override
    public void setCallingContactName(String talkingName, String callContactName, int callType) {
        // 这个接口目前只是nb有，pnc和mnc的没有
    }

    @Override
    public void notifyPocCallStatus(String openOrDel, int status, boolean isStartOrDel, int groupType) {
        // groupType 主要用于 nb
    }

    /**
     * The base returns null, so callers must handle null here, while the NB override always
     * returns a bean.
     */
    @Override
    public GroupBean isAllowedInitiateCallForGroupInfo(int priority) {
        // 这个接口目前只有 nb 会用到，pnc/mnc没用到，所以不作处理
        return null;
    }

    @Override
    public GroupBean isAllowedAcceptCallForGroupInfo(int priority) {
        return null;
    }

    public class CallTypeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, " action= " + intent.getAction());
            // For the environment-release action, each listener receives the intent's "type"
            // extra, or 0 when the extra is absent.
            if (ACTION_NEED_ENVIRONMENT_BREAK.equals(action)) {
                for (CallManagerListener cmc : listenerList) {
                    int type = intent.getIntExtra("type", 0);
                    cmc.releaseEnvironmentCall(type);
                }
            }
            // Runs for every action, including the one handled above, so subclasses see all
            // registered broadcasts.
            onAnalysisBroadcast(context, intent);
        }
    }

    /**
     * Called from onReceive for each matching broadcast; implementations pick the actions they
     * care about and ignore the rest.
     */
    public abstract void onAnalysisBroadcast(Context context, Intent intent);
}

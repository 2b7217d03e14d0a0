/*
 * Supplies the same PNC hooks as the other devices, but takes the manager from
 * DreamInterfaceManager.getInstance() instead of a system-service lookup. It also listens for the
 * "com.media.release" broadcast and, after the shared active-call handling in the base class,
 * tells every listener recordOrVideoRelease.
 */
package com.dream.api.manager.call;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.dream.DreamInterfaceManager;
import android.provider.Settings;

import com.dream.api.infc.CallManagerListener;

public class CallManagerImpl_PNC550 extends CallManagerImpl_PNC {

    private DreamInterfaceManager mDreamManager;

    private CallManagerImpl_PNC550() {
        mDreamManager = DreamInterfaceManager.getInstance();
    }

    @Override
    public void addBroadcastActions(IntentFilter intentFilter) {
        super.addBroadcastActions(intentFilter);

        //底层录音录像释放的广播
        intentFilter.addAction("com.media.release");
    }

    @Override
    public void onAnalysisBroadcast(Context context, Intent intent) {
        // Base handling runs first, so active-call transitions are still processed. The release
        // callback below is called directly rather than through mUIHandler, so it runs on the
        // thread that calls onAnalysisBroadcast.
        super.onAnalysisBroadcast(context,intent);
        String action = intent.getAction();
        //收到录音录像释放的广播，直接通知监听
        if("com.media.release".equals(action)){
            for (CallManagerListener callManagerListener : listenerList){
                callManagerListener.recordOrVideoRelease();
            }
        }
    }

    @Override
    public int getActiveCallType() {
        return mDreamManager.handup_getActiveCallType();
    }

    @Override
    public int getActiveCallPriority() {
        return mDreamManager.handup_getActiveCallPriority();
    }

    @Override
    public int setActiveCallType(int type) {
        return mDreamManager.handup_setActiveCallType(type);
    }

    @Override
    public int setActiveCallTypePriority(int type, int priority) {
        return mDreamManager.handup_setActiveCallTypePriority(type, priority);
    }

    @Override
    public void clearActiveCallType(int type) {
        mDreamManager.handup_clearActiveCallType(type);
    }

    @Override
    public int getPreferredCallPriority() {
        // A default of 2 means PREFERRED_NONE, so POC loses ties with phone calls unless the
        // setting is 0.
        return Settings.Secure.getInt(mContext.getContentResolver(), "preferred_voice_call_and_poc_priority_mode", 2);
    }

    @Override
    public String getActiveCallTypeChangedBroadcastAction() {
        return "com.dream.action.ACTIVE_CALL_TYPE_CHANGED";
    }
}

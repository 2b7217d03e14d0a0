/*
 * Passes active-call type and priority queries and updates straight to the platform's
 * dream_interface_service, and reads the preferred call priority mode from secure settings; every
 * other behaviour comes from CallManagerImpl_PNC.
 */
package com.dream.api.manager.call;

import android.annotation.SuppressLint;
import android.dream.DreamInterfaceManager;
import android.provider.Settings;

/**
 * 这里针对的是 mnc 360
 * 需要处理 MNC/PNC 独有的方法接口
 */
@SuppressLint("WrongConstant")
public class CallManagerImpl_MNC360 extends CallManagerImpl_PNC {
    private DreamInterfaceManager mDreamManager;

    /**
     * Runs after the base constructor, so mContext is already set; every method below requires the
     * service to be present on the device.
     */
    private CallManagerImpl_MNC360() {
        mDreamManager = (DreamInterfaceManager) mContext.getSystemService("dream_interface_service");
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
    public int setActiveCallType(@Constant.CallType int type) {
        return mDreamManager.handup_setActiveCallType(type);
    }

    @Override
    public int setActiveCallTypePriority(@Constant.CallType int type, int priority) {
        return mDreamManager.handup_setActiveCallTypePriority(type, priority);
    }

    @Override
    public void clearActiveCallType(@Constant.CallType int type) {
        mDreamManager.handup_clearActiveCallType(type);
    }

    /**
     * Clients can register for this action to hear when the active call type changes.
     */
    @Override
    public String getActiveCallTypeChangedBroadcastAction() {
        return ACTION_DREAM_ACTIVE_CALL_TYPE_CHANGED;
    }

    /**
     * 获取POC/PNC优先级
     * mnc 系列有的接口
     */

    @Override
    public int getPreferredCallPriority() {
        // Reads the secure setting and returns 2 when it has never been written.
        return Settings.Secure.getInt(mContext.getContentResolver(),
                "preferred_voice_call_and_poc_priority_mode", 2);
    }

}

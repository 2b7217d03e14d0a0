/*
 * Binds the PNC hooks to the DreamInterfaceManager obtained from the system service named
 * "dream_interface_service", with each hook a direct handup_ call. The preferred mode is read from
 * a secure setting that defaults to 2 (PREFERRED_NONE). The change broadcast is
 * ACTIVE_CALL_TYPE_CHANGED.
 */
package com.dream.api.manager.call;

import android.annotation.SuppressLint;
import android.dream.DreamInterfaceManager;
import android.provider.Settings;

@SuppressLint("WrongConstant")
public class CallManagerImpl_PNC360S extends CallManagerImpl_PNC {

    private DreamInterfaceManager mDreamManager;

    private CallManagerImpl_PNC360S() {
        // mContext is dereferenced here, so the base class must have set it before this
        // constructor body runs.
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
        return Settings.Secure.getInt(mContext.getContentResolver(), "preferred_voice_call_and_poc_priority_mode", 2);
    }

    @Override
    public String getActiveCallTypeChangedBroadcastAction() {
        return "com.dream.action.ACTIVE_CALL_TYPE_CHANGED";
    }
}

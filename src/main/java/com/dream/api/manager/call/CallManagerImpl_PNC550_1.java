/*
 * Adapts the base PNC call manager to a device whose DreamInterfaceManager handles busy-line call
 * type and priority. Reading and setting the type call the manager directly. The two priority
 * methods look up their targets by name at runtime, so a missing method surfaces as a
 * NoSuchMethodError. The class also listens for the media-release broadcast, passes it to every
 * registered listener, and reads the preferred priority mode from secure settings.
 */
package com.dream.api.manager.call;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.dream.DreamInterfaceManager;
import android.provider.Settings;

import com.dream.api.infc.CallManagerListener;
import com.dream.api.utils.ClassUtil;

public class CallManagerImpl_PNC550_1 extends CallManagerImpl_PNC {

    private DreamInterfaceManager mDreamManager = null;

    /**
     * Private, so instances can only be created from inside the class or by reflection; the
     * manager handle is fetched once here and reused by every busy-line call.
     */
    private CallManagerImpl_PNC550_1() {
        super();
        mDreamManager = DreamInterfaceManager.getInstance();

    }



    @Override
    public void addBroadcastActions(IntentFilter filter) {
        super.addBroadcastActions(filter);
        // Added after the base actions so the receiver also gets media-release events, which
        // onAnalysisBroadcast forwards.
        filter.addAction("com.media.release");
    }

    @Override
    public void onAnalysisBroadcast(Context context, Intent intent) {
        super.onAnalysisBroadcast(context, intent);
        final String action = intent.getAction();
        if ("com.media.release".equals(action)) {
            for (CallManagerListener l : listenerList) {
                l.recordOrVideoRelease();
            }
        }
    }

    /**
     * 获取当前占线的呼叫类型
     *
     * @return 当前占线的呼叫类型
     */
    @Override
    public int getActiveCallType() {
        return mDreamManager.handup_getActiveCallType();
    }

    /**
     * 获取当前占线的呼叫优先级（通过反射调用）
     *
     * @return 当前占线的呼叫优先级，无结果时为0
     */
    @Override
    public int getActiveCallPriority() {
        try {
            // Null parameter types and null arguments select the no-argument method.
            final Object obj = ClassUtil.reflectMethod(mDreamManager, "handup_getActiveCallPriority", null, null);
            return obj == null ? 0 : ((int) obj);
        } catch (NoSuchMethodException e) {
            // Rethrown as an unchecked error because an overriding method cannot add a checked
            // exception to its signature.
            throw new NoSuchMethodError(e.getMessage());
        }
    }

    /**
     * 设置当前占线的呼叫类型
     *
     * @param type 呼叫类型
     */
    @Override
    public int setActiveCallType(int type) {
        return mDreamManager.handup_setActiveCallType(type);
    }

    /**
     * 设置当前占线的呼叫类型和优先级（通过反射调用）
     *
     * @param type     呼叫类型
     * @param priority 呼叫优先级
     * @return 设置结果，无结果时为0
     */
    @Override
    public int setActiveCallTypePriority(int type, int priority) {
        try {
            final Object obj = ClassUtil.reflectMethod(mDreamManager, "handup_setActiveCallTypePriority",
                    new Class[]{int.class, int.class}, new Object[]{type, priority});
            return obj != null ? (int) obj : 0;
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(e.getMessage());
        }
    }

    @Override
    public void clearActiveCallType(int type) {
        mDreamManager.handup_clearActiveCallType(type);
    }

    @Override
    public int getPreferredCallPriority() {
        // Falls back to 2 when the setting has never been written.
        return Settings.Secure.getInt(mContext.getContentResolver(),
                "preferred_voice_call_and_poc_priority_mode", 2);
    }

    @Override
    public String getActiveCallTypeChangedBroadcastAction() {
        return "com.dream.action.ACTIVE_CALL_TYPE_CHANGED";
    }
}

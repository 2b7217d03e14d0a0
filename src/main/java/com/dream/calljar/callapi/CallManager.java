/*
 * Facade that an app builds with its Context to reach the DrmCallApi client. The constructor
 * records the caller's package name and passes it, with the connection-state listener, into one
 * DrmCallApi. Every other method forwards to that DrmCallApi, adding the stored package name where
 * the call needs the caller's identity. Deprecated boolean emergency-flag variants sit alongside
 * the priority-based methods. The class keeps no released flag, so calls made after release()
 * still go to the same DrmCallApi.
 */
package com.dream.calljar.callapi;

import android.content.Context;
import android.util.Log;

import com.dream.calljar.listener.IPttEventListener;
import com.dream.calljar.listener.IPttStatusListener;

public class CallManager {
    /**
     * Tag<br/>
     * <p>
     */
    private final String tag = CallManager.class.getSimpleName();

    /**
     * 呼叫api<br/>
     * <p>
     */
    private DrmCallApi mDrmCallApi = null;

    /**
     * 调用者package
     *
     */
    private String contextPackage = null;

    public CallManager(Context context, DrmCallApi.DrmCallApiConnectStateListener callApiServiceConnectStatusListener) {

        // context is dereferenced here, so it must be non-null.
        contextPackage = context.getPackageName();
        mDrmCallApi = new DrmCallApi(context, callApiServiceConnectStatusListener, contextPackage);

        Log.d(tag, "CallManager contextPackage:" + contextPackage);

    }

    /**
     * 通知POC连接建立
     * <p>
     */
    public void notifyPocConnected() {
        // Uses the fixed priority 9, the same value notifyPocDisconnected passes to enableNbPtt,
        // so a connect/disconnect pair stays matched. The boolean result is discarded.
        mDrmCallApi.disableNbPtt(9, contextPackage);

    }

    /**
     * 通知POC连接断开
     * <p>
     */
    public void notifyPocDisconnected() {

        // Must use the same priority as notifyPocConnected to undo its disable.
        mDrmCallApi.enableNbPtt(9, contextPackage);
    }

    /**
     * 判断POC是否可以接收呼叫
     * <p>
     * 
     * @return POC是否可以接收呼叫
     */
    public boolean isPocAllowedAcceptCall(int callPriority) {
        // callPriority is passed through unchanged; the decision is made entirely by DrmCallApi.
        return mDrmCallApi.isPocAllowedAcceptCall(callPriority);
    }

    /**
     * 判断POC是否可以发起呼叫
     * <p>
     * 
     * @return POC是否可以发起呼叫
     */
    public boolean isPocAllowedInitiateCall(int callPriority) {
        return mDrmCallApi.isPocAllowedInitiateCall(callPriority);
    }

    /**
     * 通知POC当前通话状态
     * <p>
     * 
     * @param isEnd 通话是否结束
     */
    public void notifyPocCallStatus(String callFlag, int callPriority, boolean isEnd) {

        // callFlag, priority and end flag are forwarded as given.
        mDrmCallApi.notifyPocCallStatus(callFlag, callPriority, isEnd);
    }

    /**
     * 通知Activity处于onResume或onPause
     * <p>
     * 
     * @param isActive 是否Resumed
     */
    public void notifyPocActivityStatus(boolean isActive) {
        mDrmCallApi.notifyPocActivityStatus(isActive);
    }

    /**
     * 增加Ptt状态监听器
     * <p>
     * 
     * @param listener
     */
    public void addPttStatusListener(IPttStatusListener listener) {
        // Listener bookkeeping lives in DrmCallApi; this class keeps no copy.
        mDrmCallApi.addPttStatusListener(listener);
    }

    /**
     * 移除Ptt状态的监听器
     * <p>
     * 
     * @param listener
     */
    public void removePttStatusListener(IPttStatusListener listener) {

        mDrmCallApi.removePttStatusListener(listener);
    }

    /**
     * 添加Ptt事件监听器
     * <p>
     * 
     * @param listener
     */
    public void addPttEventListener(IPttEventListener listener) {
        mDrmCallApi.addPttEventListener(listener);
    }

    /**
     * 移除Ptt事件监听器
     * <p>
     * 
     * @param listener
     */
    public void removePttEventListener(IPttEventListener listener) {
        mDrmCallApi.removePttEventListener(listener);
    }

    /**
     * 释放DrmCallApi
     * <p>
     */
    public void release() {
        // Call when done with this manager.
        mDrmCallApi.release();
    }

    /**
     * 禁用
     * <p>
     * @return 是否禁用成功
     */
    @Deprecated
    public boolean disableNbPtt(int localPriority) {
        // Unlike notifyPocConnected, the caller supplies the priority; the stored package name is
        // still added.
        return mDrmCallApi.disableNbPtt(localPriority, contextPackage);
    }

    /**
     * 启用
     * <p>
     * @return 是否启用成功
     */
    @Deprecated
    public boolean enableNbPtt(int localPriority) {
        return mDrmCallApi.enableNbPtt(localPriority, contextPackage);
    }

    /**
     * 判断POC是否可以接收呼叫
     * <p>
     * 
     * @return POC是否可以接收呼叫
     */
    @Deprecated
    public boolean isAllowedPocHandleIncomingCall(boolean isEmg) {
        // Takes an emergency flag rather than a priority.
        return mDrmCallApi.isAllowedPocHandleIncomingCall(isEmg);
    }

    /**
     * 判断POC是否可以发起呼叫
     * <p>
     * 
     * @return POC是否可以发起呼叫
     */
    @Deprecated
    public boolean isAllowedPocSetupCall(boolean isEmg) {
        return mDrmCallApi.isAllowedPocSetupCall(isEmg);
    }

    /**
     * 通知POC当前通话状态
     * <p>
     * 
     * @param isEmg 是否是紧急呼叫
     * @param isEnd 通话是否结束
     */
    @Deprecated
    public void notifyPocCallStatus(String callFlag, boolean isEmg, boolean isEnd) {

        mDrmCallApi.notifyPocCallStatus(callFlag, isEmg, isEnd);
    }

}

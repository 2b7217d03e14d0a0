/*
 * Base behaviour for ordinary Android phones. attach stores the service and adapter for subclasses
 * and starts a telephony call-state listener. While the cellular line is off-hook, canReceiveCall
 * and canStartCall refuse, and each change into off-hook is reported to the adapter as a platform
 * incoming call. release stops the listener, and registration, session and resume notifications
 * are ignored. Subclasses call super.attach before their own setup and super.release before their
 * own teardown.
 */
package app.terminal;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.util2.LogUtil2;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.service.ZenlavioService;

/**
 * 通用设备
 */
public class GeneralTerminalManager extends TerminalManagerBase {

    /**
     * Kept so that subclasses can unregister their receivers on the same context they registered
     * them with.
     */
    public ZenlavioService service2;
    public TelephonyManager telephonyManager;
    public CallStateListener phoneListener;
    public TerminalAdapterAgent adapter;

    //----------------------------------------------------- on/off ------------------------------------------------------------

    // 不需要处理
    @Override
    public void setRegistered(boolean value) {
    }

    // 不需要处理
    @Override
    public void setCallSession(ZenlavioCallSession currentCallSession) {
    }

    // 初始化终端
    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);
        service2 = service;
        this.adapter = adapter;
        telephonyManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        phoneListener = new CallStateListener();
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    // 能否接收呼叫
    @Override
    public boolean canReceiveCall(int prio, int pend) {
        // Queries the live call state rather than the cached getCallState field. Before attach,
        // telephonyManager is null and the call is allowed. RINGING and IDLE both return true;
        // only OFFHOOK blocks.
        if (telephonyManager != null && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            LogUtil2.debug("TerminalManagerGeneral", "is in GSM call now!");
            return false;
        }
        return true;
    }

    // 能否发起呼叫
    @Override
    public boolean canStartCall(int prio, int pend) {
        if (telephonyManager != null && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            LogUtil2.debug("TerminalManagerGeneral", "is in GSM call now!");
            return false;
        }
        return true;
    }

    // 释放资源
    @Override
    public void release() {
        if (phoneListener != null) {
            LogUtil2.debug("TerminalManagerGeneral", "Unregister telephony receiver");
            // LISTEN_NONE detaches the listener, and nulling the field turns a repeated release
            // into a no-op.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
    }

    // 不需要处理
    @Override
    public void setResumed(boolean value) {
    }

    //----------------------------------------------------- business functions ------------------------------------------------------------

    public int getCallState = 0;

    // 电话状态监听
    public class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            getCallState = state;

            // Fires on every change into off-hook, whether the cellular call was dialled or
            // answered, so the adapter hears about both.
            if (getCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                LogUtil2.debug("TerminalManagerGeneral", "is in GSM call now!");
                if (adapter != null) {
                    adapter.onPlatformIncomingCall();
                }
            }
        }
    }

}

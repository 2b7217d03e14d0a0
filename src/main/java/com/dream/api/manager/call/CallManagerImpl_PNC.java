/*
 * Shared call arbitration for devices whose platform exposes an active-call type and priority.
 * Subclasses supply those platform hooks. This class decides whether POC may start or accept a
 * call, tracks ongoing POC calls and mirrors them into the platform state. POC priorities (0, 1,
 * 2, 3, 20) are mapped to an internal 0–100 scale by CallPriority. PoCManager keeps one entry per
 * call flag, publishes the highest priority as the platform's PTT call and reports it back on the
 * POC scale. The active-call-changed broadcast drives phone enter and end events and ends all POC
 * calls when another call type takes over.
 */
package com.dream.api.manager.call;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.dream.DreamInterfaceManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dream.api.infc.CallManagerListener;
import com.dream.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/***************************************************
 * 文件描述：过渡之前包含PNC的设备都使用这个Impl，
 *          主要是底层handup接口已经所有机器尽量统一
 *          但是部分机器有加个性化点不能统一，就写到继承PNC的类中
 *
 * 继承该类的设备包括380、360S、550
 *
 **************************************************/
public abstract class CallManagerImpl_PNC extends CallManagerImpl {
    public static final String TAG = "CallManager";
    /**
     * Message codes for mUIHandler. MSG_UNSOL_POC_CALL_STATUS carries the POC-scale priority as a
     * boxed Integer in obj; the others carry nothing.
     */
    public static final int MSG_UNSOL_POC_CALL_STATUS = 1;
    public static final int MSG_END_ALL_POC_CALL = 2;
    public static final int MSG_ON_PHONE_CALL_ENTER = 3;
    public static final int MSG_ON_PHONE_CALL_END = 4;
    private DreamInterfaceManager mDreamManager;
    private PoCManager mPoCManager;
    /**
     * Bound to the main looper, so every listener callback made here runs on the main thread,
     * whichever thread PoCManager was called from. Messages are handled in the order posted.
     */
    public Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UNSOL_POC_CALL_STATUS:
                    int pocPriority = (int) msg.obj;
                    for (CallManagerListener callManagerListener : listenerList){
                        callManagerListener.unsolPocCallStatus(pocPriority);
                    }
                    break;
                case MSG_END_ALL_POC_CALL:
                    for (CallManagerListener callManagerListener : listenerList){
                        callManagerListener.endAllPocCall();
                    }
                    break;
                case MSG_ON_PHONE_CALL_ENTER:
                    for (CallManagerListener callManagerListener : listenerList){
                        callManagerListener.onPhoneCallEnter();
                    }
                    break;
                case MSG_ON_PHONE_CALL_END:
                    for (CallManagerListener callManagerListener : listenerList){
                        callManagerListener.onPhoneCallEnd();
                    }
                    break;
            }
        }
    };

    /**
     * Created lazily on first use; its constructor clears the platform's PTT entry.
     */
    public PoCManager getPoCManager() {
        if (mPoCManager == null) {
            mPoCManager = new PoCManager();
        }
        return mPoCManager;
    }

    @Override
    public int getPocCallStatus() {
        // isInPocCall gives the highest tracked internal priority (NONE when nothing is tracked),
        // which is converted back, e.g. 60 → 2.
        int pocPriority = getPoCManager().isInPocCall();
        return getPocPriority(pocPriority);
    }

    @Override
    public boolean isPocAllowedInitiateCall(int pocPriority) {
        LogUtil.d("CallManagerImpl_PNC pocPriority= " + pocPriority);
        // Initiating and accepting share one rule.
        return isPoCAllowParticipate(pocPriority);
    }

    @Override
    public boolean isPocAllowedAcceptCall(int pocPriority) {
        LogUtil.d("CallManagerImpl_PNC pocPriority= " + pocPriority);
        return isPoCAllowParticipate(pocPriority);
    }

    /**
     * Trace: POC 2 becomes 60; against an active VoLTE call at 30, 60 − 30 > 0, so POC is allowed.
     * POC 3 becomes 30, a tie; it is allowed only if the active call is a phone call and the
     * preferred setting is PREFERRED_POC (0).
     */
    private boolean isPoCAllowParticipate(int pocPriority) {
        int activeCallType = getActiveCallType();
        // With no active call, or an active PTT call, POC is allowed without any priority check.
        if (CallType.isNoCall(activeCallType) || CallType.isPoCCall(activeCallType)) {
            return true;
        }
        pocPriority = getDevicePriority(pocPriority);
        // Falls back to a derived priority when the platform lacks the priority getter.
        int activeCallPriority = safeGetActiveCallPriority();
        if (CallPriority.compare(pocPriority, activeCallPriority) > 0) {
            return true;
        }
        if (CallPriority.compare(pocPriority, activeCallPriority) == 0
                && CallType.isPhoneCall(activeCallType)) {
            int preferredCallPriority = getPreferredCallPriority();
            if (PreferredPriority.isPoCPreferred(preferredCallPriority)) {
                return true;
            }
        }
        return false;
    }

    /**
     * These notifications have no effect on these devices; POC state reaches the platform only
     * through notifyPocCallStatus.
     */
    @Override
    public void notifyPocConnected() {
    }

    @Override
    public void notifyPocDisconnected() {
    }

    @Override
    public void notifyPocId(String id, String name) {
    }

    @Override
    public void notifyPocDetailCallStatus(int callStatus, int callingStatus) {
    }

    @Override
    public void setDefaultContactName(String name) {
    }

    @Override
    public void setCallingContactName(String talkingName, String callContactName, int callType) {
    }

    @Override
    public void notifyPocCallStatus(String callFlag, int priority, boolean isEnd) {
        // Converted to the internal scale before storing, so PoCManager compares and publishes
        // 0–100 values.
        int pocPriority = getDevicePriority(priority);
        getPoCManager().notifyPocCallStatus(callFlag, pocPriority, isEnd);
    }

    @Override
    public void notifyPocCallStatus(String callFlag, int priority, boolean isEnd, int callType) {
        // callType is ignored here.
        notifyPocCallStatus(callFlag, priority, isEnd);
    }

    @Override
    public int getDevicePriority(int pocPriority) {
        // Unknown POC values map to NONE, just as 0 does.
        return CallPriority.formSDK(pocPriority);
    }

    @Override
    public int getPocPriority(int priority) {
        return CallPriority.toSDK(priority);
    }

    @Override
    public void addBroadcastActions(IntentFilter intentFilter) {
        super.addBroadcastActions(intentFilter);
        intentFilter.addAction(getActiveCallTypeChangedBroadcastAction());
    }

    @Override
    public void onAnalysisBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        // Flags are compared by equality with single CallType values. A flag with several bits set
        // therefore counts as neither a phone call nor a PTT call.
        if (action.equals(getActiveCallTypeChangedBroadcastAction())) {
            int preFlag = intent.getIntExtra("PRE_FLAG", 0);
            int prePri = intent.getIntExtra("PRE_PRIORITY", CallPriority.NORMAL);
            int newFlag = intent.getIntExtra("NEW_FLAG", 0);
            int newPri = intent.getIntExtra("NEW_PRIORITY", CallPriority.NORMAL);
            // Enter and end fire only when the call crosses the phone/non-phone boundary; a change
            // from 3G to VoLTE fires neither.
            if (!CallType.isPhoneCall(preFlag) && CallType.isPhoneCall(newFlag)) {
                mUIHandler.obtainMessage(MSG_ON_PHONE_CALL_ENTER).sendToTarget();
            } else if (CallType.isPhoneCall(preFlag) && !CallType.isPhoneCall(newFlag)) {
                mUIHandler.obtainMessage(MSG_ON_PHONE_CALL_END).sendToTarget();
            }
            // Another call type replacing PTT ends every tracked POC call. A change from PTT to no
            // call leaves the list as it is.
            if (CallType.isPoCCall(preFlag) && !CallType.isNoCall(newFlag) && !CallType.isPoCCall(newFlag)) {
                getPoCManager().endCall();
            }
        }
    }

    /**
     * NoSuchMethodError is the linkage error raised when the platform manager lacks the method.
     * The fallback treats any active call as NORMAL (30) and no call as NONE.
     */
    private int safeGetActiveCallPriority() {
        try {
            return getActiveCallPriority();
        } catch (NoSuchMethodError error) {
            logd("Not support getActiveCallPriority");
            return getActiveCallType() != CallType.NO_ACTIVE_CALL ? CallPriority.NORMAL : CallPriority.NONE;
        }
    }

    /**
     * 设置电话类型和优先级
     */
    private int safeSetActiveCallTypePriority(int type, int priority) {
        // Without the two-argument setter the type is still set, but the priority is dropped.
        try {
            return setActiveCallTypePriority(type, priority);
        } catch (NoSuchMethodError error) {
            logd("Not support setActiveCallTypePriority");
            return setActiveCallType(type);
        }
    }


    /**
     * The PoCManager constructor calls clearActiveCallType, so these hooks must work by the first
     * call to getPoCManager.
     */
    public abstract int getActiveCallType();

    public abstract int getActiveCallPriority();

    public abstract int getPreferredCallPriority();

    public abstract int setActiveCallType(int type);

    public abstract int setActiveCallTypePriority(int type, int priority);

    public abstract void clearActiveCallType(int type);

    public abstract String getActiveCallTypeChangedBroadcastAction();

    /**
     * Only PTT_CALL counts as POC, and only 3G and VoLTE count as phone calls.
     */
    public static final class CallType {
        public static final int NO_ACTIVE_CALL = 0;
        public static final int VOICE_3G_CALL = 0x01;
        public static final int VOLTE_CALL = 0x02;
        public static final int PTT_CALL = 0x04;
        public static final int FMC_CALL = 0x08;
        public static final int PTT_V2 = 0x16;

        private CallType() {
        }

        public static boolean isNoCall(int type) {
            return type == NO_ACTIVE_CALL;
        }

        public static boolean isPoCCall(int type) {
            return type == PTT_CALL;
        }

        public static boolean isPhoneCall(int type) {
            return type == VOICE_3G_CALL || type == VOLTE_CALL;
        }
    }

    /**
     * Larger means stronger, so compare returns the difference. All values lie in 0–100, so the
     * subtraction cannot overflow.
     */
    public static final class CallPriority {
        public static final int NONE = 0;
        public static final int ENVIRONMENT_MONITOR = 10;
        public static final int NORMAL = 30;
        public static final int PRE_EMPTIVE = 60;
        public static final int EMERGENCY = 100;

        private CallPriority() {
        }

        /**
         * POC scale to internal: 1→100, 2→60, 3→30, 20→10; 0 and anything else give NONE.
         */
        public static int formSDK(int pocPriority) {
            switch (pocPriority) {
                case 0:
                    return NONE;
                case 1:
                    return EMERGENCY;
                case 2:
                    return PRE_EMPTIVE;
                case 3:
                    return NORMAL;
                case 20:
                    return ENVIRONMENT_MONITOR;
            }
            return NONE;
        }

        /**
         * Inverse of formSDK. Unlisted internal values, such as a platform-reported 50, become 0.
         */
        public static int toSDK(int callPriority) {
            switch (callPriority) {
                case NONE:
                    return 0;
                case EMERGENCY:
                    return 1;
                case PRE_EMPTIVE:
                    return 2;
                case NORMAL:
                    return 3;
                case ENVIRONMENT_MONITOR:
                    return 20;
                default:
                    return 0;
            }
        }

        public static int compare(int priority1, int priority2) {
            return priority1 - priority2;
        }
    }

    /**
     * Values of the preferred-mode setting. Subclasses default it to 2 (PREFERRED_NONE), under
     * which a tie with a phone call denies POC.
     */
    public static final class PreferredPriority {
        public static final int PREFERRED_POC = 0;
        public static final int PREFERRED_PHONE = 1;
        public static final int PREFERRED_NONE = 2;

        public static boolean isPoCPreferred(int priority) {
            return priority == PREFERRED_POC;
        }

        public static boolean isPhonePreferred(int priority) {
            return priority == PREFERRED_PHONE;
        }
    }

    /**
     * As an inner class it uses the outer clearActiveCallType, safeSetActiveCallTypePriority and
     * mUIHandler. Its public methods synchronize on the PoCManager instance, which guards
     * mCallDataList.
     */
    public class PoCManager {
        private List<CallData> mCallDataList;

        public PoCManager() {
            clearActiveCallType(CallType.PTT_CALL);
            mCallDataList = new ArrayList<>();
        }

        /**
         * Maximum stored priority, starting from NONE; an entry stored as NONE does not raise it.
         */
        public synchronized int isInPocCall() {
            int priority = CallPriority.NONE;
            for (CallData callData : mCallDataList) {
                if (priority < callData.getPriority()) {
                    priority = callData.getPriority();
                }
            }
            logd("isInPocCall result=" + priority);
            return priority;
        }

        /**
         * 通知poc通话状态
         *
         * @param callFlag       通话源，可是号码，组号码，需要保证能够唯一标识一个poc通话状态
         * @param innerPriority  内部优先级，范围0-100
         * @param isEnd          通话是否结束
         */
        public synchronized void notifyPocCallStatus(String callFlag, int innerPriority, boolean isEnd) {
            logd("notifyPocCallStatus callFlag=" + callFlag + ",priority=" + innerPriority + ",isEnd=" + isEnd);
            // The flag is the key for matching later updates and ends, so empty or null flags are
            // rejected.
            if (TextUtils.isEmpty(callFlag)) {
                logd("notifyPocCallStatus error callFlag==null");
                return;
            }
            String number = callFlag;
            CallData activeCallData = null;
            for (CallData callData : mCallDataList) {
                // Matching uses exact string equality. Each flag has at most one entry, because an
                // entry is added only when no match exists.
                if (callData.getNumber().equals(number)) {
                    activeCallData = callData;
                    logd("activeCallData: " + activeCallData);
                    break;
                }
            }
            if (!isEnd) {
                if (activeCallData != null) {
                    activeCallData.setPriority(innerPriority);
                    logd("updateCallData: " + activeCallData);
                } else {
                    CallData callData = new CallData(number, innerPriority);
                    mCallDataList.add(callData);
                    logd("addCallData: " + callData);
                }
            } else {
                if (activeCallData != null) {
                    // The new priority shows only in the log line below, since the entry is
                    // removed next.
                    activeCallData.setPriority(innerPriority);
                    mCallDataList.remove(activeCallData);
                    logd("removeCallData: " + activeCallData);
                }
            }
            // An end for an unknown flag changes nothing and sends nothing; every other case
            // republishes. Trace: "A" at 60 and "B" at 30 publish 60 (listeners get 2). Ending "A"
            // publishes 30 (3). Ending "B" clears PTT and listeners get 0.
            if (!isEnd || activeCallData != null) {
                notifyPocCallStatusInternal(true);
            }
        }

        /**
         * 将poc通话状态通知到外面
         * @param byPoCSelf  是否由poc自身触发，是则同步设置底层当前活动电话类型
         */
        private void notifyPocCallStatusInternal(boolean byPoCSelf) {
            // Publishes the maximum, not the priority of the call just changed.
            int innerCallPriority = isInPocCall();
            // When the change did not come from POC itself (endCall after another call took over),
            // the platform state is left untouched.
            if (byPoCSelf) {
                if (innerCallPriority == CallPriority.NONE) {
                    clearActiveCallType(CallType.PTT_CALL);
                } else {
                    //设置当前活动电话类型为poc
                    safeSetActiveCallTypePriority(CallType.PTT_CALL, innerCallPriority);
                }
            }
            // Converted to the POC scale just before posting.
            innerCallPriority = getPocPriority(innerCallPriority);
            mUIHandler.obtainMessage(MSG_UNSOL_POC_CALL_STATUS, innerCallPriority).sendToTarget();
        }

        public synchronized void endCall() {
            // END_ALL is posted before the status update, and the handler delivers in order, so
            // endAllPocCall reaches listeners before unsolPocCallStatus(0).
            mCallDataList.clear();
            mUIHandler.obtainMessage(MSG_END_ALL_POC_CALL).sendToTarget();
            notifyPocCallStatusInternal(false);
        }

        /**
         * number is fixed at creation; priority is updated in place by notifyPocCallStatus.
         */
        public class CallData {
            private String number;
            private int priority;

            public CallData(String number, int priority) {
                this.number = number;
                this.priority = priority;
            }

            public String getNumber() {
                return number;
            }

            public int getPriority() {
                return priority;
            }

            public void setPriority(int priority) {
                this.priority = priority;
            }

            @Override
            public String toString() {
                return "CallData{" +
                        "number='" + number + '\'' +
                        ", priority=" + priority +
                        '}';
            }
        }
    }

    /**
     * Prefixes TAG, so messages read "CallManager: ...".
     */
    public void logd(String msg) {
        LogUtil.d(String.format("%s: %s", TAG, msg));
    }

}

/*
 * Binds the call manager to the NB device through DrmCallApi. The constructor connects to it,
 * records the connection result in apiConnectedStatus, and relays connection, phone-state and key
 * events to registered listeners or to the NB key listener. Permission checks convert API
 * priorities 1, 2, 3 and 20 to device priorities before asking DrmCallApi whether a call may start
 * or be accepted. notifyPocCallStatus tracks every active POC call in mCallFlagMap and reports
 * only the highest priority, so the start and end reports for one flag must pair up. Call-log
 * broadcasts are filtered and passed on to listeners as beans.
 */
package com.dream.api.manager.call;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.dsp.proxy.DspManager;
import android.dsp.tftsb.bean.DuTftsbPCallLog;
import android.util.Log;

import com.dream.api.bean.DuTftsbPCallLogBean;
import com.dream.api.bean.GroupBean;
import com.dream.api.infc.CallManagerListener;
import com.dream.api.utils.ClassUtil;
import com.dream.api.utils.LogUtil;
import com.dream.call.listener.DreamPhoneStateListener;
import com.dream.callapi.DrmCallApi;
import com.dream.callapi.poc.ResultInfo;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CallManagerImpl_NB extends CallManagerImpl {
    /**
     * Device-side priorities; getMaxDevicePriority takes the largest value, so emergency 2 wins
     * over pre-emptive 1, which wins over normal 0.
     */
    private static final int POC_PRE_EMPTIVE = 1;
    private static final int POC_EMERGENCY = 2;
    private static final int POC_NORMAL = 0;
    /**
     * Active POC calls keyed by the caller's call flag, each holding its device priority;
     * notifyPocCallStatus adds an entry on start and removes it on end, and a repeated flag
     * overwrites its earlier entry.
     */
    private Map<String, Integer> mCallFlagMap = new HashMap<>();
    private DrmCallApi mManager;
    private final String TAG = getClass().getSimpleName();
    /**
     * These hide the base constants of the same names and carry identical values.
     */
    public static final String ACTION_TFTSB_P_CALL_LOG = "com.dream.action.tftsb_p_call_log";
    public static final String ACTION_POC_ID = "com.poc.id";
    public static final String RESULT_UNSOL_DATA = "result_unsol_data";


    public CallManagerImpl_NB() {
        // Created in the constructor, so mManager is usable from every method; by now the base
        // constructor has set mContext and registered the receiver.
        mManager = new DrmCallApi(mContext, new DrmCallApi.DrmCallApiConnectStateListener() {
            @Override
            public void onApiConnectResult(int res) {
                LogUtil.d("nb device onApiConnectResult result = " + res);
                // A result of 0 means success and is stored as 1, and any other result is stored
                // as 0; addCallManagerListener replays the stored value to listeners added later.
                apiConnectedStatus = res == 0 ? 1 : 0;
                for (CallManagerListener cmc : listenerList) {
                    // error_none 为连接成功
                    cmc.onApiConnected(res == 0);
                }
            }

            @Override
            public void onApiDisconnected(int res) {
                // 2 marks a lost connection, so later listeners get onApiDisconnected instead of a
                // connect result.
                apiConnectedStatus = 2;
                LogUtil.d("nb device is disConnected result = " + res);
                for (CallManagerListener cmc : listenerList) {
                    cmc.onApiDisconnected();
                }
            }
        });

        mManager.addDreamPhoneStateListener(new DreamPhoneStateListener() {

            @Override
            public void onIncomingCall() {
                LogUtil.d("Impl_NB onIncomingCall listenerList size=" + listenerList.size());
                // An incoming phone call makes every listener end all of its POC calls.
                for (CallManagerListener cmc : listenerList) {
                    LogUtil.d("onIncomingCall listener=" + cmc.toString());
                    cmc.endAllPocCall();
                }
            }

            @Override
            public void onCallEnd() {
                LogUtil.d("Impl_NB onCallEnd listenerList size=" + listenerList.size());
                // The end of an NB or phone call is relayed to every listener.
                for (CallManagerListener cmc : listenerList) {
                    LogUtil.d("onIncomingCall listener=" + cmc.toString());
                    cmc.onNbAndPhoneCallEnd();
                }
            }

            @Override
            public void onNBRssiChange(int rssi) {

            }

            @Override
            public void hangUp() {

            }

            @Override
            public void onSetDefaultContact(String name) {

            }

            @Override
            public void onNewCallSetup(String name) {

            }

            @Override
            public void onPTT(boolean b) {
                LogUtil.d("Impl_NB onPTT b:" + b);
                // Each key callback is dropped when no NB key listener is set; otherwise it
                // forwards a fixed key code with a state, here 0 for true and 1 for false.
                if (ClassUtil.getNbKeyListener() != null) {
                    ClassUtil.getNbKeyListener().onNbKeyEvent(1001, b ? 0 : 1);
                }
            }

            @Override
            public void onTopButton(boolean b) {
                LogUtil.d("Impl_NB onTopButton b:" + b);
                if (ClassUtil.getNbKeyListener() != null) {
                    ClassUtil.getNbKeyListener().onNbKeyEvent(1002, b ? 0 : 1);
                }
            }

            @Override
            public void onTopButtonShortClick() {
                LogUtil.d("Impl_NB onTopButtonShortClick");
                if (ClassUtil.getNbKeyListener() != null) {
                    ClassUtil.getNbKeyListener().onNbKeyEvent(1002, 2);
                }
            }

            @Override
            public void onTopButtonLongClick() {
                LogUtil.d("Impl_NB onTopButtonLongClick");
                if (ClassUtil.getNbKeyListener() != null) {
                    ClassUtil.getNbKeyListener().onNbKeyEvent(1002, 4);
                }
            }

            @Override
            public void onChannelButtonChanged(boolean b) {
                LogUtil.d("Impl_NB onChannelButtonChanged b:" + b);
                if (ClassUtil.getNbKeyListener() != null) {
                    // true is sent as state 5 and false as state 6.
                    ClassUtil.getNbKeyListener().onNbKeyEvent(1006, b ? 5 : 6);
                }
            }

            @Override
            public void onExtraTopButton(boolean b, boolean isInternalTK) {
                LogUtil.d("Impl_NB onExtraTopButton b: " + b + " ,isInternalTK: " + isInternalTK);
                if (ClassUtil.getNbKeyListener() != null) {
                    // isInternalTK selects key code 1020, otherwise 1019; the short and long
                    // clicks below make the same choice and send states 2 and 4.
                    if (isInternalTK) {
                        ClassUtil.getNbKeyListener().onNbKeyEvent(1020, b ? 0 : 1);
                    } else {
                        ClassUtil.getNbKeyListener().onNbKeyEvent(1019, b ? 0 : 1);
                    }
                }
            }

            @Override
            public void onExtraTopButtonShortClick(boolean isInternalTK) {
                LogUtil.d("Impl_NB onExtraTopButtonShortClick isInternalTK: " + isInternalTK);
                if (ClassUtil.getNbKeyListener() != null) {
                    if (isInternalTK) {
                        ClassUtil.getNbKeyListener().onNbKeyEvent(1020, 2);
                    } else {
                        ClassUtil.getNbKeyListener().onNbKeyEvent(1019, 2);
                    }
                }
            }

            @Override
            public void onExtraTopButtonLongClick(boolean isInternalTK) {
                LogUtil.d("Impl_NB onExtraTopButtonLongClick isInternalTK: " + isInternalTK);
                if (ClassUtil.getNbKeyListener() != null) {
                    if (isInternalTK) {
                        ClassUtil.getNbKeyListener().onNbKeyEvent(1020, 4);
                    } else {
                        ClassUtil.getNbKeyListener().onNbKeyEvent(1019, 4);
                    }
                }
            }
        });
    }

    @Override
    public void addBroadcastActions(IntentFilter intent) {
        // Keeps the base actions and adds the call-log action; this runs during the base
        // constructor, so it uses only constants.
        super.addBroadcastActions(intent);
        intent.addAction(ACTION_TFTSB_P_CALL_LOG);
    }

    @Override
    public void onAnalysisBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, " action= " + action);
        // Only the call-log action is handled here, since the base receiver has already dispatched
        // environment-release intents.
        if (ACTION_TFTSB_P_CALL_LOG.equals(action)) {
            for (CallManagerListener cmc : listenerList) {
                // The parcelable is read and a new bean is built for each listener, so with no
                // listeners nothing is parsed.
                DuTftsbPCallLog duTftsbPCallLog = intent.getParcelableExtra(RESULT_UNSOL_DATA);
                DuTftsbPCallLogBean duTftsbPCallLogBean =
                        new DuTftsbPCallLogBean(
                                duTftsbPCallLog.type,
                                duTftsbPCallLog.numtye,
                                duTftsbPCallLog.year,
                                duTftsbPCallLog.month,
                                duTftsbPCallLog.day,
                                duTftsbPCallLog.hour,
                                duTftsbPCallLog.minute,
                                duTftsbPCallLog.number,
                                duTftsbPCallLog.CallMode);
                // Only log records of type 1, 2, 4 or 5 reach listeners; every other type is
                // dropped.
                if (duTftsbPCallLog.type == 5
                        || duTftsbPCallLog.type == 4
                        || duTftsbPCallLog.type == 2
                        || duTftsbPCallLog.type == 1) {

                    cmc.notifyBuildSuccessCallInfo(duTftsbPCallLogBean);
                    Log.d(TAG, " duTftsbPCallLog= " + duTftsbPCallLog.toString());
                }
            }
        }
    }

    /**
     * 注册监听回调，并按当前连接状态作出回调
     */
    @Override
    public void addCallManagerListener(CallManagerListener listener) {
        LogUtil.d("impl_nb addCallManagerListener listener=" + listener);
        if (listener != null) {
            listenerList.add(listener);
            // Replays the current connection state: 0 reports failure, 1 success and 2
            // disconnection. At -1 nothing is sent; the listener hears the result when
            // onApiConnectResult later loops over listenerList.
            if (apiConnectedStatus == 0) {
                listener.onApiConnected(false);
            } else if (apiConnectedStatus == 1) {
                listener.onApiConnected(true);
            } else if (apiConnectedStatus == 2) {// disconnect
                listener.onApiDisconnected();
            }
        }
    }

    @Override
    public boolean isPocAllowedAcceptCall(int priority) {
        // Priorities other than 1, 2, 3 and 20 are refused without asking the device.
        if (!isPriorityAvailable(priority) && priority != 20) {
            LogUtil.e("the priority input only support 1 ,2 ,3 or 20");
            return false;
        }
        // 20 converts to the same device priority as 3, so both ask the device with POC_NORMAL.
        return mManager.isAllowedAcceptCall(getDevicePriority(priority));
    }

    @Override
    public boolean isPocAllowedInitiateCall(int priority) {
        if (!isPriorityAvailable(priority) && priority != 20) {
            LogUtil.e("the priority input only support 1 ,2 ,3 or 20");
            return false;
        }
        return mManager.isAllowedInitiateCall(getDevicePriority(priority));
    }

    /**
     * 将 API 优先级（1、2、3、20）转换为设备优先级，不支持的返回 -1
     */
    @Override
    public int getDevicePriority(int priority) {
        // For example, API 1 becomes POC_EMERGENCY (2) and API 2 becomes POC_PRE_EMPTIVE (1); any
        // unlisted input falls through to -1.
        int result = -1;
        switch (priority) {
            case 1:
                result = POC_EMERGENCY;
                break;
            case 2:
                result = POC_PRE_EMPTIVE;
                break;
            case 3:
            case 20:
                result = POC_NORMAL;
                break;
        }
        return result;
    }

    @Override
    public int getPocPriority(int status) {
        // Reverse of getDevicePriority: device 0, 1 and 2 give API 3, 2 and 1, and any other value
        // gives 0. Device normal always maps back to 3, never to 20.
        int result = 0;
        switch (status) {
            case POC_NORMAL:
                result = 3;
                break;
            case POC_PRE_EMPTIVE:
                result = 2;
                break;
            case POC_EMERGENCY:
                result = 1;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 更新设备/API状态
     * <p>
     * 如果“盘”同一时间来了多种不同的优先级的呼叫
     * 则上报：优先级最高的
     *
     * @param status
     */
    @Override
    public synchronized void notifyPocCallStatus(String openOrDel, int status, boolean isStartOrDel) {
        // A groupType of -1 makes the four-argument version call the device without a group type.
        notifyPocCallStatus(openOrDel, status, isStartOrDel, -1);
    }

    @Override
    public void notifyPocConnected() {
        // Passes the POC registration state on to the device.
        mManager.setRegisterStatus(true);
    }

    @Override
    public void notifyPocDisconnected() {
        mManager.setRegisterStatus(false);
    }

    @Override
    public void setDefaultContactName(String name) {
        mManager.setPocContactName(name);
    }

    @Override
    public void setCallingContactName(String talkingName, String callContactName, int callType) {
        mManager.setPocCallingContact(talkingName, callContactName, callType);
    }

    /**
     * Accepts only 1, 2 and 3; callers that also allow 20 test for it separately.
     */
    private boolean isPriorityAvailable(int priority) {
        if (priority == 1
                || priority == 2
                || priority == 3) {
            return true;
        }
        return false;
    }

    /**
     * Largest device priority among active calls, or -1 when there are none, so any real priority
     * of 0 or more is larger.
     */
    private int getMaxDevicePriority() {
        if (!mCallFlagMap.isEmpty()) {
            return Collections.max(mCallFlagMap.values());
        }
        return -1;
    }

    @Override
    public void notifyPocCallStatus(String openOrDel, int status, boolean isStartOrDel, int groupType) {
        LogUtil.d("notifyPocCallStatus callFlag:" + openOrDel +
                ",priority:" + status +
                ",isEnd:" + isStartOrDel + ",callType:" + groupType);
        // Unlike the permission checks, this rejects 20, so such calls are never tracked.
        if (!isPriorityAvailable(status)) {
            LogUtil.d("the priority input only support 1 ,2 or 3");
            return;
        }
        int priority = getDevicePriority(status);
        // true means the call identified by openOrDel has ended and is removed; false means it has
        // started.
        if (isStartOrDel) {//remove
            Integer currentStatus = mCallFlagMap.remove(openOrDel);
            // Removing a flag that was never added reports nothing to the device.
            if (currentStatus != null) {
                int maxStatus = getMaxDevicePriority();
                // No calls remain, so the device goes idle.
                if (maxStatus < 0) {
                    mManager.setCallStateIdle();
                } else if (maxStatus < currentStatus) {
                    if (groupType == -1) {
                        mManager.setCallStateRunning(maxStatus);
                    } else {
                        mManager.setCallStateRunning(maxStatus, groupType);
                    }
                }
            }
        } else {//add
            // The maximum is taken before insertion so it can be compared with the new call.
            int preMaxStatus = getMaxDevicePriority();
            mCallFlagMap.put(openOrDel, priority);
            // Trace: with an empty map, starting A at API 3 gives 0 > -1, so running(0); starting
            // B at API 1 gives 2 > 0, so running(2); ending B leaves a max of 0 < 2, so
            // running(0); ending A leaves -1, so idle. Equal or lower priorities send nothing.
            if (priority > preMaxStatus) {
                if (groupType == -1) {
                    mManager.setCallStateRunning(priority);
                } else {
                    mManager.setCallStateRunning(priority, groupType);
                }
            }
        }
    }


    @Override
    public GroupBean isAllowedInitiateCallForGroupInfo(int status) {
        // Always returns a bean, never null: an invalid priority gives allowed false and an empty
        // number without asking the device.
        boolean isAllowed = false;
        String num = "";
        GroupBean groupBean = new GroupBean(isAllowed, num);
        if (!isPriorityAvailable(status) && status != 20) {
            LogUtil.e("the priority input only support 1 ,2 ,3 or 20");
            groupBean.setNum(num);
            groupBean.setAllowed(isAllowed);
            return groupBean;
        }
        // The device answer fills in both the permission and the existing-call number that
        // ResultInfo reports.
        ResultInfo resultInfo = mManager.isAllowedInitiateCallForResultInfo(getDevicePriority(status));
        num = resultInfo.getExistCallNum();
        isAllowed = resultInfo.isAllowed();
        groupBean.setNum(num);
        groupBean.setAllowed(isAllowed);
        return groupBean;


    }

    @Override
    public GroupBean isAllowedAcceptCallForGroupInfo(int priority) {
        // Same flow as isAllowedInitiateCallForGroupInfo, but asks whether an incoming call may be
        // accepted.
        boolean isAllowed = false;
        String num = "";
        GroupBean groupBean = new GroupBean(isAllowed, num);
        if (!isPriorityAvailable(priority) && priority != 20) {
            LogUtil.e("the priority input only support 1 ,2 ,3 or 20");
            groupBean.setNum(num);
            groupBean.setAllowed(isAllowed);
            return groupBean;
        }
        ResultInfo resultInfo = mManager.isAllowedAcceptCallForResultInfo(getDevicePriority(priority));
        num = resultInfo.getExistCallNum();
        isAllowed = resultInfo.isAllowed();
        groupBean.setNum(num);
        groupBean.setAllowed(isAllowed);
        return groupBean;
    }

    @Override
    public void notifyPocId(String pocIdNum, String pocIdName) {
        // Broadcasts the POC id and name together with this app's package name.
        Intent intent = new Intent(ACTION_POC_ID);
        String packageName = mContext.getPackageName();
        intent.putExtra("pocPackageName", packageName);
        intent.putExtra("pocId", pocIdNum);
        intent.putExtra("pocIdName", pocIdName);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void notifyPocInfoToNb(String contactName, String contactId, int contactType) {
        LogUtil.d("notifyPocInfo contactName:" + contactName + ",contactId:" + contactId + ",contactType:" + contactType);
        // Returns silently when the DSP service or its WB manager is unavailable, so nothing is
        // sent.
        DspManager mDspManager = (DspManager) mContext.getSystemService("dsp_service");
        if (mDspManager == null || mDspManager.getWBManager() == null) {
            return;
        }
        // contactName and contactId must be non-null, since both are encoded here.
        byte[] name = contactName.getBytes(StandardCharsets.UTF_16BE);
        byte[] temp = contactId.getBytes(StandardCharsets.UTF_16BE);
        // 首字节为联系人类型，其后为 UTF-16BE 编码的联系人 ID
        byte[] data = new byte[temp.length + 1];
        // The cast keeps only the low 8 bits of contactType, so 257 becomes 1. Example: type 1
        // with id "12" gives the bytes 01 00 31 00 32, a 5-byte array.
        data[0] = (byte) contactType;
        System.arraycopy(temp, 0, data, 1, temp.length);
        // Logs every byte with its index on each call.
        for (int i = 0; i < data.length; i++) {
            LogUtil.d("notifyPocInfo data:" + i + ", " + data[i]);
        }
        mDspManager.getWBManager().HRCPP_WB_Broadcast_POCContactInfo(2, name, data);
    }

}

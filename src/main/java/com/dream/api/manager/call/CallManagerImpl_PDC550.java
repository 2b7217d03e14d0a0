/*
 * Adapts the call-manager interface to a device whose call arbitration is handled by the
 * CallManager from the calljar library. POC state changes and permission queries are forwarded to
 * that library after POC priorities (1, 2, 3, 20) are converted to the device's own 0–4 scale.
 * Platform broadcasts about POC, NB and phone calls are turned into listener callbacks.
 * Construction creates the CallManager at once. Its connect-state callbacks record
 * apiConnectedStatus, so a listener added later is told the current state immediately.
 */
package com.dream.api.manager.call;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dream.api.infc.CallManagerListener;
import com.dream.api.utils.LogUtil;
import com.dream.api.utils.PropUtil;
import com.dream.calljar.callapi.CallManager;
import com.dream.calljar.callapi.DrmCallApi;

/**
 * 550型号(Handup)
 */
public class CallManagerImpl_PDC550 extends CallManagerImpl {

    private static final String ACTION_END_ALL_POC_CALL = "com.dream.action.END_ALL_POC_CALL";
    private static final String ACTION_NB_AND_PHONE_CALL_END = "com.dream.action.DREAM_NB_AND_PHONE_CALL_END";
    private static final String ACTION_HAS_ONE_MORE_CALL = "com.dream.action.DREAM_NB_OR_PHONE_CALL_ENTER";
    //NB电话状态
    private static final String ACTION_DREAM_CALL_STATUS = "com.dream.action.DREAM_CALL_STATUS";

    //设备的优先级
    //无
    private static final int NONE = 0;
    //普通
    private static final int COMMON = 1;
    //紧急
    private static final int EMERGENCY = 2;
    //高级
    private static final int ADVANCE = 3;
    //环境
    private static final int ENVIRONMENT = 4;

    /**
     * Created in init() from the constructor; every notify and query method below dereferences it.
     */
    private CallManager callManager;

    //初始化函数
    private CallManagerImpl_PDC550(){
              init();
    }

    @Override
    public void addBroadcastActions(IntentFilter intentFilter) {
        // Keeps the base class's actions and adds the five that onAnalysisBroadcast below
        // dispatches.
        super.addBroadcastActions(intentFilter);

        //收到poc电话状态广播
        intentFilter.addAction("com.dream.action.DREAM_POC_CALL_STATUS");
        //收到结束所有poc电话的广播
        intentFilter.addAction(ACTION_END_ALL_POC_CALL);
        //NB电话和手机电话都结束
        intentFilter.addAction(ACTION_NB_AND_PHONE_CALL_END);
        //NB电话或手机电话进入
        intentFilter.addAction(ACTION_HAS_ONE_MORE_CALL);
        //NB电话状态改变
        intentFilter.addAction(ACTION_DREAM_CALL_STATUS);
    }

    @Override
    public void onAnalysisBroadcast(Context context, Intent intent) {
        // The branches are independent ifs, but the actions are distinct, so an intent matches at
        // most one. Each branch calls every registered listener directly on the calling thread.
        String action = intent.getAction();
        if("com.dream.action.DREAM_POC_CALL_STATUS".equals(action)){
            for (CallManagerListener callManagerListener : listenerList){
                // No intent payload is used; the status is re-read through getPocCallStatus, so
                // listeners get the POC-scale value (device 2 is reported as 1).
                callManagerListener.unsolPocCallStatus(getPocCallStatus());
            }
        }
        if (ACTION_END_ALL_POC_CALL.equals(action)){
            for (CallManagerListener callManagerListener : listenerList){
                callManagerListener.endAllPocCall();
            }
        }
        if(ACTION_NB_AND_PHONE_CALL_END.equals(action)){
            for (CallManagerListener callManagerListener : listenerList){
                callManagerListener.onNbAndPhoneCallEnd();
            }
        }
        if(ACTION_HAS_ONE_MORE_CALL.equals(action)){
            for (CallManagerListener callManagerListener : listenerList){
                // Both flags default to false when the extra is absent. They are re-read for each
                // listener and give the same values each time.
                boolean inNbCall = intent.getBooleanExtra("call_in_nb_call",false);
                boolean inPhoneCall = intent.getBooleanExtra("call_in_phone_call", false);
                callManagerListener.onNbOrPhoneCallEnter(inNbCall,inPhoneCall);
            }
        }
        if(ACTION_DREAM_CALL_STATUS.equals(action)){
            for (CallManagerListener callManagerListener : listenerList){
                // As with POC status, the value comes from getNbCallStatus, not from the intent.
                callManagerListener.unsolNbCallStatus(getNbCallStatus());
            }
        }
    }

    //Handup对外接口的初始化过程
    private void init(){
        // The three callbacks store 1 for connected, 0 for failed and 2 for disconnected;
        // addCallManagerListener depends on exactly these codes to replay the state.
        callManager = new CallManager(mContext, new DrmCallApi.DrmCallApiConnectStateListener() {
            @Override
            public void onApiConnected() {
                apiConnectedStatus = 1;
                for(CallManagerListener listener : listenerList){
                    listener.onApiConnected(true);
                }
            }

            @Override
            public void onApiConnectFailed() {
                apiConnectedStatus = 0;
                for(CallManagerListener listener : listenerList){
                    listener.onApiConnected(false);
                }
            }

            @Override
            public void onApiDisconnected() {
                apiConnectedStatus = 2;
                //通知监听的APP接口已经断开
                for(CallManagerListener listener : listenerList){
                    //通知APPhandup接口断开
                    listener.onApiDisconnected();
                }
            }
        });
    }

    @Override
    public void addCallManagerListener(CallManagerListener callManagerListener){
        LogUtil.d("impl_pdc550 addCallManagerListener listener=" + callManagerListener);
        // Null listeners are ignored. After adding, the listener gets one immediate callback
        // matching apiConnectedStatus; any other value gives no callback until the next
        // connect-state change.
        if(callManagerListener != null){
            listenerList.add(callManagerListener);
            //按当前接口连接状态立刻回调一次
            if(apiConnectedStatus == 0){
                callManagerListener.onApiConnected(false);
            }else if(apiConnectedStatus == 1){
                callManagerListener.onApiConnected(true);
            }else if( apiConnectedStatus == 2){
                //系统接口已断开，立刻回调断开
                callManagerListener.onApiDisconnected();
            }
        }
    }

    /**
     * 通知poc已连接
     */
    @Override
    public void notifyPocConnected() {
        callManager.notifyPocConnected();
    }

    /**
     * 通知poc已断开连接
     */
    @Override
    public void notifyPocDisconnected() {
        callManager.notifyPocDisconnected();
    }

    /**
     * 是否允许POC发起呼叫
     * @return true允许，false不允许
     */
    @Override
    public boolean isPocAllowedInitiateCall(int pocPriority) {
        // The POC priority is converted first (POC 2 becomes ADVANCE, 3) and the library makes the
        // decision.
        return callManager.isPocAllowedInitiateCall(getDevicePriority(pocPriority));
    }

    /**
     * 是否允许POC接听电话
     * @return true允许，false不允许
     */
    @Override
    public boolean isPocAllowedAcceptCall(int pocPriority) {
        return callManager.isPocAllowedAcceptCall(getDevicePriority(pocPriority));
    }

    /**
     * 通知POC应用是否在前台
     * @param isPocOnForeground true 在前台，false未在前台
     */
    @Override
    public void notifyPocActivityStatus(boolean isPocOnForeground) {
        callManager.notifyPocActivityStatus(isPocOnForeground);
    }

    /**
     * 通知POC电话状态
     *
     * @param callFlag 通话标识
     * @param priority POC电话优先级
     * @param isEnd 通话是否结束
     */
    @Override
    public void notifyPocCallStatus(String callFlag, int priority, boolean isEnd) {
        // Only the priority is converted; callFlag and isEnd pass through unchanged.
        callManager.notifyPocCallStatus(callFlag, getDevicePriority(priority), isEnd);
    }

    /**
     * 将POC电话优先级转换为设备的优先级
     * @param priority POC电话优先级
     * @return 设备的优先级
     */
    @Override
    public int getDevicePriority(int priority) {
        // Trace: 1→2, 2→3, 3→1, 20→4. Any unlisted POC value, including 0, stays at NONE (0).
        int pocPriority = 0;
        switch (priority) {
            case 1:
                //紧急
                pocPriority = EMERGENCY;
                break;
            case 2:
                //高级
                pocPriority = ADVANCE;
                break;
            case 3:
                //普通
                pocPriority = COMMON;
                break;
            case 20:
                //环境
                pocPriority = ENVIRONMENT;
                break;
        }
        return pocPriority;
    }


    /**
     * 将设备的优先级转换为POC电话优先级
     * @param priority 设备的优先级
     * @return POC电话优先级
     */
    @Override
    public int getPocPriority(int priority) {
        // Inverse of getDevicePriority for the four known levels, so POC 3 → COMMON 1 → 3
        // round-trips. NONE and any other value give 0.
        int pocPriority = 0;
        switch (priority) {
            case COMMON:
                //普通
                pocPriority = 3;
                break;
            case EMERGENCY:
                //紧急
                pocPriority = 1;
                break;
            case ADVANCE:
                //高级
                pocPriority = 2;
                break;
            case ENVIRONMENT:
                //环境
                pocPriority = 20;
                break;
        }
        return pocPriority;
    }

    /**
     * 获取NB电话状态
     */
    @Override
    public int getNbCallStatus(){
        // Returned as PropUtil reports it, with no priority conversion.
        return PropUtil.getDreamCallStatus();
    }

    /**
     * 获取Poc电话的优先级
     */
    @Override
    public int getPocCallStatus(){
        // The stored value is treated as device-scale and converted, so a stored 4 (ENVIRONMENT)
        // is reported as 20.
        int thirdCallStatus = PropUtil.getThirdCallStatus();
        return getPocPriority(thirdCallStatus);
    }

    @Override
    public void notifyPocCallStatus(String callFlag, int priority, boolean isEnd, int callType) {
        // callType has no effect on this device.
        notifyPocCallStatus(callFlag, priority, isEnd);
    }

}

/*
 * Listens for SIM state and default data subscription broadcasts. It turns them into plug-state
 * codes stored in GlobalMemory and passed to a SimStateChangeListener. onReceive ignores either
 * broadcast arriving within 1000 ms of the app start-up timestamp kept in GlobalMemory, then maps
 * the state of slot 0 to a disposeCallBack method. Each of those methods debounces on its own
 * timestamp, writes its code to GlobalMemory and only then notifies the listener. Data
 * subscription changes are compared against the subscription id in GlobalMemory and reported
 * through onSimSwitch only when the id differs.
 */
package com.telbedor.simkey.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.telbedor.simkey.pivot.inf.SimStateChangeListener;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;

/**
 * sim卡的插拔状态监听
 */
public class SimPlugStateReceiver extends BroadcastReceiver {
    private static final String TAG = "SimKey-SDK-" + SimPlugStateReceiver.class.getSimpleName();

    private final SimStateChangeListener listener;

    /**
     * Time of the last call to each disposeCallBack method, in epoch milliseconds; starting at 0
     * lets the first call of each pass the debounce check.
     */
    private long lastCallBack1Time = 0;
    private long lastCallBack2Time = 0;
    private long lastCallBack3Time = 0;
    private long lastCallBack4Time = 0;

    /**
     * Debounce window in milliseconds, shared by every disposeCallBack method.
     */
    private final long interval = 3000;

    private final int isSimEffectiveReady = 0;
    private int isSimEffectiveInsert = 0;

    /**
     * onReceive compares the intent action against these two strings; they are not final, so
     * reassigning them changes which broadcasts are handled.
     */
    public static String sim_plug_state_changed =  "android.intent.action.SIM_STATE_CHANGED";
    public static String sim_switch_state_changed =  "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED";

    /**
     * The listener may be null; each callback site checks for it, and GlobalMemory is still
     * updated without one.
     */
    public SimPlugStateReceiver(final SimStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reports removal as code 1. A call within 3000 ms of the previous call is dropped, but the
     * timestamp still moves forward, so a steady burst stays suppressed: of calls at 10000, 12000
     * and 14500 ms only the first passes, since 14500 - 12000 = 2500 < 3000. Synchronized, so
     * concurrent calls run one at a time.
     */
    private synchronized void disposeCallBack1() {

        long currentTime = System.currentTimeMillis()-lastCallBack1Time;

        SpeedyLog.i(TAG, "disposeCallBack1() start-->" + currentTime);

        SpeedyLog.i(TAG, "disposeCallBack1() lastCallBack1Time-->" + lastCallBack1Time);

        if (currentTime < interval) {
            SpeedyLog.i(TAG, "disposeCallBack1() return");
            lastCallBack1Time = System.currentTimeMillis();
            return ;
        } else {
            lastCallBack1Time = System.currentTimeMillis();
            SpeedyLog.i(TAG, "disposeCallBack1() continue");
        }

        // State is written before the listener runs, so a listener reading GlobalMemory sees the
        // new code.
        GlobalMemory.getInstance().setSimPlugState(1);
        if (listener != null) {
            SpeedyLog.i(TAG, "disposeCallBack1() callback");
            listener.onSimStateChange(1);
        }
        SpeedyLog.i(TAG, "disposeCallBack1() end");
    }

    /**
     * Reports PIN lock as code 2, with the same debounce as disposeCallBack1 but its own
     * timestamp, so a removal just before does not suppress it.
     */
    private synchronized void disposeCallBack2() {

        long currentTime = System.currentTimeMillis()-lastCallBack2Time;

        SpeedyLog.i(TAG, "disposeCallBack2() start-->" + currentTime);

        SpeedyLog.i(TAG, "disposeCallBack2() lastCallBack2Time-->" + lastCallBack2Time);

        if (currentTime < interval) {
            SpeedyLog.i(TAG, "disposeCallBack2() return");
            lastCallBack2Time = System.currentTimeMillis();
            return ;
        } else {
            lastCallBack2Time = System.currentTimeMillis();
            SpeedyLog.i(TAG, "disposeCallBack2() continue");
        }

        GlobalMemory.getInstance().setSimPlugState(2);
        if (listener != null) {
            listener.onSimStateChange(2);
        }
        SpeedyLog.i(TAG, "disposeCallBack2() end");
    }

    /**
     * Reports SIM ready as code 0; unlike the others it logs nothing before the debounce check.
     */
    private synchronized void disposeCallBack3() {

        long currentTime = System.currentTimeMillis()-lastCallBack3Time;

        if (currentTime < interval) {
            SpeedyLog.i(TAG, "disposeCallBack3() return");
            lastCallBack3Time = System.currentTimeMillis();
            return ;
        } else {
            lastCallBack3Time = System.currentTimeMillis();
            SpeedyLog.i(TAG, "disposeCallBack3() continue");
        }

        GlobalMemory.getInstance().setSimPlugState(0);
        if (listener != null) {
            SpeedyLog.i(TAG, "disposeCallBack3() callback");
            listener.onSimStateChange(0);
        }
        SpeedyLog.i(TAG, "disposeCallBack3() end");
    }


    private synchronized void disposeCallBack4() {

        long currentTime = System.currentTimeMillis()-lastCallBack4Time;

        SpeedyLog.i(TAG, "disposeCallBack4() start-->" + currentTime);

        SpeedyLog.i(TAG, "disposeCallBack4() lastCallBack4Time-->" + lastCallBack4Time);

        if (currentTime < interval) {
            SpeedyLog.i(TAG, "disposeCallBack4() return");
            lastCallBack4Time = System.currentTimeMillis();
            return ;
        } else {
            lastCallBack4Time = System.currentTimeMillis();
            SpeedyLog.i(TAG, "disposeCallBack4() continue");
        }

        GlobalMemory.getInstance().setSimPlugState(3);
        if (listener != null) {

            SpeedyLog.i(TAG, "disposeCallBack4() isSimEffectiveInsert-->" + isSimEffectiveInsert);
            if (++isSimEffectiveInsert == 1) {
                SpeedyLog.i(TAG, "disposeCallBack4() callback");
                listener.onSimStateChange(3);
            }
        }

        SpeedyLog.i(TAG, "disposeCallBack4() end");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts less than 1000 ms after the app start-up timestamp are ignored: one at start
        // + 800 ms returns here, one at start + 1200 ms goes on.
        if (intent.getAction().equals(sim_plug_state_changed)) {

            long currentTimeMillis = System.currentTimeMillis();
            long timeInterval = currentTimeMillis - GlobalMemory.getInstance().getAppStartUpTimeStamp();
            if (timeInterval < 1000) {
                SpeedyLog.i(TAG + "--", "onReceive 首次启动回调过滤掉");
                return;
            }

            // "ss" carries the state as text; only the READY case below reads it.
            String stateExtra = intent.getStringExtra("ss");
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only slot 0 decides the branch taken below, whichever slot the broadcast concerned.
            int simState = telManager.getSimState(0);
            telManager.getSimState(1);

            int subId =  intent.getIntExtra("subscription", -1);

            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q) {
                SubscriptionManager.getSlotIndex(subId);
            }

            SpeedyLog.i(TAG, "sim state change state-->"+simState + "  stateExtra-->"+ stateExtra);

            // Unknown, absent and not-ready all count as removed. PUK, network-lock, disabled,
            // IO-error and restricted change nothing, and any other value stores code 4 without
            // notifying the listener.
            switch (simState) {
                case TelephonyManager.SIM_STATE_UNKNOWN://SIM卡状态不可知
                case TelephonyManager.SIM_STATE_ABSENT://SIM卡不存在
                case TelephonyManager.SIM_STATE_NOT_READY:
                    SpeedyLog.i(TAG + "--", "Sim卡被拔出");
                    // sim1Type is set on every removal broadcast, even one the debounce then
                    // drops.
                    GlobalMemory.getInstance().sim1Type = 2;
                    disposeCallBack1();
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED://需要PIN
                    SpeedyLog.i(TAG, "Sim卡锁定");
                    disposeCallBack2();
                    break;
                case TelephonyManager.SIM_STATE_PUK_REQUIRED://需要PUK
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED://SIM卡网络锁定，需要NetWork PIN解锁
                case TelephonyManager.SIM_STATE_PERM_DISABLED:
                case TelephonyManager.SIM_STATE_CARD_IO_ERROR:
                case TelephonyManager.SIM_STATE_CARD_RESTRICTED://SIM卡受限制，仅部分服务可用
                    break;
                case TelephonyManager.SIM_STATE_READY://SIM卡就绪
                    // SIM_STATE_READY alone is not enough; the extra must also read READY,
                    // otherwise nothing is reported.
                    if ("READY".equals(stateExtra)) {
                        SpeedyLog.i(TAG + "--", "Sim卡已经准备好了 simReady-->" + isSimEffectiveReady);
                        disposeCallBack3();
                    }
                    break;
                default:
                    GlobalMemory.getInstance().setSimPlugState(4);
                    SpeedyLog.i(TAG, "Sim卡 其他情况");
                    break;
            }
        } else if (intent.getAction().equals(sim_switch_state_changed)) {

            long currentTimeMillis = System.currentTimeMillis();
            long timeInterval = currentTimeMillis - GlobalMemory.getInstance().getAppStartUpTimeStamp();
            // The subscription extra defaults to -1 when absent, the same value treated below as
            // an unset stored id.
            int subId =  intent.getIntExtra("subscription", -1);
            if (timeInterval < 1000) {
                SpeedyLog.i(TAG + "--", "onReceive sim switch 首次启动回调过滤掉");

                // During the start-up window the id only seeds the baseline, once and without a
                // callback, so the first real switch is measured against it.
                if (GlobalMemory.getInstance().getSimSubId() == -1) {
                    GlobalMemory.getInstance().setSimSubId(subId);
                }

                return;
            }

            SpeedyLog.i(TAG + "--", "onReceive 切卡流量广播");

            // Only an id differing from the stored one counts as a switch, so repeated broadcasts
            // for the same subscription are ignored; the id is stored before onSimSwitch runs.
            if (GlobalMemory.getInstance().getSimSubId() != subId) {
                GlobalMemory.getInstance().setSimSubId(subId);

                SpeedyLog.i(TAG + "--", "onReceive 切卡广播  确定有Sim 卡切换");


                if (listener != null) {
                    listener.onSimSwitch();
                }
            }


            SpeedyLog.i(TAG + "--", "onReceive 切卡广播 subId1--->" + subId);
        }

    }

}

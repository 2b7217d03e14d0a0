/*
 * Converts hardware key events into local "ptt", "p1" and "p2" down and up broadcasts.
 * DeviceCompat.isDualTerminalModel() selects between two input paths. On those models, named PTT
 * and SOS action broadcasts are mapped directly by handleBroadcastAction. On other models only the
 * key-event broadcast is used: its "action" extra picks handleKeyDown or handleKeyUp, and its
 * "keycode" extra picks the key. register adds the named actions only on dual-terminal models,
 * matching the routing in onReceive.
 */
package com.dradarex.receiver;

import app.keyevent.KeyEventReceiver;
import app.util.HeadsetAudioRouter;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class KeyEventBroadcastReceiver extends BroadcastReceiver implements KeyEventReceiver {
    public Context context;
    public LocalBroadcastManager localBroadcastManager;
    public KeyEventBroadcastReceiver(Context context) {
        LogUtil2.debug("KeyEventBroadcastReceiver", "KeyEventBroadcastReceiver");
        this.context = context;
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // On dual-terminal models every received action goes to handleBroadcastAction. That
        // includes the key-event action, which is still registered but matches none of its
        // branches and so is ignored there.
        if (DeviceCompat.isDualTerminalModel()) {
            handleBroadcastAction(action);
        } else {
            if ("com.meigsmart.meigkeyaccessibility.onkeyevent".equals(action)) {
                // Both extras default to -1 when absent, and -1 matches neither branch below, so
                // such broadcasts do nothing.
                int actionKey = intent.getIntExtra("action", -1);
                int keyCode = intent.getIntExtra("keycode", -1);
                LogUtil2.debug("KeyEventBroadcastReceiver", "====> keycode is " + keyCode);
                // The code treats 0 as a press and 1 as a release. Only presses wake the screen,
                // and the screen is woken before the key is handled.
                if (actionKey == 0) {
                    wakeUpScreen(context);
                    handleKeyDown(keyCode);
                } else if (actionKey == 1) {
                    handleKeyUp(keyCode);
                }
            }
        }
    }

    /**
     * Returns true when the key code maps to a broadcast; onReceive ignores the result.
     */
    public final boolean handleKeyDown(int keyCode) {
        LogUtil2.debug("KeyEventBroadcastReceiver", "down--->" + keyCode);
        if (keyCode == 142 || keyCode == 141) { //PTT
            if (keyCode == 142) { //PTT Headset
                // While HeadsetAudioRouter reports the speaker on, a 142 press is swallowed: the
                // method returns true without broadcasting. A 141 press is broadcast in any case.
                if (HeadsetAudioRouter.getInstance(context.getApplicationContext()).isSpeakerOn()) {//has plugin in headset
                    LogUtil2.debug("KeyEventBroadcastReceiver", "==========Plugin in return =========");
                    return true;
                }
            }
            LogUtil2.info("KeyEventBroadcastReceiver", "PTT down");
            Intent broadcast = new Intent();
            broadcast.setAction("ptt_down_action");
            localBroadcastManager.sendBroadcast(broadcast);
            return true;
        } else if (keyCode == 132) { //SOS
            LogUtil2.info("KeyEventBroadcastReceiver", "P2 down");
            Intent broadcast = new Intent();
            broadcast.setAction("p2_down_action");
            localBroadcastManager.sendBroadcast(broadcast);
            return true;
        } else if (keyCode == 131) {
            LogUtil2.info("KeyEventBroadcastReceiver", "P1 down");
            Intent broadcast = new Intent();
            broadcast.setAction("p1_down_action");
            localBroadcastManager.sendBroadcast(broadcast);
            return true;
        }
        // Unrecognised key codes send nothing.
        return false;
    }

    public final boolean handleKeyUp(int keyCode) {
        LogUtil2.info("KeyEventBroadcastReceiver", "up--->" + keyCode);
        // Releases of 142 are broadcast unconditionally, even when the matching press was
        // swallowed above. Listeners can therefore receive a "ptt_up_action" without a preceding
        // down.
        if (keyCode == 142 || keyCode == 141) { //PTT Up
            LogUtil2.info("KeyEventBroadcastReceiver", "PTT up");
            Intent broadcast = new Intent();
            broadcast.setAction("ptt_up_action");
            localBroadcastManager.sendBroadcast(broadcast);
            return true;
        } else if (keyCode == 132) { //SOS
            LogUtil2.info("KeyEventBroadcastReceiver", "P2 up");
            Intent broadcast = new Intent();
            broadcast.setAction("p2_up_action");
            localBroadcastManager.sendBroadcast(broadcast);
            return true;
        } else if (keyCode == 131) {
            LogUtil2.info("KeyEventBroadcastReceiver", "P1 up");
            Intent broadcast = new Intent();
            broadcast.setAction("p1_up_action");
            localBroadcastManager.sendBroadcast(broadcast);
            return true;
        }
        return false;
    }

    /**
     * Maps the dual-terminal models' named actions to the same local actions that the key-code
     * path sends; the P1 actions have no named source here.
     */
    public void handleBroadcastAction(String action) {
        if ("android.intent.action.PTT.up".equals(action)) {
            Intent broadcast = new Intent();
            broadcast.setAction("ptt_up_action");
            localBroadcastManager.sendBroadcast(broadcast);
        } else if ("android.intent.action.PTT.down".equals(action)) {
            Intent broadcast = new Intent();
            broadcast.setAction("ptt_down_action");
            localBroadcastManager.sendBroadcast(broadcast);
        } else if ("android.intent.action.SOS".equals(action)) {
            LogUtil2.debug("KeyEventBroadcastReceiver", "P2 down");
            Intent broadcast = new Intent();
            broadcast.setAction("p2_down_action");
            localBroadcastManager.sendBroadcast(broadcast);
        } else if ("android.intent.action.SOS.up".equals(action)) {
            LogUtil2.debug("KeyEventBroadcastReceiver", "P2 up");
            Intent broadcast = new Intent();
            broadcast.setAction("p2_up_action");
            localBroadcastManager.sendBroadcast(broadcast);
        }
    }

    /**
     * The wake lock is acquired only to trigger ACQUIRE_CAUSES_WAKEUP, which turns the screen on.
     * It is released immediately, so no lock is left held and the screen follows its normal
     * timeout afterwards.
     */
    public static void wakeUpScreen(Context context) {
        LogUtil2.debug("KeyEventBroadcastReceiver", "wakeUp sreen on");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //获取電源管理器对象
        // 获取Wake Lock并设置标志
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "KeyEventBroadcastReceiver:bright");
        wl.acquire();
        wl.release();
    }

    @Override
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meigsmart.meigkeyaccessibility.onkeyevent");
        // The named PTT and SOS actions are listened for only on dual-terminal models, which are
        // the only ones whose onReceive path handles them.
        if (DeviceCompat.isDualTerminalModel()) {
            filter.addAction("android.intent.action.PTT.down");
            filter.addAction("android.intent.action.PTT.up");
            filter.addAction("android.intent.action.SOS");
            filter.addAction("android.intent.action.SOS.up");
        }
        context.registerReceiver(this, filter);
    }

    @Override
    public void unregister() {
        context.unregisterReceiver(this);
    }
}

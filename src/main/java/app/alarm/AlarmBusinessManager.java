/*
 * Listens for device alarm broadcasts for a ZenlavioService and turns each into an alarm status
 * message through EmergencyCallUtil.startAlarm2, with a different status type for each alarm kind.
 * The manager is reached through a static instance created on first use. init must run before any
 * broadcast is handled, because it stores the service and registers the inner receiver on it;
 * release later unregisters that receiver through the same service. The action filter depends on
 * DeviceModelUtil, so the motionless, high-temperature and lay-down broadcasts reach the receiver
 * only on TT8 and SC780 models.
 */
package app.alarm;

import app.settings.DeviceModelUtil;
import app.settings.EmergencyCallUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.syvivel.service.ZenlavioService;

public class AlarmBusinessManager {
    public ZenlavioService service;
    /**
     * Created by the first getInstance call and kept after that; the field is public, so other
     * code can read or replace it directly.
     */
    public static AlarmBusinessManager instance;
    /**
     * Set by init and cleared by release, so a later init builds a fresh receiver and a second
     * release finds nothing to unregister.
     */
    public AlarmReceiver receiver;

    /**
     * Returns the shared manager, creating it on the first call only.
     */
    public static AlarmBusinessManager getInstance() {
        if (instance == null) {
            instance = new AlarmBusinessManager();
        }
        return instance;
    }

    /**
     * The service passed here is the one release later unregisters from, so init and release must
     * use the same service for registration and removal to match.
     */
    public void init(ZenlavioService service) {
        this.service = service;
        if (receiver == null) {
            receiver = new AlarmReceiver();
        }

        Log.d(AlarmBusinessManager.class.getSimpleName(), "init");
        IntentFilter initTimeFilter = new IntentFilter();
        initTimeFilter.addAction(Intent.ACTION_TIME_TICK);
        initTimeFilter.addAction("com.dream.disassembly.alarm");
        initTimeFilter.addAction("com.dream.camera.block.alarm");
        initTimeFilter.addAction("com.dream.low.battery.alarm");
        initTimeFilter.addAction("com.dream.running.alarm");
        // These three actions are filtered only on TT8 and SC780 models, so on other devices their
        // branches in onReceive are never reached.
        if (DeviceModelUtil.isTt8() || DeviceModelUtil.isSc780()) {
            initTimeFilter.addAction("com.dream.motionless.alarm");
            initTimeFilter.addAction("com.dream.hightemp.alarm");
            initTimeFilter.addAction("com.dream.laydown.alarm");
        }
        service.registerReceiver(receiver, initTimeFilter);
    }

    /**
     * Does nothing before init or after a first release, because service or receiver is null then.
     */
    public void release() {
        if (service != null && receiver != null) {
            service.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Inner (non-static) class, so each receiver holds a reference to the manager that created it.
     */
    public class AlarmReceiver extends BroadcastReceiver {

        /**
         * 报警监听
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // Actions are compared case-insensitively and only one branch runs per broadcast; a
            // null action matches no branch, so nothing is sent.
            if ("com.dream.disassembly.alarm".equalsIgnoreCase(intent.getAction())) {
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_DISMANTLING_ALARM ");
                // The two extras have opposite defaults: present defaults to true and dissembly
                // defaults to false, so a broadcast that lacks either extra never triggers this
                // alarm.
                boolean present = intent.getBooleanExtra("present", true);//VM750专用
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_DISMANTLING_ALARM present: " + present);

                boolean dissembly = intent.getBooleanExtra("dissembly", false);//TT8，SC780专用
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_DISMANTLING_ALARM dissembly: " + dissembly);
                // The model decides which extra counts: VM750D alarms when present is false, SC780
                // and TT8 when dissembly is true. Example: on SC780 with present=false and
                // dissembly=false nothing is sent, and on any other model this branch never
                // alarms.
                if ((DeviceModelUtil.isVm750d() && !present) ||
                        (DeviceModelUtil.isSc780() && dissembly) ||
                        (DeviceModelUtil.isTt8() && dissembly)) {
                    //拆机
                    EmergencyCallUtil.startAlarm2(6);
                }

            } else if ("com.dream.camera.block.alarm".equalsIgnoreCase(intent.getAction())) {
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_CAMERA_BLOCK_ALARM ");
                // Like every branch below, this sends only when its extra is explicitly true,
                // because a missing extra reads as false.
                boolean isBlocked = intent.getBooleanExtra("camera_block", false);
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_CAMERA_BLOCK_ALARM isBlocked: " + isBlocked);
                if (isBlocked) {
                    Log.d(AlarmBusinessManager.class.getSimpleName(), "dismantle machine isBlocked=" + isBlocked);
                    // Status types per action: 4 here, 8 for low battery, 5 for motionless, 3 for
                    // high temperature, 2 for lay-down, 9 for running, and 6 for the disassembly
                    // branch above.
                    EmergencyCallUtil.startAlarm2(4);
                }
            } else if ("com.dream.low.battery.alarm".equalsIgnoreCase(intent.getAction())) {
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_LOW_BATTERY_ALARM ");
                boolean isBlocked = intent.getBooleanExtra("low_battery", false);
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_CAMERA_BLOCK_ALARM isBlocked: " + isBlocked);
                if (isBlocked) {
                    Log.d(AlarmBusinessManager.class.getSimpleName(), "dismantle machine isBlocked=" + isBlocked);
                    EmergencyCallUtil.startAlarm2(8);
                }
            } else if ("com.dream.motionless.alarm".equalsIgnoreCase(intent.getAction())) {
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_MOTIONLESS_ALARM ");
                boolean isMotionless = intent.getBooleanExtra("motionless", false);
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_MOTIONLESS_ALARM isMotionless: " + isMotionless);
                if (isMotionless) {
                    EmergencyCallUtil.startAlarm2(5);
                }
            } else if ("com.dream.hightemp.alarm".equalsIgnoreCase(intent.getAction())) {
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_HIGHTEMP_ALARM ");
                boolean isHightemp = intent.getBooleanExtra("hightemp", false);
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_HIGHTEMP_ALARM isHightemp: " + isHightemp);
                if (isHightemp) {
                    EmergencyCallUtil.startAlarm2(3);
                }
            } else if ("com.dream.laydown.alarm".equalsIgnoreCase(intent.getAction())) {
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_LAYDOWN_ALARM ");
                boolean isLayDown = intent.getBooleanExtra("laydown", false);
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_LAYDOWN_ALARM isLayDown: " + isLayDown);
                if (isLayDown) {
                    EmergencyCallUtil.startAlarm2(2);
                }
            } else if ("com.dream.running.alarm".equalsIgnoreCase(intent.getAction())) {
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_RUNNING_ALARM ");
                boolean isRunning = intent.getBooleanExtra("running", false);
                Log.e(AlarmBusinessManager.class.getSimpleName(), "ACTION_BROADCAST_RUNNING_ALARM isLayDown: " + isRunning);
                if (isRunning) {
                    EmergencyCallUtil.startAlarm2(9);
                }
            }
        }
    }
}

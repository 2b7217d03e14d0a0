/*
 * Adapts an SC580 handset on top of TerminalManagerBase. attach sets up three things that release
 * removes again: an accelerometer listener that tracks a 0 or 180 degree pose, a hard-key
 * listener, and a receiver for OTA broadcasts. The OTA receiver's upgrading flag decides
 * canStartCall and canReceiveCall. When DeviceModelUtil.isBengal() is true, the serial number,
 * IMSI, IMEI and location mode come from the device SDK's UserSettingManager instead of the
 * inherited defaults, and every SDK failure becomes an empty or fallback value.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dream.autosdk.UserSettingManager;
import com.dream.autosdk.hardkey.HardKeyManager;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.service.ZenlavioService;

import app.settings.DeviceModelUtil;
import app.util2.LogUtil2;

/**
 * SC580对讲机相关事件、接口适配
 */
public class Sc580TerminalManager extends TerminalManagerBase {
    private static final String LOGTAG = "TerminalManagerSC580";
    public SensorManager sensorManager = null;
    public Sensor accelerometer = null;
    public Sensor lightSensor = null;
    //---方向传感器变化---
    public OrientationListener orientationListener;
    /**
     * Starts at -1, which matches neither recognised pose, so the first recognised pose always
     * triggers applyPreviewOrientation.
     */
    public int orientationDegree = -1;//SC580屏幕旋转角度
    public boolean upgrading = false;//是否正在OTA升级
    public HardKeyManager hardKeyManager;//硬件按键管理器
    public HardKeyListenerImpl hardKeyListener;//硬件按键管理监听
    public UpgradeReceiver upgradeReceiver;//OTA升级通知
    public ZenlavioService service3;

    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);

        // Must be set before initSensors, which gets the SensorManager through service3.
        service3 = service;
        setCallSession(null);
        initSensors();

        //---SC580专用按键事件---
        LogUtil2.info(LOGTAG, "注册SC580按键事件");
        // Removes a listener left over from an earlier attach, so attaching twice does not leave
        // two listeners registered with the key manager.
        if (hardKeyManager != null && hardKeyListener != null) {
            try {
                hardKeyManager.unregisterHardKeyListener(hardKeyListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hardKeyManager = null;
        hardKeyListener = null;
        hardKeyListener = new HardKeyListenerImpl();
        try {
            // If getInstance throws, hardKeyManager stays null and release skips unregistering. If
            // only registerHardKeyListener throws, release still tries to unregister and catches
            // the error.
            hardKeyManager = HardKeyManager.getInstance();
            hardKeyManager.registerHardKeyListener(hardKeyListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //---OTA升级通知---
        IntentFilter progress = new IntentFilter();
        progress.addAction("com.dream.PRE_OTA");//升级开始时通知
        progress.addAction("com.dream.OTA_ERROR");//升级失败通知
        upgradeReceiver = new UpgradeReceiver();
        service.registerReceiver(upgradeReceiver, progress);
    }

    @Override
    public void setRegistered(boolean isRegist) {
    }

    @Override
    public void setCallSession(ZenlavioCallSession callSession) {
    }

    /**
     * Call type and priority are ignored: every call is refused while an OTA upgrade is announced
     * and allowed otherwise.
     */
    @Override
    public boolean canReceiveCall(int calltype, int callpriority) {
        return (!upgrading);
    }

    @Override
    public boolean canStartCall(int calltype, int callpriority) {
        return (!upgrading);
    }

    @Override
    public String getSerialNumber() {
        // On other models the inherited value is used; on this one an SDK failure gives an empty
        // serial number instead of an exception.
        if (DeviceModelUtil.isBengal()) {
            //---硬件终端序列号---
            String snNumber = "";
            try {
                UserSettingManager usersettingmanager = UserSettingManager.getInstance();
                snNumber = usersettingmanager.GetSerialNo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return snNumber;
        } else {
            return super.getSerialNumber();
        }
    }

    @Override
    public String getImsi() {
        if (DeviceModelUtil.isBengal()) {
            String imsi = "";

            try {
                UserSettingManager usersettingmanager = UserSettingManager.getInstance();
                imsi = usersettingmanager.getIMSIno();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imsi;
        } else {
            return super.getImsi();
        }
    }

    @Override
    public void release() {

        releaseSensors();

        service3.unregisterReceiver(upgradeReceiver);
        // Both fields are nulled after the attempt, so a later attach does not try to unregister
        // this listener again.
        if (hardKeyManager != null && hardKeyListener != null) {
            try {
                hardKeyManager.unregisterHardKeyListener(hardKeyListener);
            } catch (Exception e) {
                LogUtil2.error(LOGTAG, "API not supported!");
                e.printStackTrace();
            }
            hardKeyManager = null;
            hardKeyListener = null;
        }
    }

    public final void initSensors() {
        //---注册方向传感器监听---
        //监听两个传感器，加速传感器和光线传感器。
        sensorManager = (SensorManager) service3.getSystemService(Context.SENSOR_SERVICE);
        // The light sensor is registered to the same listener, but onSensorChanged acts only on
        // accelerometer events.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        orientationListener = new OrientationListener();
        sensorManager.registerListener(orientationListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(orientationListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * unregisterListener with only the listener removes it from every sensor, so both the
     * accelerometer and the light registrations end here.
     */
    public final void releaseSensors() {
        //---取消注册方向传感器监听---
        sensorManager.unregisterListener(orientationListener);
    }

    public final void applyPreviewOrientation() {
    }

    public class UpgradeReceiver extends BroadcastReceiver {
        public UpgradeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.error(LOGTAG, "SC580UpgradeReceiver onReceive: " + intent.toString());
            // Nothing here times out: once PRE_OTA arrives, calls stay refused until an OTA_ERROR
            // broadcast clears the flag.
            if (intent.getAction().equals("com.dream.PRE_OTA")) {
                LogUtil2.error(LOGTAG, "SC580UpgradeReceiver isUpgrading=true");
                upgrading = true;
            } else if (intent.getAction().equals("com.dream.OTA_ERROR")) {
                LogUtil2.error(LOGTAG, "SC580UpgradeReceiver isUpgrading=false");
                upgrading = false;
            }
        }
    }

    public class OrientationListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // values[1] and values[2] are the y and z gravity components in m/s²; x plays no
                // part.
                float y = event.values[1];
                float z = event.values[2];
                double minvalue = 7.2;
                double normal = 2.4;
                // && binds tighter than ||, so each branch accepts two alternative poses. For
                // example, y=9.0, z=1.0 or y=0.5, z=-9.5 gives 0 degrees, and y=-9.0, z=1.0 or
                // y=0.5, z=9.5 gives 180. A reading such as y=4, z=4 matches neither branch and
                // keeps the previous pose, so the value does not flicker in between.
                if (y >= minvalue && z <= normal && z >= 0 || y <= normal && y >= -0.1 && z <= -7) {
                    // Only a change of pose is logged and applied; repeated readings in the same
                    // pose do nothing.
                    if (orientationDegree != 0) {
                        orientationDegree = 0;
                        LogUtil2.info(LOGTAG, "changeSC580PreviewOrientation sc580Degree = " + orientationDegree);
                        applyPreviewOrientation();
                    }
                } else if (y <= -minvalue && z <= normal && z >= -0.5 || y <= normal && y >= -0.2 && z >= minvalue) {
                    if (orientationDegree != 180) {
                        orientationDegree = 180;
                        LogUtil2.info(LOGTAG, "changeSC580PreviewOrientation sc580Degree = " + orientationDegree);
                        applyPreviewOrientation();
                    }
                }
            }
        }
    }

    @Override
    public int getLocationMode2() {
        // Maps to the codes listed on TerminalManagerBase.getLocationMode2. GPS switched off gives
        // 0, SDK mode 0 gives 1 and SDK mode 1 gives 2. Any other mode gives -1, including the -1
        // left when getLocationMode throws. A failure reading the GPS switch leaves it false and
        // so reports 0.
        if (DeviceModelUtil.isBengal()) {
            boolean isGpsEnable = false;
            try {
                UserSettingManager usersettingmanager = UserSettingManager.getInstance();
                isGpsEnable = usersettingmanager.GetGPSEnable();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isGpsEnable) {
                return 0; // LOCATION_MODE_OFF
            }

            int locationMode = -1;
            try {
                UserSettingManager usersettingmanager = UserSettingManager.getInstance();
                locationMode = usersettingmanager.getLocationMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil2.error(LOGTAG, "locationMode: " + locationMode);

            if (locationMode == 0) {
                return 1;
            } else if (locationMode == 1) {
                return 2;
            }
            return -1;
        }

        return super.getLocationMode2();

    }

    @Override
    public String getImei() {
        // Starts empty, so an SDK failure returns an empty IMEI; the debug log shows whichever
        // value is returned.
        String imei = "";
        if (DeviceModelUtil.isBengal()) {
            try {
                UserSettingManager usersettingmanager = UserSettingManager.getInstance();
                imei = usersettingmanager.GetIMEI();
            } catch (Exception ex) {
                LogUtil2.error("Persist", "SystemProperties error: " + ex);
            }
        } else {
            imei = super.getImei();
        }
        LogUtil2.debug(LOGTAG, "imei: " + imei);
        return imei;
    }

    /**
     * Its instance is what attach registers with the HardKeyManager and release unregisters.
     */
    public class HardKeyListenerImpl implements HardKeyManager.HardKeyListener {

    }
}

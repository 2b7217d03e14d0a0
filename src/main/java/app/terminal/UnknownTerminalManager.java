/*
 * Fallback for unrecognised models. The PTT and SOS broadcast action names come from settings,
 * with defaults, so a device can be supported through configuration alone. attach stores the four
 * names, then registers one receiver for them plus three fixed vendor actions. PTT actions go to
 * the adapter, and SOS press and release start and cancel the base countdown, whose expiry places
 * an emergency call. The alarm action places a call immediately. Location mode and IMEI are
 * supplied only for the Tvz580 model.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.settings.DeviceModelUtil;
import app.settings.EmergencyCallUtil;
import app.settings.SettingData;
import app.util2.LogUtil2;
import com.syvivel.service.ZenlavioService;

/**
 * <p>未知型号终端</p>
 */
public class UnknownTerminalManager extends GeneralTerminalManager {

    public String pttUpAction;
    public String pttDownAction;
    public String sosUpAction;
    public String sosDownAction;
    /**
     * Registered in attach and unregistered in release through service2.
     */
    public KeyEventReceiver keyReceiver;

    //----------------------------------------------------- on/off ------------------------------------------------------------


    // 初始化终端
    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);  // 基类的初始化，注册电话状态监听
        String TAG = "TerminalManagerUnknown";
        LogUtil2.debug(TAG, "initTerminalManager ");
        // 动作名
        pttUpAction = SettingData.getStringWithDefault("TerminalManagerUnknown_KEY_ACTION_PTT_UP", "android.intent.action.PTT_UP");
        pttDownAction = SettingData.getStringWithDefault("TerminalManagerUnknown_KEY_ACTION_PTT_DOWN", "android.intent.action.PTT_DOWN");
        sosUpAction = SettingData.getStringWithDefault("TerminalManagerUnknown_KEY_ACTION_SOS_UP", "android.intent.action.SOS_UP");
        sosDownAction = SettingData.getStringWithDefault("TerminalManagerUnknown_KEY_ACTION_SOS_DOWN", "android.intent.action.SOS_DOWN");
        LogUtil2.debug(TAG, "action: "
                + pttUpAction + "," + pttDownAction + "," + sosUpAction + "," + sosDownAction);
        // 注册事件
        keyReceiver = new KeyEventReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(pttUpAction);
        intentfilter.addAction(pttDownAction);
        intentfilter.addAction(sosUpAction);
        intentfilter.addAction(sosDownAction);

        // These three fixed actions are always registered, whatever the settings say.
        intentfilter.addAction("com.hikvision.keyevent.ALARM");
        intentfilter.addAction("com.hikvision.keyevent.PPTConn");
        intentfilter.addAction("com.hikvision.keyevent.PPTDisConn");

        service.registerReceiver(keyReceiver, intentfilter);
    }

    // 释放资源
    @Override
    public void release() {
        super.release();
        if (keyReceiver != null) {
            service2.unregisterReceiver(keyReceiver);
        }
    }

    // 应急呼叫倒计时事件回调
    @Override
    public void onTimeout() {
        super.onTimeout();
        if (adapter != null) {
            adapter.makeEmergencyCall();
        }
    }

    //----------------------------------------------------- service ------------------------------------------------------------

    /*
     * 获取GPS开关的状态（on/off）
     * @return 值为 1：GPS功能处于开启状态，0: GPS功能处于关闭状态， -1:不支持该机器
     */
    @Override
    public int getLocationMode2() {
        // Only the Tvz580 reports GPS. A provider lookup that throws counts as off and gives 0.
        if (DeviceModelUtil.isTvz580()) {
            int result;
            LocationManager locationManager = (LocationManager) service2.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = false;
            try {
                gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            if (gps) {
                result = 1;
            } else {
                result = 0;
            }
            return result;
        }

        // The base result is discarded, so every other model gets -1, meaning unsupported.
        super.getLocationMode2();
        return -1;
    }

    // 获取IMEI
    @Override
    public String getImei() {
        String imei = "";
        if (DeviceModelUtil.isTvz580()) {
            TelephonyManager telephonyManager = (TelephonyManager) service2.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Android 10及以上不获取IMEI值
                if (Build.VERSION.SDK_INT >= 29) {
                    return "";
                }
                imei = telephonyManager.getDeviceId();
            }
        }
        LogUtil2.debug("TerminalManagerUnknown", "imei: " + imei);

        return imei;
    }


    public class KeyEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String TAG = "TerminalManagerUnknown";
            LogUtil2.debug(TAG, "onReceive " + intent.getAction());
            // Configured actions are matched before the fixed ones, so a setting that reuses a
            // fixed action name takes the configured branch. If two settings are equal, only the
            // first branch ever matches.
            if (pttUpAction.equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttUp();
                }
            } else if (pttDownAction.equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttDown();
                }
            } else if (sosUpAction.equals(intent.getAction())) {
                cancelTimeout();
            } else if (sosDownAction.equals(intent.getAction())) {
                scheduleTimeout();
            } else if ("com.hikvision.keyevent.ALARM".equals(intent.getAction())) {
                // Places the call at once through EmergencyCallUtil, with no countdown and no
                // adapter null check.
                EmergencyCallUtil.makeEmergencyCall(false);
            } else if ("com.hikvision.keyevent.PPTConn".equals(intent.getAction())) {
                // Connect and disconnect map to PTT press and PTT release.
                if (adapter != null) {
                    adapter.onPttDown();
                }
            } else if ("com.hikvision.keyevent.PPTDisConn".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.onPttUp();
                }

            }

        }
    }

}

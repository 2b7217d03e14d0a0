/*
 * Drives a model that has a vendor hard-key SDK and a system setting for the SOS recording state.
 * It builds directly on the base class rather than on the general phone-state manager, so calls
 * are always allowed. attach records the service and adapter, registers the hard-key listener and
 * watches the sos_record_status setting; release removes both. SOS key-down starts the base
 * countdown and key-up cancels it, PTT keys go to the adapter, and the volume keys ask the adapter
 * to apply stream volume. A change to the setting either hangs up an outgoing emergency call or
 * places one.
 */
package app.terminal;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import app.settings.DeviceModelUtil;
import app.settings.EmergencyCallUtil;
import app.util2.LogUtil2;
import com.meige.autosdk.hardkey.HardKeyManager;
import com.meige.autosdk.user.UserSettingManager;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.service.ZenlavioService;

/**
 * <p>VM780终端</p>
 */
public class Vm780TerminalManager extends TerminalManagerBase {
    public ZenlavioService service5;
    public TerminalAdapterAgent adapter;
    /**
     * Built at construction with new Handler(), so change callbacks are posted to the looper of
     * the constructing thread.
     */
    public ContentObserver sosObserver = new SosSettingObserver(new Handler());

    //----------------------------------------------------- on/off ------------------------------------------------------------

    @Override
    public void setRegistered(boolean value) {
    }

    @Override
    public void setCallSession(ZenlavioCallSession currentCallSession) {
    }

    // 初始化终端
    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);
        this.service5 = service;
        this.adapter = adapter;
        // setCallSession is empty in this class, so this call has no effect.
        setCallSession(null);
        try {
            // An SDK failure is only printed, so the keys stay unavailable while the settings
            // observer below still registers.
            HardKeyManager.getInstance().registerHardKeyListener(hardKeyListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // notifyForDescendants is false, so only this exact setting URI triggers the observer.
        service.getContentResolver().registerContentObserver(Settings.System.getUriFor("sos_record_status"), false, sosObserver);
    }

    // 释放资源
    @Override
    public void release() {
        try {
            HardKeyManager.getInstance().unRegisterHardKeyListener(hardKeyListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        service5.getContentResolver().unregisterContentObserver(sosObserver);
    }

    //----------------------------------------------------- call functions ------------------------------------------------------------

    @Override
    public boolean canReceiveCall(int prio, int pend) {
        // There is no telephony check, so calls are accepted even while a cellular call is active.
        return true;
    }

    @Override
    public boolean canStartCall(int prio, int pend) {
        return true;
    }

    //----------------------------------------------------- service func ------------------------------------------------------------

    // 获取系统序列号
    @Override
    public String getSerialNumber() {
        String snNumber = "";
        if (adapter != null) {
            // A null adapter leaves the serial as the empty string.
            snNumber = adapter.readSystemProperty("persist.nv.devsn");
        }
        LogUtil2.debug("TerminalManagerVM780", "device sn number: " + snNumber);

        return snNumber;
    }

    /*
     * 获取GPS开关的状态（on/off）
     * @return 值为 1：GPS功能处于开启状态，0: GPS功能处于关闭状态， -1:不支持该机器
     */
    @Override
    public int getLocationMode2() {
        // Only the msm8953 model reports GPS, through the vendor SDK, and an SDK exception counts
        // as off, giving 0. Other models get -1, and the base result is discarded.
        if (DeviceModelUtil.isMsm8953()) {
            int ret = 0;
            boolean gpsBool = false;
            try {
                gpsBool = UserSettingManager.getInstance().GetGPSEnable();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            if (gpsBool) {
                ret = 1; // enabled
            }
            return ret;
        }

        super.getLocationMode2();
        return -1;
    }

    // 获取IMEI
    @Override
    public String getImei() {
        String imei = "";
        if (DeviceModelUtil.isMsm8953()) {
            try {
                // On an error the message is logged and the empty string is returned; other models
                // also get the empty string.
                imei = UserSettingManager.getInstance().GetIMEI();
            } catch (Exception e) {
                LogUtil2.error("Persist", "SystemProperties error: " + e);
            }
        }
        LogUtil2.debug("TerminalManagerVM780", "imei: " + imei);

        return imei;
    }


    //----------------------------------------------------- business functions ------------------------------------------------------------

    public final HardKeyManager.HardKeyListener hardKeyListener = new HardKeyManager.HardKeyListener() {
        @Override
        public void onHardKeyDownEvent(int keyCode) {
            // With no adapter, even the SOS countdown, which does not use the adapter, is skipped.
            if (adapter != null) {
                String TAG = "TerminalManagerVM780";
                LogUtil2.error(TAG, "onHardKeyDownEvent " + keyCode);
                switch (keyCode) {
                    case HardKeyManager.KEYCODE_SOS:
                        scheduleTimeout();
                        break;
                    case HardKeyManager.KEYCODE_PTT:
                        adapter.onPttDown();
                        break;
                    case HardKeyManager.KEYCODE_VOLUME_UP:
                    // Both volume keys lead to the same adapter call, and no direction is passed.
                    case HardKeyManager.KEYCODE_VOLUME_DOWN:
                        LogUtil2.error(TAG, "sendVolume");
                        adapter.setStreamVolume();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onHardKeyUpEvent(int keyCode) {
            if (adapter != null) {
                String TAG = "TerminalManagerVM780";
                LogUtil2.error(TAG, "onHardKeyUpEvent " + keyCode);
                switch (keyCode) {
                    case HardKeyManager.KEYCODE_SOS:
                        cancelTimeout();
                        break;
                    case HardKeyManager.KEYCODE_PTT:
                        adapter.onPttUp();

                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onHardKeyLongPressEvent(int i) {

        }
    };

    public class SosSettingObserver extends ContentObserver {

        public SosSettingObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            this.onChange(selfChange);
            // Filters down to the watched setting, the only URI this observer is registered for.
            if (uri.toString().contains("sos_record_status")) {
                LogUtil2.error("TerminalManagerVM780", "selfChange=" + selfChange + "isAlarmState()=");
                // The default of 0 applies when the setting is missing, so an absent value places
                // an emergency call. A value of 1 hangs up the outgoing emergency call, 0 places
                // one, and any other value does nothing.
                int isAlarmState = Settings.System.getInt(service5.getContentResolver(), "sos_record_status", 0);
                LogUtil2.error("TerminalManagerVM780", "sos_record_status\uff1a" + isAlarmState);
                if (isAlarmState == 1) {
                    adapter.hangupOutgoingEmergency();
                } else if (isAlarmState == 0) {
                    EmergencyCallUtil.makeEmergencyCall(false);
                }
            }
        }
    }
}

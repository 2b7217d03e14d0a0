/*
 * Base for the handset-specific managers; most hooks are empty defaults for subclasses to
 * override. It owns the SOS hold timer: scheduleTimeout posts a delayed message to TimeoutHandler,
 * cancelTimeout removes it, and when the message arrives handleMessage calls onTimeout, which
 * subclasses extend. timerPending records whether a message is outstanding. getImsi reads from
 * TelephonyManager through the service stored by attach.
 */
package app.terminal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.service.ZenlavioService;

import java.lang.reflect.Method;

import app.util2.DeviceCompat;
import app.util2.LogUtil2;

/**
 * 对讲机相关事件、接口适配
 */
public class TerminalManagerBase {
    public static String LOGTAG = "TerminalManagerBase";
    protected static final int MSG_PTT_DOWN_TIMEOUT = 241;//SOS键超时消息
    public ZenlavioService service;
    /**
     * Handler() binds to the Looper of the thread that constructs the manager, so construction
     * needs a thread with a Looper, and onTimeout later runs on that thread.
     */
    public TimeoutHandler handler = new TimeoutHandler();
    public boolean timerPending = false;//SOS键超时标识

    public class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PTT_DOWN_TIMEOUT:
                    //---SOS键超时---
                    onTimeout();
                    break;
            }
        }
    }

    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        this.service = service;
    }

    public void onDeviceFound(String udn, String friendlyName) {
        //---发现设备---
    }

    public void onCallSessionChanged(ZenlavioCallSession callSession) {
    }

    public void setResumed(boolean resumed) {
    }

    public void setRegistered(boolean registered) {
        throw null;
    }

    public void onStandbyGroupChanged(String standbyGroup) {
    }

    public void onPause() {
    }

    public void release() {
        throw null;
    }

    public String getSerialNumber() {
        return "";
    }

    public String getImsi() {
        String imsi = "";

        // Depends on attach having stored the service.
        TelephonyManager tManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imsi = tManager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // for Android Q
        if (TextUtils.isEmpty(imsi) && DeviceCompat.isSdkAtLeast(29)) {
            try {
                Method getDualImsi = tManager.getClass().getMethod("getDefaultImsi");
                imsi = (String) getDualImsi.invoke(tManager);
            } catch (Exception e) {
                LogUtil2.error(LOGTAG, "Android 10 get imsi failure!");
                e.printStackTrace();
            }
        }
        LogUtil2.debug(LOGTAG, "imsi: " + imsi);
        return imsi;
    }

    public String getImei() {
        return "";
    }

    public int getLocationMode2() {
        return -1;
        //-1: no location type； 0-off； 1- HIGH_ACCURACY； 2-SENSORS_ONLY，
    }

    public void setPttDisabled(boolean disabled) {
    }

    public void setPreference(String key, String value) {
    }

    public String getPreference(String key, String defaultValue) {
        return "";
    }

    public void onMediaTypeChanged(int mediaType) {
    }

    public void scheduleTimeout() {
        // While a timeout is pending, further calls do nothing, so repeated SOS-down broadcasts do
        // not push the 1200 ms deadline back.
        if (!timerPending) {
            handler.sendEmptyMessageDelayed(MSG_PTT_DOWN_TIMEOUT, 1200);
            timerPending = true;
        }
    }

    public void cancelTimeout() {
        timerPending = false;
        handler.removeMessages(MSG_PTT_DOWN_TIMEOUT);
    }

    public void onTimeout() {
        // Clears the flag so the next scheduleTimeout can post again; subclasses call this first
        // and then act on the timeout.
        timerPending = false;
        handler.removeMessages(MSG_PTT_DOWN_TIMEOUT);
    }

    public boolean canStartCall(int calltype, int callpriority) {
        throw null;
    }

    public boolean canReceiveCall(int calltype, int callpriority) {
        throw null;
    }

    public void setCallSession(ZenlavioCallSession callSession) {
        throw null;
    }
}

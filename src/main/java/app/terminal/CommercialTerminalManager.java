/*
 * Connects the call service to a vendor device SDK. attach initialises SDKManager, fetches the
 * call, side-key, config, device and LED managers, and registers three listeners. SDK callbacks
 * turn hardware keys, man-down states and call-release requests into calls on the
 * TerminalAdapterAgent. In the other direction, registration, call state, activity status and
 * device identity are pushed to the CallManager. Every push needs apiConnected and a non-null
 * callManager, so registration set before the SDK connects is replayed from onApiConnected.
 * release removes listeners and nulls the managers, so later calls fall back to their defaults.
 */
package app.terminal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dream.api.infc.CallManager;
import com.dream.api.infc.CallManagerListener;
import com.dream.api.infc.ConfigManager;
import com.dream.api.infc.DeviceManager;
import com.dream.api.infc.LedVibrationManager;
import com.dream.api.infc.MandownListener;
import com.dream.api.infc.SideKeyListener;
import com.dream.api.infc.SideKeyManager;
import com.dream.api.manager.SDKManager;
import com.dream.api.utils.SDKException;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.service.ZenlavioService;

import app.settings.DeviceModelUtil;
import app.settings.EmergencyCallUtil;
import app.util2.DeviceCompat;
import app.util2.FallWaterAlarmUtil;
import app.util2.LogUtil2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CommercialTerminalManager extends TerminalManagerBase {

    private static final String TAG = "TerminalManagerCommercial";

    public CallManager callManager;
    public SideKeyManager sideKeyManager;
    public TerminalAdapterAgent terminalAdapter;
    public ZenlavioService zenlavioService;
    public PowerManager powerManager;
    public ConfigManager configManager;

    /**
     * Only the CallManagerListener callbacks change apiConnected, and release clears it.
     * registered caches the last setRegistered value so it can be replayed when the API connects.
     */
    public boolean apiConnected = false;
    public boolean registered = false;
    public LedVibrationManager ledVibrationManager;
    public DeviceManager deviceManager;

    /**
     * Only the connection callbacks and the two release callbacks act; the other SDK call events
     * just log or do nothing.
     */
    public final CallManagerListener callManagerListener = new CallManagerListener() {
        @Override
        public void onApiConnected(boolean status) {
            LogUtil2.debug(TAG, "api connect status: " + status + ",registerStatus = " + registered);
            // On connect, the cached registration is replayed, because setRegistered calls made
            // while apiConnected was false never reached the SDK.
            if (status) {
                apiConnected = true;
                if (callManager != null) {
                    if (registered) {
                        callManager.notifyPocConnected();
                    } else {
                        callManager.notifyPocDisconnected();
                    }
                }
            } else {
                apiConnected = false;
            }
        }

        @Override
        public void onApiDisconnected() {
            LogUtil2.debug(TAG, "Api Disconnected");
            apiConnected = false;
        }

        @Override
        public void onNbOrPhoneCallEnter(boolean b, boolean b1) {

        }

        @Override
        public void onNbAndPhoneCallEnd() {
        }

        // The SDK's request to end all POC calls is passed to the adapter's
        // onPlatformIncomingCall; nothing happens before attach has set an adapter.
        @Override
        public void endAllPocCall() {
            LogUtil2.debug(TAG, "endAllPocCall");
            if (terminalAdapter != null) {
                terminalAdapter.onPlatformIncomingCall();
            }
        }

        @Override
        public void releaseEnvironmentCall(int callType) {
            if (terminalAdapter != null) {
                // callType is passed unchanged as the media type whose calls the adapter hangs up.
                terminalAdapter.hangupCallsByMedia(callType);
            }

        }

        @Override
        public void unsolNbCallStatus(int i) {

        }

        @Override
        public void unsolPocCallStatus(int i) {

        }

        @Override
        public void onPhoneCallEnter() {
            LogUtil2.debug(TAG, "onPhoneCallEnter");
        }

        @Override
        public void recordOrVideoRelease() {

        }

        @Override
        public void onPhoneCallEnd() {
            LogUtil2.debug(TAG, "onPhoneCallEnd");

        }
    };
    /**
     * Dispatches SDK side-key events by key code and operation; codes other than the four below
     * are ignored.
     */
    public final SideKeyListener sideKeyListener = new SideKeyListener() {
        // Set on the first operation 0 of key 1002 and never cleared, so the Pnc560 operation-4
        // path below runs only until a plain press has been seen.
        public boolean handled = false;

        @Override
        public void unsolKeyStatus(int keyCode, int operation) {
            LogUtil2.debug(TAG, "unsolKeyStatus: keycode= " + keyCode + ", operation= " + operation
                    + ",adapter=" + terminalAdapter);
            switch (keyCode) {
                // Key 1001 drives PTT: operation 0 presses, 1 releases, and any other operation is
                // dropped. While FallWaterAlarmUtil reports fall-water, the key is ignored
                // entirely.
                case 1001:
                    if (FallWaterAlarmUtil.isFallWater()) {
                        LogUtil2.debug(TAG, "isFallWaterStatus");
                    } else if (terminalAdapter != null) {
                        if (operation == 0) {
                            terminalAdapter.onPttDown();
                        } else if (operation == 1) {
                            terminalAdapter.onPttUp();
                        }
                    }
                    break;
                case 1002:
                    LogUtil2.debug(TAG, "operation: " + operation);
                    if (FallWaterAlarmUtil.isFallWater()) {
                        LogUtil2.debug(TAG, "isFallWaterStatus");
                    } else {
                        // Operation 0 starts the base-class timeout and operation 1 cancels it, so
                        // only a hold that outlasts the timeout reaches onTimeout and its
                        // emergency call.
                        if (operation == 0) {
                            handled = true;
                            scheduleTimeout();
                        } else if (operation == 1) {
                            cancelTimeout();
                        }
                        if (!handled) {
                            if (DeviceCompat.isPnc560() && (operation == 4)) {
                                scheduleTimeout();
                            }
                        }
                    }
                    break;
                // On common devices the raw key and operation go to the service, and on special
                // device B any operation reports a channel change with false. Other models do
                // nothing. zenlavioService is not null-checked, so this relies on attach having
                // run.
                case 1003:
                    if (DeviceModelUtil.isCommonDevice()) {
                        zenlavioService.setSideKeyOperate(1003, operation);
                    } else if (terminalAdapter != null && DeviceModelUtil.isSpecialDeviceB()) {
                        terminalAdapter.onChannelButtonChanged(false);
                    }
                    break;
                // Operation 5 reports true and 6 reports false to onChannelButtonChanged; other
                // operations are ignored.
                case 1006:
                    if (terminalAdapter != null) {
                        if (operation == 5) {
                            terminalAdapter.onChannelButtonChanged(true);
                        } else if (operation == 6) {
                            terminalAdapter.onChannelButtonChanged(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Starts at -1 so a first reported state 0 never cancels an emergency that this listener did
     * not raise.
     */
    public int lastMandownState = -1;
    public final MandownListener mandownListener = new MandownListener() {
        @Override
        public void notifyMandownStarted() {
            LogUtil2.debug(TAG, "notifyMandownStarted() called");
        }

        @Override
        public void notifyMandownStopped() {
            LogUtil2.debug(TAG, "notifyMandownStopped() called");
        }


        @Override
        public void notifyMandownStateChange(int state) {
            LogUtil2.error(TAG, "notifyMandownStateChange() called with: i = [" + state
                    + "],lastMandownState = " + lastMandownState + ",adapter " + terminalAdapter);
            // Every state 2 raises an emergency call. State 0 cancels only if the state just
            // before it was 2: the sequence 2 then 0 cancels, but 2, 1, 0 does not.
            if (state == 2) {//alarm
                if (terminalAdapter != null) {
                    terminalAdapter.makeEmergencyCall();
                }
            } else if (state == 0) {
                if (lastMandownState == 2) {
                    EmergencyCallUtil.cancelEmergency2();
                }
            }
            // Updated after handling, so the check above always compares against the previous
            // state.
            lastMandownState = state;
        }
    };

    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);
        LogUtil2.debug(TAG, "init terminal manager commercial ...");
        zenlavioService = service;
        terminalAdapter = adapter;
        powerManager = (PowerManager) zenlavioService.getSystemService(Context.POWER_SERVICE);

        // SDKManager.init must come before every SDKManager getter below. Only the man-down
        // registration is guarded, so a failure there still lets the call and side-key listeners
        // register; an exception from a later getter propagates out of attach.
        SDKManager.init(zenlavioService);
        try {
            SDKManager.getCommonManager().getMandownManager().addMandownListener(mandownListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callManager = SDKManager.getCallManager();
        callManager.addCallManagerListener(callManagerListener);
        sideKeyManager = SDKManager.getCommonManager().getSideKeyManager();

        sideKeyManager.addSideKeyListener(sideKeyListener);
        deviceManager = SDKManager.getCommonManager().getDeviceManager();
        configManager = SDKManager.getConfigManager();
        ledVibrationManager = SDKManager.getCommonManager().getLedVibrationManager();
        // Reports the idle state for ids 0 and 1; these reach the SDK only if apiConnected is
        // already true, otherwise they are skipped.
        setCallSession(null);
        setCallStateEnd(null);
    }

    @Override
    public void setRegistered(boolean registered) {
        // The value is cached even while the SDK is disconnected, so that onApiConnected can
        // replay it.
        this.registered = registered;
        if (apiConnected && callManager != null) {
            LogUtil2.debug(TAG, "set register status: " + registered);
            if (registered) {
                callManager.notifyPocConnected();
            } else {
                callManager.notifyPocDisconnected();
            }
        }
    }

    @Override
    public void onDeviceFound(String udn, String name) {
        // The id and name are sent only while connected; otherwise they are logged and not kept
        // for later.
        if (apiConnected && callManager != null) {
            LogUtil2.debug(TAG, "setAppUdnAndName() called with: "
                    + "udn = [" + udn
                    + "], displayName = [" + name + "]");
            callManager.notifyPocId(udn, name);
        } else {
            LogUtil2.debug(TAG, "setAppUdnAndName() called with: "
                    + "isApiConnected = [" + apiConnected
                    + "], callManager = [" + callManager + "]");
        }
    }

    @Override
    public boolean canReceiveCall(int callType, int priority) {
        if (!apiConnected || callManager == null) {
            return true;
        }
        // Maps the app priority onto the SDK's: 3 becomes 1, 1 becomes 20 and anything else
        // becomes 3. For example, priority 1 asks isPocAllowedInitiateCall(20). Without a
        // connected SDK the answer is always true.
        return callManager.isPocAllowedInitiateCall(priority == 3 ? 1 : (priority == 1 ? 20 : 3));
    }

    @Override
    public boolean canStartCall(int callType, int priority) {
        if (!apiConnected || callManager == null) {
            return true;
        }
        // Same priority mapping as canReceiveCall, checked against isPocAllowedAcceptCall; for
        // example, priority 2 sends 3.
        return callManager.isPocAllowedAcceptCall(priority == 3 ? 1 : (priority == 1 ? 20 : 3));
    }

    @Override
    public void setResumed(boolean isResume) {
        if (powerManager != null) {
            // A screen that is not interactive reports not-resumed even if the app resumed:
            // isResume true with the screen off sends false.
            isResume = isResume && powerManager.isInteractive();
        }
        LogUtil2.debug(TAG, "APP resume: " + isResume);
        if (apiConnected && callManager != null) {
            callManager.notifyPocActivityStatus(isResume);
        }
    }

    /**
     * Reports through setCallState with id 1, whereas setCallSession uses id 0.
     */
    public void setCallStateEnd(ZenlavioCallSession currentCallSession) {
        setCallState("1", currentCallSession);
    }

    @Override
    public void setCallSession(ZenlavioCallSession currentCallSession) {
        setCallState("0", currentCallSession);
    }

    public final void setCallState(String id, ZenlavioCallSession currentCallSession) {
        LogUtil2.debug(TAG, "setCallState() called with: id = [" + id + "], "
                + "currentCallSession = [" + currentCallSession + "]");
        if (apiConnected && callManager != null) {
            if (currentCallSession != null) {
                LogUtil2.debug(TAG, "set call state: " + currentCallSession.getCallId());
                // Listening takes precedence over emergency: an emergency listening call reports
                // 20, an emergency call 1 and any other call 3. These calls pass false, while a
                // null session reports priority 0 with true.
                int priority = currentCallSession.isEmergencyCall() ? 1 : 3;
                priority = currentCallSession.isListeningCall() ? 20 : priority;
                callManager.notifyPocCallStatus(id, priority, false);
            } else {
                LogUtil2.debug(TAG, "set call state idle");
                callManager.notifyPocCallStatus(id, 0, true);
            }
        }
    }

    @Override
    public String getSerialNumber() {
        // Returns the empty string, never null, when the device manager is missing or gives an
        // empty serial.
        if (deviceManager != null) {
            String sn = deviceManager.getDeviceSN();
            if (!TextUtils.isEmpty(sn)) {
                LogUtil2.debug(TAG, "device sn number: " + sn);
                return sn;
            }
        }
        return "";
    }

    @Override
    public String getImsi() {
        // From Android 10 on, TelephonyManager's getDefaultImsi is looked up and invoked by
        // reflection, and the empty string is returned if that fails. Earlier releases defer to
        // the base class.
        if (DeviceCompat.isSdkAtLeast(Build.VERSION_CODES.Q)) {
            String imsi = "";
            TelephonyManager telephonyManager =
                    (TelephonyManager) zenlavioService.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                Method method = telephonyManager.getClass().getMethod("getDefaultImsi");
                imsi = (String) method.invoke(telephonyManager);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                LogUtil2.error(TAG, "Android 10 get imsi failure!");
                e.printStackTrace();
            }
            LogUtil2.debug(TAG, "imsi: " + imsi);
            return imsi;
        } else {
            return super.getImsi();
        }
    }

    @Override
    public void onPause() {
        // Does nothing until attach has fetched the config manager.
        if (configManager != null) {
            LogUtil2.debug(TAG, "Request release camera... ");
            configManager.applyCamera();
        }
    }

    @Override
    public void onMediaTypeChanged(int type) {
        if (configManager != null) {
            LogUtil2.debug(TAG, "notify release media device ");
            configManager.releaseMedia(type);
        }
    }

    // Maps the SDK's location mode: 1/4 -> 2, 2/5 -> 1, others unchanged
    @Override
    public int getLocationMode2() {
        // Only the Pnc370se and the Pnc380 family consult the SDK: mode 4 returns 2, mode 5
        // returns 1 and mode 3 passes through. Every other path calls the base method and returns
        // -1 whatever that method yields.
        if (DeviceModelUtil.isPnc370se() || DeviceModelUtil.isPnc380Family()) {
            if (configManager != null) {
                int mode = configManager.isSwitchToBeidou();
                LogUtil2.debug(TAG, "getLocationMode, " + mode);
                if (mode == 1 || mode == 4) {
                    return 2;
                } else if (mode == 2 || mode == 5) {
                    return 1;
                } else {
                    return mode;
                }
            }
        }
        super.getLocationMode2();
        return -1;
    }

    @SuppressLint("HardwareIds")
    @Override
    public String getImei() {
        String imei = "";
        // The IMEI is read only on those same models and only with READ_PHONE_STATE granted;
        // otherwise the empty string is returned.
        if (DeviceModelUtil.isPnc370se() || DeviceModelUtil.isPnc380Family()) {
            if (ContextCompat.checkSelfPermission(zenlavioService, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) zenlavioService
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    imei = telephonyManager.getDeviceId();
                }
            }
        }
        LogUtil2.debug(TAG, "imei: " + imei);
        return imei;
    }

    @Override
    public void setPttDisabled(boolean disabled) {
        // The PTT-disabled flag is applied as the SDK's home-key disable.
        if (configManager != null) {
            LogUtil2.debug(TAG, "set home key disable: " + disabled);
            configManager.setHomeKeyDisable(disabled);
        }
    }

    @Override
    public void setPreference(String key, String value) {
        // Values are written as SDK system properties; any exception is printed and swallowed, so
        // callers never see a failure.
        try {
            if (configManager != null) {
                LogUtil2.debug(TAG, "setSystemProp key: " + key + ",value:" + value);
                configManager.setSystemProp(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPreference(String key, String defValue) {
        // defValue is returned when the config manager is absent, returns null or throws.
        String value = defValue;
        try {
            if (configManager != null) {
                String tmp = configManager.getSystemProp(key);
                if (tmp != null) {
                    value = tmp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.debug(TAG, "getSystemProp," + value);
        return value;
    }

    @Override
    public void onTimeout() {
        // Runs when a scheduled timeout was not cancelled in time, such as key 1002 held down. The
        // base handling comes first, then the adapter places the emergency call.
        super.onTimeout();
        if (terminalAdapter != null) {
            terminalAdapter.makeEmergencyCall();
        }
    }

    @Override
    public void release() {
        LogUtil2.debug(TAG, "manager Destroy...");
        // Removing the side-key listener is tried only when the call manager exists, and its
        // SDKException is swallowed. Clearing apiConnected and the managers makes every later push
        // skip the SDK.
        if (callManager != null) {
            callManager.removeCallManagerListener(callManagerListener);
            try {
                sideKeyManager.removeSideKeyListener(sideKeyListener);
            } catch (SDKException e) {
                e.printStackTrace();
            }
        }
        apiConnected = false;
        callManager = null;
        sideKeyManager = null;
    }
}

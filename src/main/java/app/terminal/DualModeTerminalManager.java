/*
 * Bridges the push-to-talk service with a device SDK that handles call arbitration, side keys,
 * LEDs and device info. attach initializes the SDK, fetches its managers and registers two
 * listeners. SDK call events and side-key presses become calls on the TerminalAdapterAgent, while
 * registration, device identity, standby group, call state and the current talker flow the other
 * way into the CallManager. isApiConnected and isRegistered are the shared state. Every push to
 * the SDK checks isApiConnected and a non-null callManager, and release removes the listeners and
 * clears that flag.
 */
package app.terminal;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dream.api.infc.CallManager;
import com.dream.api.infc.CallManagerListener;
import com.dream.api.infc.DeviceManager;
import com.dream.api.infc.LedVibrationManager;
import com.dream.api.infc.SideKeyListener;
import com.dream.api.infc.SideKeyManager;
import com.dream.api.manager.SDKManager;
import com.dream.api.utils.SDKException;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.service.ZenlavioService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.contact.ContactLookup;
import app.settings.DeviceModelUtil;
import app.settings.UserData;
import app.util2.DeviceCompat;
import app.util2.FallWaterAlarmUtil;
import app.util2.LogUtil2;

public class DualModeTerminalManager extends TerminalManagerBase{

    private static final String TAG = "TerminalManagerDualMode";

    /**
     * Set by onApiConnected and onApiDisconnected and reset by release. While it is false, every
     * notification to callManager is dropped rather than queued, so the SDK only learns the
     * current state on the next change or on reconnect.
     */
    public boolean isApiConnected = false;
    /**
     * Holds the last value given to setRegistered, even while the API is disconnected, so
     * onApiConnected can replay it to the SDK later.
     */
    public boolean isRegistered = false;
    public ZenlavioService zenlavioService;
    public CallManager callManager;

    public TerminalAdapterAgent terminalAdapter;

    public SideKeyManager sideKeyManager;
    public DeviceManager deviceManager;
    public LedVibrationManager ledVibrationManager;

    public DualModeTerminalManager() {
    }

    /**
     * Most SDK callbacks are ignored. Only the API connection state, endAllPocCall and
     * releaseEnvironmentCall change anything here.
     */
    public final CallManagerListener callManagerListener = new CallManagerListener() {
        @Override
        public void unsolNbCallStatus(int event) {

        }

        @Override
        public void onPhoneCallEnter() {

        }

        @Override
        public void onPhoneCallEnd() {

        }

        @Override
        public void onNbAndPhoneCallEnd() {

        }

        @Override
        public void onNbOrPhoneCallEnter(boolean hasNbCall, boolean hasPhoneCall) {

        }

        @Override
        public void onApiConnected(boolean connect) {
            LogUtil2.debug(TAG, "api connect status: "+connect+",registerStatus = "+isRegistered);
            // On connect the stored registration state is pushed at once. This makes the SDK end
            // up with the right state whether setRegistered or the API connection happened first.
            if (connect) {
                isApiConnected = true;
                if (callManager != null) {
                    if (isRegistered) {
                        callManager.notifyPocConnected();
                    } else {
                        callManager.notifyPocDisconnected();
                    }
                }
            } else {
                isApiConnected = false;
            }
        }

        @Override
        public void onApiDisconnected() {
            LogUtil2.debug(TAG, "Api Disconnected");
            isApiConnected = false;
        }

        @Override
        public void unsolPocCallStatus(int state) {

        }

        // The SDK's request to end all push-to-talk calls is passed to the adapter as
        // onPlatformIncomingCall. With no adapter attached, the event is only logged.
        @Override
        public void endAllPocCall() {
            LogUtil2.debug(TAG, "on incoming platform call");
            if (terminalAdapter != null){
                terminalAdapter.onPlatformIncomingCall();
            }
        }

        @Override
        public void recordOrVideoRelease() {

        }

        // The media type from the SDK goes unchanged to hangupCallsByMedia, so the adapter decides
        // which calls that type covers.
        @Override
        public void releaseEnvironmentCall(int type) {
            if (terminalAdapter != null){
                terminalAdapter.hangupCallsByMedia(type);
            }
        }
    };
    /**
     * Turns SDK side-key events, given as a keycode plus an operation code, into adapter actions.
     * Keycodes and operations not matched below are ignored.
     */
    public final SideKeyListener sideKeyListener= new SideKeyListener() {
        @Override
        public void unsolKeyStatus(int keycode,int operation) {
            LogUtil2.debug(TAG, "unsolKeyStatus: keycode= "+keycode+", operation= "+operation);

            switch (keycode) {
                // Operation 0 presses and 1 releases PTT. The fall-water check comes first, so PTT
                // is blocked while FallWaterAlarmUtil.isFallWater() is true, even when an adapter
                // is attached.
                case 1001:
                    if (FallWaterAlarmUtil.isFallWater()) {
                        LogUtil2.debug(TAG, "isFallWaterStatus");
                        break;
                    }
                    if (terminalAdapter == null){
                        break;
                    }
                    if (operation == 0) {
                        terminalAdapter.onPttDown();
                    } else if (operation == 1) {
                        terminalAdapter.onPttUp();
                    }
                    break;
                // Operation 4 on this key starts an emergency call. Unlike keycode 1020, there is
                // no fall-water check here.
                case 1019:
                    if (operation == 4 && terminalAdapter != null) {
                        terminalAdapter.makeEmergencyCall();
                    }
                    break;
                case 1020:
                    if (FallWaterAlarmUtil.isFallWater()) {
                        LogUtil2.debug(TAG, "isFallWaterStatus");
                        break;
                    }
                    if (operation == 4 && terminalAdapter != null) {
                        terminalAdapter.makeEmergencyCall();
                    }
                    break;
                // This key starts an emergency call only when DeviceModelUtil.isMnc380Family() is
                // true. On other models it is ignored.
                case 1003:
                    if (DeviceModelUtil.isMnc380Family()) {
                        if (operation == 4 && terminalAdapter != null) {
                            terminalAdapter.makeEmergencyCall();
                        }
                    }
                    break;
                // Operation 5 reports true and operation 6 reports false to
                // onChannelButtonChanged. Any other operation does nothing.
                case 1006:
                    if (terminalAdapter == null){
                        break;
                    }
                    if (operation == 5) {
                        terminalAdapter.onChannelButtonChanged(true);
                    } else if (operation == 6) {
                        terminalAdapter.onChannelButtonChanged(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * super.attach runs first, then SDKManager.init, and only then are the managers fetched from
     * the SDK. getCallManager and getSideKeyManager are used right away without null checks, so
     * both must return a manager here.
     */
    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);
        this.zenlavioService = service;
        this.terminalAdapter = adapter;
        SDKManager.init(service);
        this.callManager = SDKManager.getCallManager();
        this.callManager.addCallManagerListener(callManagerListener);
        this.sideKeyManager = SDKManager.getCommonManager().getSideKeyManager();
        this.deviceManager = SDKManager.getCommonManager().getDeviceManager();
        this.sideKeyManager.addSideKeyListener(sideKeyListener);

        this.ledVibrationManager = SDKManager.getCommonManager().getLedVibrationManager();
    }

    /**
     * Always stores the value, but only forwards it when the API is connected. Otherwise
     * onApiConnected sends it on connect.
     */
    @Override
    public void setRegistered(boolean b) {
        isRegistered = b;
        if (isApiConnected && callManager != null ) {
            LogUtil2.debug(TAG,"set register status: " + b);
            if (b) {
                callManager.notifyPocConnected();
            } else {
                callManager.notifyPocDisconnected();
            }
        }
    }

    /**
     * The id and name are not stored. If the API is not connected yet, they are only logged and
     * never reach the SDK unless this is called again.
     */
    @Override
    public void onDeviceFound(String udn, String name) {
        if (isApiConnected && callManager != null) {
            LogUtil2.debug(TAG, "setAppUdnAndName() called with: udn = [" + udn + "], displayName = [" + name + "]");
            callManager.notifyPocId(udn, name);
        } else {
            LogUtil2.debug(TAG, "setAppUdnAndName() called with: isApiConnected = [" + isApiConnected + "], callManager = [" + callManager + "]");
        }
    }

    /**
     * Null or empty group names are skipped, so the SDK keeps its previous default contact name.
     */
    @Override
    public void onStandbyGroupChanged(String group) {
        if (isApiConnected && callManager != null && !TextUtils.isEmpty(group)) {
            LogUtil2.debug(TAG,"set standby group: " + group);
            callManager.setDefaultContactName(group);
        }
    }

    /**
     * App priorities are mapped to SDK values: 3 becomes 1, 1 becomes 20, and anything else
     * becomes 3. For example, callPriority 2 asks the SDK with 3. When the SDK is not connected,
     * the call is allowed without asking.
     */
    @Override
    public boolean canReceiveCall(int callType, int callPriority) {
        if (isApiConnected && callManager != null) {
            // map the app's call priority to the SDK priority
            int sdkPriority = 3;

            if (callPriority == 3) {
                sdkPriority = 1;
            } else if(callPriority == 1) {
                sdkPriority = 20;
            }
            return callManager.isPocAllowedInitiateCall(sdkPriority);
        }
        return true;
    }

    /**
     * Uses the same priority mapping as canReceiveCall: 3 becomes 1, 1 becomes 20, and others
     * become 3. It also returns true when the SDK is not connected.
     */
    @Override
    public boolean canStartCall(int callType, int callPriority) {
        if (isApiConnected && callManager != null) {
            int sdkPriority = 3;
            if (callPriority == 3) {
                sdkPriority = 1;
            } else if(callPriority == 1) {
                sdkPriority = 20;
            }
            return callManager.isPocAllowedAcceptCall(sdkPriority);
        }
        return true;
    }

    @Override
    public void setCallSession(ZenlavioCallSession session) {
        setCallState2("0", session);
    }

    /**
     * talkingName is only logged, and the SDK always receives "0" as the first argument. A null
     * session reports idle. Any other session reports busy, with priority and status code taken
     * from the session.
     */
    public final void setCallState2(String talkingName, ZenlavioCallSession session) {
        LogUtil2.debug(TAG, "setCallState() called with: id = [" + talkingName + "], currentCallSession = [" + session + "]");
        if (isApiConnected && callManager != null) {
            if (session != null) {
                LogUtil2.debug(TAG,"set call state: " + session.getCallId());
                boolean callIsIdle = false;
                int sdkPriority = 3;
                // Listening is checked after emergency, so a session that is both is reported with
                // 20, not 1.
                if (session.isEmergencyCall()) {
                    sdkPriority = 1;
                }
                if (session.isListeningCall()) {
                    sdkPriority = 20;
                }
                callManager.notifyPocCallStatus("0", sdkPriority, callIsIdle, getCallStatusCode(session));
            } else {
                LogUtil2.debug(TAG,"set call state idle");
                // The idle report uses the default priority 3, the idle flag and status 7, the
                // same code getCallStatusCode returns for half-duplex calls with no floor holder.
                callManager.notifyPocCallStatus("0", 3, true, 7);
            }
        }
    }
    /**
     * updateCallingContact dereferences callManager without a check, so this connection check is
     * what keeps it from failing before attach or after release.
     */
    @Override
    public void onCallSessionChanged(ZenlavioCallSession session) {
        if (isApiConnected && callManager != null) {
            updateCallingContact(session);
        }
    }

    /**
     * Never returns null. A missing deviceManager and a null or empty serial both give "".
     */
    @Override
    public String getSerialNumber() {
        String snNumber = "";
        if (deviceManager != null) {
            snNumber = deviceManager.getDeviceSN();
            if (!TextUtils.isEmpty(snNumber)) {
                LogUtil2.debug(TAG, "device sn number: " + snNumber);
                return snNumber;
            }
        }
        return "";
    }

    @Override
    public String getImsi() {
        // From API level 29 (Q), the IMSI is read by calling getDefaultImsi on the
        // TelephonyManager through reflection. If the method is missing or the call fails, the
        // exception is logged and "" is returned. Older versions use the base class's getImsi.
        if (DeviceCompat.isSdkAtLeast(Build.VERSION_CODES.Q)) {
            String imsi = "";
            TelephonyManager mTelephonyManager = (TelephonyManager) zenlavioService.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // hidden API, reached through reflection
                Method method2 = mTelephonyManager.getClass().getMethod("getDefaultImsi");
                imsi = (String) method2.invoke(mTelephonyManager);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                LogUtil2.error(TAG, "Android 10 get imsi failure!");
                e.printStackTrace();
            }
            LogUtil2.debug(TAG, "imsi: " + imsi);
            return imsi;
        }
        return super.getImsi();
    }


    /**
     * The listeners are removed only when callManager is set, and that branch also uses
     * sideKeyManager without a null check. Clearing isApiConnected and callManager makes all later
     * SDK notifications no-ops. deviceManager and ledVibrationManager keep their references.
     */
    @Override
    public void release() {

        LogUtil2.debug(TAG,"manager Destroy...");
        if (callManager != null) {
            callManager.removeCallManagerListener(callManagerListener);
            try {
                sideKeyManager.removeSideKeyListener(sideKeyListener);
            } catch (SDKException e) {
                e.printStackTrace();
            }

        }
        isApiConnected = false;
        callManager = null;
        sideKeyManager = null;

    }

    /**
     * Maps a session to the SDK status code through the same tree updateCallingContact uses. For a
     * call with a floor, status 4 gives 5 for a group or 8 for a private call, a non-empty floor
     * holder id gives 6 or 9, and otherwise 7. For a call without a floor, half duplex gives 7 and
     * anything else gives 11. The session must be non-null.
     */
    public static int getCallStatusCode(ZenlavioCallSession callSession) {

        if (callSession.callHasFloor()) {
            if (callSession.isGroupCall()) {
                if (callSession.getFloorStatus() == 4) {
                    return 5;
                } else {
                    if (!TextUtils.isEmpty(callSession.getFloorUdn())) {
                        return 6;
                    } else {
                        return 7;
                    }
                }
            } else {
                if (callSession.getFloorStatus() == 4) {
                    return 8;
                } else {
                    if (!TextUtils.isEmpty(callSession.getFloorUdn())) {
                        return 9;
                    } else {
                        return 7;
                    }
                }
            }

        } else {
            if (callSession.isHalfDuplexCall()) {
                return 7;
            } else {
                return 11;
            }
        }
    }

    /**
     * Requires a non-null callManager. Callers reach it through onCallSessionChanged, which checks
     * that first.
     */
    public final void setCallingContactName2(String talkingName, String callContactName, int type) {
        LogUtil2.debug(TAG, "setCallingContactName() called with: talkingName = [" + talkingName + "], callContactName = [" + callContactName + "], callType = [" + type + "]");
        callManager.setCallingContactName(talkingName, callContactName, type);
    }

    /**
     * A null or ended session clears both names with type 7. Otherwise the first name is the
     * current talker, either the local user found from UserData.getUdn() or the floor holder, and
     * the second is the group display name or the remote contact's name. The type uses the same
     * codes as getCallStatusCode, for example 6 when another member holds a group call's floor.
     */
    public final void updateCallingContact(ZenlavioCallSession session) {

        if (session == null || session.isAfterEnded()) {
            setCallingContactName2("", "", 7);
            return;
        }
        String contact = session.getRemoteContact();
        String cerNumber = UserData.getUdn();
        if (session.callHasFloor()) {
            if (session.isGroupCall()) {
                if (session.getFloorStatus() == 4) {
                    setCallingContactName2(ContactLookup.getLocalContactName(cerNumber), ContactLookup.getGroupDisplayName(contact),
                            5);

                } else {
                    if (!TextUtils.isEmpty(session.getFloorUdn())) {
                        setCallingContactName2(ContactLookup.getLocalContactName(session.getFloorUdn()),
                                ContactLookup.getGroupDisplayName(contact),
                                6);
                    } else {
                        setCallingContactName2("", ContactLookup.getGroupDisplayName(contact), 7 );
                    }
                }
            } else {
                if (session.getFloorStatus() == 4) {
                    setCallingContactName2(ContactLookup.getLocalContactName(cerNumber),
                            ContactLookup.getLocalContactName(contact),
                            8);

                } else {
                    if (!TextUtils.isEmpty(session.getFloorUdn())) {
                        setCallingContactName2(ContactLookup.getLocalContactName(session.getFloorUdn()),
                                ContactLookup.getLocalContactName(contact),
                                9);
                    } else {
                        setCallingContactName2("", ContactLookup.getLocalContactName(contact), 7);
                    }

                }
            }

        } else {
            // Only full-duplex calls send an update in this branch, with an empty talker and type
            // 11.
            if (!session.isHalfDuplexCall()) {
                setCallingContactName2("", ContactLookup.getLocalContactName(contact), 11);

            }
        }
    }


    /**
     * Passes the seven values through to the SDK unchanged. It does nothing when
     * ledVibrationManager is null, for example before attach.
     */
    public void controlLed(int type, int operation, int color, int blinkowntime, int ledtime, int pausetime, int blinktime) {
        LogUtil2.debug(TAG, "controlLED()");
        if (ledVibrationManager != null) {
            LogUtil2.debug(TAG, "controlLED() called with: deviceIndex = [" + type + "], operation = [" + operation + "], ledColor = [" + color + "], ledCycle = [" + blinkowntime + "], onTime = [" + ledtime + "], offTime = [" + pausetime + "], reversed = [" + blinktime + "]");
            ledVibrationManager.controlLED(type, operation, color, blinkowntime, ledtime, pausetime, blinktime);
        }
    }

    public void turnOnLed(int type){
        // The argument goes into the color slot. The other values are fixed: device 1, operation
        // 1, 0 in the cycle slot, 200 and 200 for the on and off times, and -1 in the last slot.
        controlLed(1, 1, type, 0, 200, 200, -1);
    }

    public void turnOffLed(){
        // Operation 0, with placeholder 1s in the color and timing slots and -1 in the last slot.
        controlLed(1, 0, 1, 1, 1, 1, -1);
    }
}

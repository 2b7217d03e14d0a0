/*
 * Connects the Zenlavio service to one device-specific terminal manager and relays events both
 * ways. init stores the service and binder, picks a manager subclass from the device model through
 * detectTerminalType, attaches it, and registers a receiver for the fake PTT and emergency
 * broadcasts. Most other methods forward state to that manager and do nothing when there is none.
 * Key presses come back through onPttDown, onPttUp and makeEmergencyCall, and hangups go through
 * serviceBinder. init must run before the call-handling methods, which read service and
 * serviceBinder; destroy releases the manager and clears the shared instance.
 */
package app.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.AudioManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import app.settings.DeviceModelUtil;
import app.settings.EmergencyCallUtil;
import app.settings.UserData;
import app.util2.LogUtil2;
import app.util2.DeviceCompat;
import app.util2.StringUtil2;
import app.util2.ToastUtils2;

import com.syvivel.api.IZenlavioService;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.service.ZenlavioService;

import java.lang.reflect.Method;

public class TerminalAdapterAgent {
    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    public static volatile TerminalAdapterAgent instance = null;
    public ZenlavioService service;

    public IZenlavioService serviceBinder = null;
    public TerminalManagerBase terminal = null;
    /**
     * -1 until init; detectTerminalType also returns -1 for models it does not match.
     */
    public int terminalType = -1;

    public FakePttReceiver fakePttReceiver;

    /**
     * Creates the instance lazily; after destroy, the next call builds a fresh agent that needs
     * init again.
     */
    public static TerminalAdapterAgent getInstance() {
        if (instance == null) {
            synchronized (TerminalAdapterAgent.class) {
                if (instance == null) {
                    instance = new TerminalAdapterAgent();
                }
            }
        }
        return instance;
    }

    public TerminalManagerBase getTerminal() {
        return terminal;
    }

    /**
     * Each call builds and attaches a new manager and registers another fake PTT receiver.
     */
    public void init(ZenlavioService service, IZenlavioService serviceBinder) {
        this.service = service;
        this.serviceBinder = serviceBinder;

        // Codes with no branch below, including -1, 14 and 15 from detectTerminalType, fall
        // through to UnknownTerminalManager.
        terminalType = detectTerminalType();

        LogUtil2.error("TerminalAdapteAgent", "Terminal type: " + terminalType);

        if (terminalType == 0) {
            terminal = new DualModeTerminalManager();

        }  else if (terminalType == 1 || terminalType == 13) {
            terminal = new CommercialTerminalManager();

        }  else if (terminalType == 12) {
            terminal = new Vm780TerminalManager();

        } else if (terminalType == 2) {
            terminal = new GotaTerminalManager();

        } else if (terminalType == 3) {
            terminal = new KeyEventTerminalManager();

        } else if (terminalType == 4) {
            terminal = new RunboTerminal();

        } else if (terminalType == 5) {
            terminal = new Pb9500TerminalManager();

        } else if (terminalType == 6) {
            terminal = new QiLangTerminalManager();

        } else if (terminalType == 7) {
            terminal = new TuoshengTerminalManager();

        } else if (terminalType == 8) {
            terminal = new OceanTerminalManager();

        } else if (terminalType == 9) {
            terminal = new TE580TerminalManager();

        } else if (terminalType == 10) {
            terminal = new MingZhiTerminalManager();

        } else if (terminalType == 11) {
            terminal = new HuinengdaTerminalManager();

        } else if (terminalType == 16) {
            terminal = new Rs812eTerminalManager();

        } else if (terminalType == 17) {
            terminal = new YuLong5GTerminalManager();

        } else if (terminalType == 18) {
            terminal = new TaiZhou5GTerminalManager();

        } else if (terminalType == 19) {
            terminal = new Sc580TerminalManager();
        } else if (terminalType == 24) {
            // Codes 19 and 24 share Sc580TerminalManager.
            terminal = new Sc580TerminalManager();
        } else if (terminalType == 20) {
            terminal = new EC420TerminalManager();
        } else if (terminalType == 21) {
            terminal = new KedaTerminalManager();
        } else if (terminalType == 22) {
            terminal = new GaoDaE320TerminalManager();
        } else if (terminalType == 23) {
            terminal = new NtC06TerminalManager();

        } else if (terminalType == 25) {
            terminal = new HisenseD50TerminalManager();

        } else if (terminalType == 26) {
            terminal = new MingDuTerminalManager();

        } else if (terminalType == 27) {
            terminal = new ET500PTerminalManager();

        } else if (terminalType == 28) {
            terminal = new Sc880TerminalManager();
        } else if (terminalType == 29) {
            terminal = new CcIpm505TerminalManager();
        } else if (terminalType == 30) {
            terminal = new JyTerminalManager();
        } else if (terminalType == 31) {
            terminal = new GoultTerminalManager();
        } else if (terminalType == 32) {
            terminal = new ConquestS19TerminalManager();
        } else if (terminalType == 33 || terminalType == 37 || terminalType == 38) {
            // The ET398, ET318 and EV688 prefixes all map to this manager.
            terminal = new ET398TerminalManager();
        } else if (terminalType == 34) {
            terminal = new SmartPhoneTerminalManager();
        } else if (terminalType == 35) {
            terminal = new GenericSmartphoneTerminalManager();
        } else if (terminalType == 36) {
            terminal = new W33TerminalManager();
        } else if (terminalType == 39) {
            terminal = new SugoioTerminalManager();
        } else {
            terminal = new UnknownTerminalManager();
        }

        // The manager receives this agent so it can call back into onPttDown, onPttUp and
        // makeEmergencyCall.
        terminal.attach(service, this);

        // Registered after service is set, since registration goes through it.
        registerFakePttReceiver();
    }

    /**
     * Checks run in order and the first match wins, so the DeviceModelUtil tests take priority
     * over model-name prefixes, and earlier prefixes shadow later ones. Prefixes are compared
     * against the upper-cased Build.MODEL, so letter case does not matter: "hnd-x1" matches "HND-"
     * and returns 4.
     */
    public final int detectTerminalType() {
        String name = Build.MODEL;
        LogUtil2.debug("TerminalAdapteAgent", "Terminal model name: " + name.toUpperCase() + ",BuildConfig.IsPackSDK false");

        if (DeviceModelUtil.isDeviceFlagK()) {
            return 0;

        } else if (DeviceModelUtil.isLegacyDevice()) {
            // A legacy device returns 1 unless it is a pnc550 below Android P that fails the
            // DeviceCompat version check, which returns 13.
            if (DeviceModelUtil.isPnc550() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P && !DeviceCompat.isPnc5501VersionSupported()) {
                LogUtil2.debug("TerminalAdapteAgent", "pnc550 1.0 old version");
                return 13;
            }
            return 1;
        } else if (DeviceModelUtil.isMsm8953() || DeviceModelUtil.isVm750d()) {
            return 12;
        } else if (DeviceModelUtil.isPnc370() || DeviceModelUtil.isMnc580()) {
            return 14;
        } else if (DeviceModelUtil.isTvz580()) {
            return 15;
        } else if (name.toUpperCase().startsWith("GH880") || name.toUpperCase().startsWith("E350") || name.toUpperCase().startsWith("HP880")) {
            return 2;

        } else if (name.toUpperCase().startsWith("HD508")) {
            return 3;

        } else if (name.toUpperCase().startsWith("HND-") || name.toUpperCase().startsWith("WKWY")) {
            return 4;

        } else if (name.toUpperCase().startsWith("PB9500")) {
            return 5;

        } else if (name.toUpperCase().startsWith("DATA")) {
            return 6;

        } else if (name.toUpperCase().startsWith("MT9000")) {
            return 7;

        } else if (name.toUpperCase().startsWith("A-15F") || name.toUpperCase().startsWith("A-PAD")) {
            return 8;

        } else if (name.toUpperCase().startsWith("TELO_TE580")) {
            return 9;

        } else if (name.toUpperCase().startsWith("MS700")) {
            return 10;

        } else if (name.toUpperCase().startsWith("W-500A")) {
            return 11;

        } else if (name.toUpperCase().startsWith("RS812E")) {
            return 16;

        } else if (name.toUpperCase().startsWith("DSJ-KDCU3A1-AI")) {
            // Tested ahead of isDsjZxag, so this model returns 21 whatever that check would say.
            return 21;

        } else if (DeviceModelUtil.isDsjZxag()) {
            return 17;

        } else if (name.toUpperCase().startsWith("ALOHA_5G")) {
            return 18;

        } else if (DeviceModelUtil.isBengal()) {
            return 19;

        } else if (DeviceModelUtil.isSc780()) {
            return 24;

        } else if (name.toUpperCase().startsWith("EC420")) {
            return 20;

        } else if (name.toUpperCase().startsWith("E320")) {
            return 22;

        } else if (name.toUpperCase().startsWith("NT-C06")) {
            return 23;

        } else if (name.toUpperCase().startsWith("HISENSE D50")) {
            return 25;

        } else if (name.toUpperCase().startsWith("DSJ-N1-5G")) {
            return 26;

        } else if (name.toUpperCase().startsWith("ET500P")) {
            return 27;

        } else if (DeviceModelUtil.isTt8()) {
            return 28;

        }  else if (name.toUpperCase().startsWith("CC-IPM-505")) {
            return 29;
        }  else if (name.toUpperCase().startsWith("H5_GB426")) {
            return 30;
        } else if (name.toUpperCase().startsWith("X5EX")) {
            return 31;
        } else if (name.toUpperCase().startsWith("CONQUEST")) {
            return 32;
        } else if (name.toUpperCase().startsWith("ET398")) {
            return 33;
        } else if (name.toUpperCase().startsWith("H300")) {
            return 34;
        } else if (name.toUpperCase().startsWith("SMARTPHONE")) {
            return 35;
        } else if (name.toUpperCase().startsWith("W33")) {
            return 36;
        } else if (name.toUpperCase().startsWith("ET318")) {
            return 37;
        } else if (name.toUpperCase().startsWith("EV688")) {
            return 38;
        } else if (name.toUpperCase().startsWith("POC-D21E")) {
            return 39;
        } else {
            return -1;
        }
    }

    /**
     * Code 0 gives 1, the listed codes give 2, and every other code, -1 included, gives 16.
     */
    public int getTerminalCategory() {
        switch (terminalType) {
            case 0:
                return 1;

            case 1:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 19:
            case 24:
            case 28:
                return 2;

            default:
                return 16;
        }
    }

    public void destroy() {
        LogUtil2.debug("TerminalAdapteAgent", "destroy ...");

        if (terminal != null) {
            terminal.release();
        }

        // Later getInstance calls then create a new agent instead of returning this one.
        instance = null;
    }

    public void setRegisterStatus(boolean registered) {
        LogUtil2.debug("TerminalAdapteAgent", "set register status: " + registered);
        if (terminal != null) {
            terminal.setRegistered(registered);
        }
    }

    public void setAppUdnAndName(String udn, String name) {
        LogUtil2.debug("TerminalAdapteAgent", "setAppUdnAndName() called with: udn = [" + udn + "], displayName = [" + name + "]");
        if (terminal != null) {
            // The UDN is normalized by StringUtil2 before the manager sees it.
            terminal.onDeviceFound(StringUtil2.normalizeUdn(udn), name);
        }
    }

    public void setCallState(ZenlavioCallSession callSession) {
        if (callSession != null) {
            LogUtil2.debug("TerminalAdapteAgent", "terminal set call state, call id: " + callSession.getCallId());
        } else {
            LogUtil2.debug("TerminalAdapteAgent", "terminal set call state, null ");
        }

        if (terminal != null) {
            terminal.setCallSession(callSession);
        }
    }

    public void setCurrentCallState(ZenlavioCallSession callSession) {
        if (callSession != null) {
            LogUtil2.debug("TerminalAdapteAgent", "terminal set call state, call id: " + callSession.getCallId());
        } else {
            LogUtil2.debug("TerminalAdapteAgent", "terminal set call state, null ");
        }

        if (terminal != null) {
            terminal.setCallSession(callSession);
        }
    }

    public void updateCallSession(ZenlavioCallSession callSession) {
        if (terminal != null) {
            terminal.onCallSessionChanged(callSession);
        }
    }

    public boolean canStartCall(int callType, int priority) {
        // With no manager, both call checks default to allowing the call.
        return terminal != null ? terminal.canReceiveCall(callType, priority) : true;
    }

    public boolean canPlaceCall(int callType, int priority) {
        return terminal != null ? terminal.canStartCall(callType, priority) : true;
    }

    public void setActivityResumed(boolean resumed) {
        LogUtil2.debug("TerminalAdapteAgent", "set app activity status: " + resumed);

        if (terminal != null) {
            terminal.setResumed(resumed);
        }

        // Call media is reset only on resume and only when a service is present.
        if (service != null && resumed) {
            LogUtil2.debug("TerminalAdapteAgent", "service reload begin.");
            service.resetCallMedia();
            LogUtil2.debug("TerminalAdapteAgent", "service reload end.");
        }
    }

    /**
     * A volume key of the terminal: announces the music stream's volume as it stands after the key.
     */
    public void setStreamVolume() {
        if (service == null || service.pnasService == null || service.pnasService.getMediaStack() == null
                || service.pnasService.getMediaStack().mediaManager == null) {
            return;
        }
        // Reached only when every link in the chain down to mediaManager is non-null; otherwise no
        // update is sent.
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        service.pnasService.getMediaStack().mediaManager.sendVolumeUpdate(AudioManager.STREAM_MUSIC,
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    public void setStandbyGroup(String groupNo) {
        LogUtil2.debug("TerminalAdapteAgent", "set standby group: " + groupNo);
        if (terminal != null) {
            terminal.onStandbyGroupChanged(groupNo);
        }
    }

    public void releaseCamera() {
        LogUtil2.debug("TerminalAdapteAgent", "request release camera...");
        if (terminal != null) {
            terminal.onPause();
        }
    }

    public String getSnNumber() {
        LogUtil2.debug("TerminalAdapteAgent", "get sn number...");
        if (terminal != null) {
            return terminal.getSerialNumber();
        }
        // With no manager, the serial, IMSI and IMEI getters return "" and getLocationMode returns
        // -1.
        return "";
    }

    public String getImsi() {
        LogUtil2.debug("TerminalAdapteAgent", "get IMSI...");
        if (terminal != null) {
            return terminal.getImsi();
        }
        return "";
    }

    public String getImei() {
        LogUtil2.debug("TerminalAdapteAgent", "get IMEI...");
        if (terminal != null) {
            return terminal.getImei();
        }
        return "";
    }

    public int getLocationMode() {
        LogUtil2.debug("TerminalAdapteAgent", "getLocationMode...");
        if (terminal != null) {
            return terminal.getLocationMode2();
        }
        return -1;
    }

    public void setHomeKeyDisabled(boolean disable) {
        LogUtil2.debug("TerminalAdapteAgent", "setHomeKeyDisable: " + disable);
        if (terminal != null) {
            terminal.setPttDisabled(disable);
        }
    }

    public void setSystemProperty(String name, String value) {
        LogUtil2.debug("TerminalAdapteAgent", "setSystemProp: value:" + value);
        if (terminal != null) {
            terminal.setPreference(name, value);
        }
    }

    public String getSystemProperty(String name, String defaultValue) {
        if (terminal != null) {
            return terminal.getPreference(name, defaultValue);
        }
        // Without a manager, the caller's default is returned unchanged.
        return defaultValue;
    }

    public void onPttDown() {
        LogUtil2.debug("TerminalAdapteAgent", "on ptt down...");
        if (service != null) {
            // When the module UI handles the PTT key, the press is passed to it through
            // setHardPttKeyStatus and setSideKeyOperate instead of starting talk here.
            if (service.isPTTKeyProcessedByModuleUI) {
                service.setHardPttKeyStatus(0, false);
                service.setSideKeyOperate(1001, 0);

            } else {
                int err = service.processPttDown(false);
                // 0 and -1 show nothing; any other code is mapped by PnasErrorCode to a string
                // resource and shown as a short toast.
                if (err != 0 && err != -1) {
                    ToastUtils2.showShortResToast(service, PnasErrorCode.transferErrorCode(err));
                }
            }
        }
    }

    public void onPttUp() {
        LogUtil2.debug("TerminalAdapteAgent", "on ptt up...");
        if (service != null) {
            service.processPttUp(false);
        }
    }

    /**
     * Reached from terminal managers such as RunboTerminal on timeout and from the fake_emergency
     * broadcast; returns EmergencyCallUtil's result.
     */
    public int makeEmergencyCall() {
        LogUtil2.debug("TerminalAdapteAgent", "makeEmergencyCallForApp() called");
        return EmergencyCallUtil.makeEmergencyCall(false);
    }

    /**
     * Works as a toggle: it ends the first active emergency call still running, and if there is
     * none, or it has already ended, it starts a new emergency call instead.
     */
    public void hangupEmergencyCall() {
        final ZenlavioCallSession[] callSessions = service.getPnasService().getActiveCallSessions();
        ZenlavioCallSession callSession = null;
        for (ZenlavioCallSession session : callSessions) {
            if (session.isEmergencyCall()) {
                callSession = session;
                break;
            }
        }

        if (callSession != null && !callSession.isAfterEnded()) {
            try {
                // A failed hangup is printed and ignored; no new call is placed in that case.
                serviceBinder.hangupCall(callSession.getCallId(), 0);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            EmergencyCallUtil.makeEmergencyCall(false);
        }
    }

    public void hangupOutgoingEmergency() {
        final ZenlavioCallSession[] callSessions = service.getPnasService().getActiveCallSessions();
        // Only outgoing emergency calls are ended, and incoming ones stay up. A RemoteException on
        // one call is printed and the loop goes on to the next.
        if (callSessions.length != 0) {
            for (int i = 0; i < callSessions.length; i++) {
                if (!callSessions[i].isIncoming() &&
                        callSessions[i].isEmergencyCall()) {
                    try {
                        serviceBinder.hangupCall(callSessions[i].getCallId(), 0);
                        LogUtil2.warn("TerminalAdapteAgent", "Hangup Emergency call");
                    } catch (RemoteException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        // Runs whether or not any call was found, so the alarm can also be stopped when there is
        // no session.
        int priority = PnasCallUtil.getInstance().getEmergencyCallPriority();
        if(priority == 6) {
            EmergencyCallUtil.stopAlarmWithoutSession();
        }
    }

    public void onPlatformIncomingCall() {
        LogUtil2.debug("TerminalAdapteAgent", "process incoming platform call...");
        // An incoming platform call first ends every active call.
        hangupPendingCalls();
    }

    public void hangupCallsByMedia(int medeaType) {
        hangupListeningCalls(medeaType);
    }

    /**
     * true steps forward and false steps back through the group list, both wrapping around,
     * starting from the group number saved under Key_StandByGroup.
     */
    public void onChannelButtonChanged(boolean up) {
        LogUtil2.debug("TerminalAdapteAgent", "process channel button changed: " + up);

        if (service == null || service.getPnasService() == null) {
            return;
        }

        // 读取待机组号
        String savedGdn = UserData.getString("Key_StandByGroup");
        ZenlavioGroupContact standbyGroup = findStandbyGroup(savedGdn, up);

        LogUtil2.debug("TerminalAdapteAgent", "onChannelButtonChanged  " + LogUtil2.stringify(standbyGroup));
        // 使用 GDN 切换组
        if (standbyGroup != null) {
            // No switch happens when findStandbyGroup returns null: no saved group, or fewer than
            // two groups.
            service.getPnasService().onGroupChanged(
                    standbyGroup.getGroupName(),
                    standbyGroup.getGroupGdn(),
                    standbyGroup.getGroupType()
            );
        }
    }

    /**
     * Hangs up every active session, not only unconfirmed ones: an incoming call not yet confirmed
     * gets 603, and all others get 0. One try wraps the whole loop, so an exception stops the
     * remaining hangups.
     */
    public final void hangupPendingCalls() {
        if (service == null || serviceBinder == null) {
            return;
        }

        try {
            final ZenlavioCallSession[] callSessions = getCallSessions();
            if (callSessions.length != 0) {
                for (ZenlavioCallSession callSession : callSessions) {
                    if (callSession.isBeforeConfirmed()) {
                        if (callSession.isIncoming()) {
                            serviceBinder.hangupCall(callSession.getCallId(), 603);
                        } else {
                            serviceBinder.hangupCall(callSession.getCallId(), 0);
                        }
                    } else {
                        serviceBinder.hangupCall(callSession.getCallId(), 0);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * mediaType selects which listening calls end: 1 voice only, 2 video only, 3 all; any other
     * value ends none. Non-listening calls are never touched, and the manager's onMediaTypeChanged
     * runs once for each call hung up.
     */
    public final void hangupListeningCalls(int mediaType) {
        if (service == null || serviceBinder == null) {
            return;
        }

        try {
            final ZenlavioCallSession[] callSessions = service.getPnasService().getActiveCallSessions();
            if (callSessions.length != 0) {
                for (ZenlavioCallSession callSession : callSessions) {
                    if(callSession.isListeningCall()) {

                        if (mediaType == 3
                                || (mediaType == 1 && callSession.isVoiceCall())
                                || (mediaType == 2 && callSession.isVideoCall())) {

                            if (callSession.isBeforeConfirmed()) {
                                if (callSession.isIncoming()) {
                                    serviceBinder.hangupCall(callSession.getCallId(), 603);
                                } else {
                                    serviceBinder.hangupCall(callSession.getCallId(), 0);
                                }
                            } else {
                                serviceBinder.hangupCall(callSession.getCallId(), 0);
                            }

                            terminal.onMediaTypeChanged(mediaType);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks myGroupList_NoBG in its stored order, not the sorted order RunboTerminal uses.
     * Example: size 4 with the saved GDN at index 3, up gives 4, which wraps to 0; down from index
     * 0 gives -1, which wraps to 3.
     */
    public final ZenlavioGroupContact findStandbyGroup(String standByGroupGdn, boolean isUp) {
        if (TextUtils.isEmpty(standByGroupGdn) ||
                ZenlavioGroupContact.myGroupList_NoBG.isEmpty() ||
                ZenlavioGroupContact.myGroupList_NoBG.size() < 2) {
            return null;
        }

        int position = -1;
        for (int index = 0; index < ZenlavioGroupContact.myGroupList_NoBG.size(); index++) {
            if (ZenlavioGroupContact.myGroupList_NoBG.get(index).getGroupGdn().equals(standByGroupGdn)) {
                position = index;
                break;
            }
        }

        // If the saved GDN is not in the list, position stays -1, so up lands on index 0 and down
        // goes to -2, which wraps to the last index.
        if (isUp) {
            position++;
        } else {
            position--;
        }

        if (position >= ZenlavioGroupContact.myGroupList_NoBG.size()) {
            position = 0;
        } else if (position < 0) {
            position = ZenlavioGroupContact.myGroupList_NoBG.size() - 1;
        }

        return ZenlavioGroupContact.myGroupList_NoBG.get(position);
    }

    /**
     * Without a service an empty array is returned, so callers can loop without a null check.
     */
    public ZenlavioCallSession[] getCallSessions() {
        if (service != null) {
            return service.getPnasService().getActiveCallSessions();
        } else {
            return new ZenlavioCallSession[] {};
        }
    }

    /**
     * android.os.SystemProperties is hidden from the public SDK, so it is reached by reflection.
     * "unknown" is passed as the default argument, and any failure leaves the result as "".
     */
    public String readSystemProperty(final String name) {
        Class<?> SystemProperties;
        String value = "";
        try {
            SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[]{String.class, String.class});
            value = (String) get.invoke(null, new Object[]{name, "unknown"});

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable tw) {
        }
        return value;
    }

    public final void registerFakePttReceiver() {
        fakePttReceiver = new FakePttReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fake_ptt_down");
        filter.addAction("fake_ptt_up");
        filter.addAction("fake_emergency");
        // From Android 13 (API 33), registerReceiver accepts an export flag, and RECEIVER_EXPORTED
        // lets broadcasts from other apps reach this receiver; older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            service.registerReceiver(fakePttReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            service.registerReceiver(fakePttReceiver, filter);
        }
    }

    /**
     * Routes the three fake broadcasts into the same PTT and emergency paths that hardware keys
     * use.
     */
    public class FakePttReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            LogUtil2.debug("FakePttBroadcast", "onReceive " + intent.getAction());

            if ("fake_ptt_down".equals(intent.getAction())) {
                onPttDown();

            } else if ("fake_ptt_up".equals(intent.getAction())) {
                onPttUp();

            } else if ("fake_emergency".equals(intent.getAction())) {
                makeEmergencyCall();
            }
        }
    }
}

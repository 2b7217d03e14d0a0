/*
 * Routes call and ringtone audio for a push-to-talk service on Android. initManager reads a vendor
 * audio parameter, attaches a Bluetooth SCO wrapper on some models, samples the current headset
 * state and registers a receiver that keeps headsetConnected up to date. setAudioInCall(true)
 * picks the speakerphone, audio mode and vendor parameters for the device model and the call's
 * duplex type, and records what it changed in the pocStatusSet, pocModeSet, dreamMonoSet and
 * modeInCommunication flags. setAudioInCall(false) goes through acquireAudioLocks, which stops
 * ringing and takes a Wi-Fi lock. releaseAudioInCall reads those flags to undo only what was set.
 * audioModeSet pairs acquire and release so each takes effect once per call, and release() must
 * only follow initManager because it unregisters the receiver that initManager registered.
 */
package app.media;

import app.settings.DeviceModelUtil;
import app.settings.SettingData;
import app.lannoza.SecurePreferences;
import app.util2.BluetoothWrapper;
import app.util2.CommonUtil;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;
import app.util2.RingtoneManager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioManager;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.service.ZenlavioService;

/**
 * Suppresses lint for constants such as WIFI_MODE_FULL_HIGH_PERF that the compiler inlines from
 * newer API levels.
 */
@SuppressLint("InlinedApi")
public class PnasMediaManager implements BluetoothWrapper.ScoStateListener {
    private static final String TAG = "PnasMediaManager";
    /**
     * Created lazily by acquireAudioLocks and made non-reference-counted, so a single release in
     * releaseAudioInCall frees it however many times it was acquired.
     */
    public WifiManager.WifiLock wifiLock;
    public ZenlavioService zenlavioService;
    /**
     * Volatile because initManager and release assign it inside synchronized methods, while
     * unsynchronized readers such as setSpeakerPhoneOn and the receiver must see the latest value.
     */
    public volatile AudioManager audioManager;
    /**
     * Stays null on models where initManager skips the wrapper, and becomes null again after
     * release(); every caller checks for null and falls back to adapter queries or to the
     * no-Bluetooth branches.
     */
    public volatile BluetoothWrapper bluetoothManager;
    public RingtoneManager ringtoneManager;
    /**
     * True from a successful acquireAudioLocks until releaseAudioInCall; both methods use it so
     * that each runs its work only once per call.
     */
    public boolean audioModeSet = false;
    /**
     * Set whenever setAudioInCall writes a poc_status parameter, so that releaseAudioInCall writes
     * poc_status=off exactly once.
     */
    public boolean pocStatusSet = false;
    /**
     * Set by the Bengal POC_MODE write; releaseAudioInCall then writes POC_MODE=off and clears it.
     */
    public boolean pocModeSet = false;
    /**
     * Set by the half-duplex dream_mono=1 write; releaseAudioInCall writes dream_mono=0 and clears
     * it.
     */
    public boolean dreamMonoSet = false;
    public boolean headsetConnected = false;
    public boolean pocCustomization = false;
    /**
     * Set by setSpeakerPhoneOn whenever it leaves the audio mode at MODE_IN_COMMUNICATION; while
     * it is true, releaseAudioInCall returns the mode to MODE_NORMAL.
     */
    public boolean speakerphoneForced = false;
    /**
     * Set by the full-duplex routes in setAudioInCall even when the speaker change itself was
     * skipped; setSpeakerPhoneOn reads it to decide whether to keep communication mode when
     * turning the speaker on.
     */
    public boolean modeInCommunication = false;
    /**
     * Set after a successful setSpeakerPhoneOn so that later setAudioInCall passes skip most of
     * their own speaker and mode writes; releaseAudioInCall clears it.
     */
    public boolean speakerphoneSuppressed = false;
    public SharedPreferences preferences;

    /**
     * The order matters here: audioManager must exist before setDreamHideMode, and preferences
     * must exist before restoreAudioState. audioModeSet is still false at this point, so
     * restoreAudioState never clears the saved flag from the constructor. Only its dual-terminal
     * volume rebroadcast can run.
     */
    public PnasMediaManager(ZenlavioService zenlavioService) {
        this.zenlavioService = zenlavioService;
        audioManager = (AudioManager) zenlavioService.getSystemService(Context.AUDIO_SERVICE);
        setDreamHideMode(PnasConfigUtil.getInstance().isStealMode());
        // Preferences come from the private "audio" file, wrapped with
        // ZenlavioManager.FILE_SECRET_KEY; this class stores only the isSavedAudioState flag in
        // them.
        preferences = new SecurePreferences(zenlavioService.getSharedPreferences("audio", Context.MODE_PRIVATE),
                ZenlavioManager.FILE_SECRET_KEY);
        ringtoneManager = new RingtoneManager(zenlavioService);
        restoreAudioState();
    }

    /**
     * Writes the flag as a key=value audio parameter; for example, enable=true sends
     * "dream_hide_mode_status=1".
     */
    public void setDreamHideMode(boolean enable) {
        String key = "dream_hide_mode_status=";
        audioManager.setParameters(key + (enable ? 1 : 0));
    }

    /**
     * Must run before setAudioInCall or ringing can use the Bluetooth wrapper, and before
     * release(), which assumes the receiver registered at the end of this method.
     */
    public synchronized void initManager() {
        String parameters = audioManager.getParameters("is_poc_customization");
        LogUtil2.error("PnasMediaManager",
                "get is_poc_customization parameters:" + parameters + ", value:"
                        + parameters.equals("is_poc_customization=true"));
        // getParameters returns a "key=value" string. Only the exact string
        // "is_poc_customization=true" turns customization on, and an empty or different reply
        // leaves the flag as it was.
        if (parameters.length() > 0) {
            if (parameters.equals("is_poc_customization=true")) {
                pocCustomization = true;
            }
        }

        // On Pnc370 and new-generation models no wrapper is created, so Bluetooth checks there go
        // straight to the adapter. The null check lets a repeated initManager keep the existing
        // wrapper. setPocScoEnabled depends on pocCustomization, so it has to come after the
        // parameter read above.
        if (!DeviceCompat.isPnc370() && !DeviceModelUtil.isNewGeneration()) {
            if (bluetoothManager == null) {
                bluetoothManager = BluetoothWrapper.getInstance(zenlavioService);
                bluetoothManager.setPocScoEnabled(pocCustomization);
                bluetoothManager.setCallback(this);
                bluetoothManager.registerScoReceiver();
            }
        }

        // Samples the wired state now, because the receiver only reports plug events from here on;
        // the speaker is turned off when a headset is already in.
        if (isWiredHeadsetConnected()) {
            LogUtil2.info(TAG, "headset plug is connected");
            headsetConnected = true;
            audioManager.setSpeakerphoneOn(false);
            if (null != bluetoothManager) {
                bluetoothManager.setHeadsetPlugged(true);
            }
        } else {
            headsetConnected = false;
            if (null != bluetoothManager) {
                bluetoothManager.setHeadsetPlugged(false);
            }
        }

        // A Bluetooth headset that connected before startup produces no connection-change
        // broadcast, so the current HEADSET profile state is read once here.
        BluetoothAdapter adp = BluetoothAdapter.getDefaultAdapter();
        if ((adp.isEnabled())
                && (BluetoothProfile.STATE_CONNECTED == adp.getProfileConnectionState(BluetoothProfile.HEADSET))) {
            // bluetooth headset connect
            LogUtil2.debug(TAG, "init when  bluetooth headset connected");
            setBluetoothState(true);
        }

        // Registered last, once the flags above hold the current state; release() unregisters this
        // same receiver, so release must not run without a prior initManager.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter
                .addAction(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

        zenlavioService.registerReceiver(headsetPlugReceiver, intentFilter);
    }

    /**
     * Detaches the wrapper and nulls the field, so every later Bluetooth check takes the
     * null-wrapper path until initManager runs again and fetches the instance through getInstance.
     */
    public synchronized void release() {
        LogUtil2.info(TAG, "Remove media manager....");
        if (null != bluetoothManager) {
            bluetoothManager.unregisterScoReceiver();
            bluetoothManager.setCallback(null);
            bluetoothManager = null;
        }
        zenlavioService.unregisterReceiver(headsetPlugReceiver);
    }

    /**
     * On API 23 and newer this scans the output devices for a wired headphone or headset type and
     * returns false when none is found; older releases use isWiredHeadsetOn.
     */
    public boolean isWiredHeadsetConnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo device : devices) {
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    return true;
                }
            }
            return false;

        } else {
            return audioManager.isWiredHeadsetOn();
        }
    }

    /**
     * Returns 0 when there is no wrapper or the rate is 16000. Otherwise it returns -1 when the
     * wrapper reports SCO usable. For example, 8000 with SCO usable gives -1, while 16000 gives 0
     * in any case.
     */
    public int checkSampleRate(int incomingSampleRate) {
        if (bluetoothManager == null || incomingSampleRate == 16000) {
            return 0;
        }
        return bluetoothManager.canUseBluetoothSco() ? -1 : 0;
    }

    /**
     * Only 1 and 0 write a parameter; any other value does nothing, and a null audioManager is
     * only logged.
     */
    public void setDreamOpen(int dream_open) {
        if (this.audioManager != null) {
            if (dream_open == 1) {
                this.audioManager.setParameters("dream_ppt_enable=1");
                LogUtil2.debug(TAG, "setDream_open - audioManager.dream_open=1 success");
            } else if (dream_open == 0) {
                this.audioManager.setParameters("dream_ppt_enable=0");
                LogUtil2.debug(TAG, "setDream_open - audioManager.dream_open=0 success");
            }
        } else {
            LogUtil2.debug(TAG, "setDream_open - audioManager = null");
        }
    }

    /**
     * With beforeInit true, this applies routing for the first ongoing session and does not take
     * the locks. With false, it only calls acquireAudioLocks and leaves routing alone.
     */
    public synchronized void setAudioInCall(boolean beforeInit) {
        if (beforeInit) {
            ZenlavioCallSession[] listOngoingCallSessions = null;;
            ZenlavioCallSession callSession = null;
            // Only the first entry of the ongoing-session array decides the routing; an empty
            // array leaves callSession null.
            if (zenlavioService != null) {
                listOngoingCallSessions = 
                        zenlavioService.getPnasService().getOngoingCallSessions();
                if (listOngoingCallSessions.length != 0) {
                    callSession = listOngoingCallSessions[0];
                }
            }

            // No zenlavio service or no ongoing session leaves routing untouched.
            if (callSession == null) {
                LogUtil2.error(TAG, "setAudioInCall  activeCall is null");
                return;
            }
            
            // When the wrapper reports a connected headset, routing goes to SCO: the wrapper is
            // marked as calling, and Pnc560 or Pnc460 also receive poc_status. The speakerphone is
            // not touched on this path.
            if (bluetoothManager != null && bluetoothManager.isBluetoothHeadsetConnected()) {
                LogUtil2.info(TAG, "setAudioInCall BTConnecteState: " + bluetoothManager.isScoActive()
                        + ", headsetConnected:" + headsetConnected);
                bluetoothManager.setCalling(true);
                
                // A full-duplex call sends poc_status=duplex and any other call sends
                // poc_status=halfduplex; pocStatusSet makes releaseAudioInCall reset it to off.
                if (DeviceCompat.isPnc560() || DeviceCompat.isPnc460()) {
                    if (ZenlavioCallSession.isFullDuplexCall(callSession.getCallTypeDesc())) {
                        LogUtil2.debug(TAG, "setAudioInCall  set  poc_status=duplex");
                        audioManager.setParameters("poc_status=duplex");
                    } else {
                        LogUtil2.debug(TAG, "setAudioInCall  set  poc_status=halfduplex");
                        audioManager.setParameters("poc_status=halfduplex");                    
                    }
                    pocStatusSet = true;
                }
                
                // SCO is skipped only when it is both active and on. For example, active but not
                // on still calls startOpeningSco.
                if (bluetoothManager.isScoActive() && bluetoothManager.isScoOn()) {
                    LogUtil2.debug(TAG, "bt_msg sco was on, return");
                } else {
                    bluetoothManager.startOpeningSco();
                }
            } else {
                // This Bengal check stands apart from the model chain below, so a Bengal device
                // gets POC_MODE and then also whichever chain branch it matches.
                if (DeviceModelUtil.isBengal()) {
                    if (ZenlavioCallSession.isFullDuplexCall(callSession.getCallTypeDesc())) {
                        LogUtil2.debug(TAG, "setAudioInCall  set  POC_MODE=dual");
                        audioManager.setParameters("POC_MODE=dual");
                    } else {
                        LogUtil2.debug(TAG, "setAudioInCall  set  POC_MODE=half");
                        audioManager.setParameters("POC_MODE=half");
                    }
                    pocModeSet = true;
                }
                // In this chain only the first matching branch runs, so a device matching more
                // than one model test is routed by the earliest one.
                if (DeviceCompat.isDualTerminalModel()) {
                    // With the VM220 accessory attached, the speaker is turned off unless the user
                    // has already chosen a speaker state.
                    if (zenlavioService.getPnasService().isVm220Connected()) {
                        LogUtil2.debug(TAG, "setAudioInCall vm220  setSpeakerphoneOn(false)");
                        if (!speakerphoneSuppressed) {
                            audioManager.setSpeakerphoneOn(false);
                        }
                    } else if (zenlavioService.getPnasService().rvmManager != null
                            && zenlavioService.getPnasService().rvmManager.isHasUsbRVM()) {
                        if (ZenlavioCallSession.isFullDuplexCall(callSession.getCallTypeDesc())) {
                            if (!speakerphoneSuppressed) {
                                audioManager.setSpeakerphoneOn(true);
                                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            }
                            // The flag is recorded even when the mode write was skipped, so
                            // setSpeakerPhoneOn still treats this call as a communication-mode
                            // call.
                            modeInCommunication = true;
                        } else {
                            LogUtil2.debug(TAG, "setAudioInCall  usbrvm  setSpeakerphoneOn(false)");
                            audioManager.setSpeakerphoneOn(false);
                        }
                    } else {
                        // A wired headset forces speaker off and MODE_NORMAL without checking
                        // speakerphoneSuppressed.
                        if (headsetConnected) {
                            LogUtil2.debug(TAG, "setSpeakerphoneOn false, setMode Mode_NORMAL");
                            audioManager.setSpeakerphoneOn(false);
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        } else {
                            // Below Android Q, the 2708 dual-mode version uses the speaker plus a
                            // poc_status parameter, and other versions use the speaker plus
                            // communication mode. On Q and later, only full-duplex calls switch
                            // the mode, and half-duplex calls send poc_status=halfduplex.
                            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
                                
                                if (DeviceCompat.isDualModeVersion2708()) {
                                    LogUtil2.debug(TAG, "setAudioInCall  setSpeakerphoneOn(true)");
                                    if (!speakerphoneSuppressed) {
                                        audioManager.setSpeakerphoneOn(true);
                                    }
                                    
                                    if (ZenlavioCallSession.isFullDuplexCall(callSession.getCallTypeDesc())) {
                                        LogUtil2.debug(TAG, "setAudioInCall  set  poc_status=duplex");
                                        audioManager.setParameters("poc_status=duplex");
                                    } else {
                                        LogUtil2.debug(TAG, "setAudioInCall  set  poc_status=halfduplex");
                                        audioManager.setParameters("poc_status=halfduplex");
                                    }
                                    pocStatusSet = true;
                                    
                                } else {
                                    if (!speakerphoneSuppressed) {
                                        LogUtil2.debug(TAG, "setAudioInCall  setSpeakerphoneOn true and mode 3");
                                        audioManager.setSpeakerphoneOn(true);
                                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                    }
                                    modeInCommunication = true;
                                }
                                
                            } else {
                                LogUtil2.debug(TAG, "SDK:" + Build.VERSION.SDK_INT + " setAudioInCall  setSpeakerphoneOn(true)");
                                if (!speakerphoneSuppressed) {
                                    audioManager.setSpeakerphoneOn(true);
                                }

                                if (ZenlavioCallSession.isFullDuplexCall(callSession.getCallTypeDesc())) {
                                    if (!speakerphoneSuppressed) {
                                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                    }
                                    modeInCommunication = true;
                                } else {
                                    LogUtil2.debug(TAG, "setAudioInCall  set  poc_status=halfduplex");
                                    audioManager.setParameters("poc_status=halfduplex");
                                    pocStatusSet = true;
                                }
                            }
                        }
                    }
                } else if (DeviceCompat.isPnc360sSeries() || DeviceCompat.isMnc360() || DeviceCompat.isMnc360N()|| DeviceCompat.isPoc5Series()) {
                    if (ZenlavioCallSession.isFullDuplexCall(callSession.getCallTypeDesc())) {
                        LogUtil2.debug(TAG, "setAudioInCall FullDuplexCall  set MODE_IN_COMMUNICATION");
                        if (!speakerphoneSuppressed) {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }
                        modeInCommunication = true;
                        if (!headsetConnected) {
                            LogUtil2.debug(TAG, "setAudioInCall setSpeakerphoneOn(true)");
                            if (!speakerphoneSuppressed) {
                                audioManager.setSpeakerphoneOn(true);
                            }
                        }
                    } else {
                        if (!headsetConnected) {
                            LogUtil2.debug(TAG, "setAudioInCall setSpeakerphoneOn(true)");
                            if (!speakerphoneSuppressed) {
                                audioManager.setSpeakerphoneOn(true);
                            }
                        }

                        LogUtil2.debug(TAG, "setAudioInCall setParameters dream_mono=1");
                        audioManager.setParameters("dream_mono=1");
                        dreamMonoSet = true;
                    }
                } else if (DeviceCompat.isWkwy() && !DeviceCompat.isWkwyK1() && !DeviceCompat.isWkwyK2()) {
                    if (ZenlavioCallSession.isFullDuplexCall(callSession.getCallTypeDesc())) {
                        if (!speakerphoneSuppressed) {
                            LogUtil2.debug(TAG, "setAudioInCall  setSpeakerphoneOn true and mode 3");
                            audioManager.setSpeakerphoneOn(true);
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }
                        modeInCommunication = true;
                    }
                } else if (DeviceCompat.isPnc560() || DeviceCompat.isPnc460()) {
                    if (!headsetConnected) {
                        if (!speakerphoneSuppressed) {
                            LogUtil2.debug(TAG, "setAudioInCall  setSpeakerphoneOn true");
                            audioManager.setSpeakerphoneOn(true);
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        }
                    }
                    if (ZenlavioCallSession.isFullDuplexCall(callSession.getCallTypeDesc())) {
                        LogUtil2.debug(TAG, "setAudioInCall  set  poc_status=duplex");
                        audioManager.setParameters("poc_status=duplex");
                    } else {
                        LogUtil2.debug(TAG, "setAudioInCall  set  poc_status=halfduplex");
                        audioManager.setParameters("poc_status=halfduplex");
                    }
                    pocStatusSet = true;
                } else if (DeviceCompat.isAloha5G() || DeviceCompat.isE350() || DeviceCompat.isNtC06()
                        || DeviceCompat.isEp510() || DeviceCompat.isPocD21e()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    modeInCommunication = true;
                    LogUtil2.debug(TAG, "setAudioInCall  set  MODE_IN_COMMUNICATION");
                    if (!headsetConnected) {
                        LogUtil2.debug(TAG, "setAudioInCall  setSpeakerphoneOn true");
                        if (!speakerphoneSuppressed) {
                            audioManager.setSpeakerphoneOn(true);
                        }
                    }
                } else if (DeviceModelUtil.isSc780() || DeviceModelUtil.isVm750d()) {
                    if (ZenlavioCallSession.isFullDuplexCall(callSession.getCallTypeDesc())) {
                        LogUtil2.debug(TAG, "setAudioInCall  set  poc_status=duplex");
                        audioManager.setParameters("poc_status=duplex");
                    } else {
                        LogUtil2.debug(TAG, "setAudioInCall  set  poc_status=halfduplex");
                        audioManager.setParameters("poc_status=halfduplex");
                    }
                    pocStatusSet = true;
                    if (DeviceModelUtil.isVm750d()) {
                        LogUtil2.debug(TAG, "setAudioInCall  setSpeakerphoneOn(!headsetConnected), headsetConnected:"
                                + headsetConnected);
                        audioManager.setSpeakerphoneOn(!headsetConnected);
                    }
                } else if (DeviceModelUtil.isTt8()) {
                    if (ZenlavioCallSession.isFullDuplexCall(callSession.getCallTypeDesc())) {
                        LogUtil2.debug(TAG, "setAudioInCall set  poc_status=duplex");
                        audioManager.setParameters("poc_status=duplex");
                    } else {
                        LogUtil2.debug(TAG, "setAudioInCall set poc_status=halfduplex");
                        audioManager.setParameters("poc_status=halfduplex");
                    }
                    if (!headsetConnected) {
                        LogUtil2.debug(TAG, "setAudioInCall  setSpeakerphoneOn true");
                        if (!speakerphoneSuppressed) {
                            audioManager.setSpeakerphoneOn(true);
                        }
                    }
                    pocStatusSet = true;
                } else if (DeviceCompat.isIranFarsiLocale()) {
                    if (ZenlavioCallSession.isFullDuplexCall(callSession.getCallTypeDesc())) {
                        LogUtil2.debug(TAG, "setAudioInCall  set  MODE_IN_COMMUNICATION");
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        modeInCommunication = true;
                    } else {
                        if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                            LogUtil2.debug(TAG, "setAudioInCall  set  MODE_NORMAL");
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        }
                    }

                    if (!headsetConnected) {
                        LogUtil2.debug(TAG, "setAudioInCall  setSpeakerphoneOn true");
                        if (!speakerphoneSuppressed) {
                            audioManager.setSpeakerphoneOn(true);
                        }
                    }
                } else if (DeviceCompat.isPnc370()) {
                    if (!isBluetoothHeadsetConnected()) {
                        LogUtil2.debug(TAG, "setAudioInCall  setSpeakerphoneOn true");
                        if (!speakerphoneSuppressed) {
                            audioManager.setSpeakerphoneOn(!headsetConnected);
                        }
                    }
                } else {
                    LogUtil2.debug(TAG, "setAudioInCall  setSpeakerphoneOn(!headsetConnected), headsetConnected:"
                            + headsetConnected); 
                    if (!speakerphoneSuppressed) {
                        audioManager.setSpeakerphoneOn(!headsetConnected);
                    }
                }

            }

        }

        // Lock acquisition is kept separate so a caller can apply routing first and take the locks
        // in a later call.
        if (!beforeInit) {
            acquireAudioLocks();
        }
    }

    public void unsetAudioInCall() {
        releaseAudioInCall();
    }

    /**
     * audioModeSet makes repeat calls no-ops until releaseAudioInCall clears it.
     */
    public final synchronized void acquireAudioLocks() {
        if (audioModeSet) {
            // Already acquired locks
            return;
        }
        
        // The ringtone keeps playing while the call agent has an unconfirmed incoming call;
        // otherwise ringing stops here.
        if (zenlavioService != null && zenlavioService.getPnasService() != null
                && zenlavioService.getPnasService().getCallAgent() != null
                && zenlavioService.getPnasService().getCallAgent().hasUnconfirmedIncoming()
                && zenlavioService.getPnasService().getCallAgent().hasUnconfirmedIncoming()) {
            LogUtil2.debug(TAG, "do not stop ring!");
        } else {
            stopRinging();
        }

        // Returning before audioModeSet is set means a later call retries the whole acquisition.
        if (zenlavioService == null) {
            return;
        }

        WifiManager wifiManager = (WifiManager) zenlavioService
                .getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
        if (wifiManager != null) {
            if (wifiLock == null) {
                // Uses high-performance Wi-Fi mode when the SDK level is at least 9, and the plain
                // full mode otherwise.
                int lockMode = DeviceCompat.isSdkAtLeast(9) ? WifiManager.WIFI_MODE_FULL_HIGH_PERF : WifiManager.WIFI_MODE_FULL;
                wifiLock = wifiManager.createWifiLock(lockMode, "com.zenlavio.InCallLock");
                wifiLock.setReferenceCounted(false);
            }
            WifiInfo wfInfo = wifiManager.getConnectionInfo();
            if (wfInfo != null) {
                NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(wfInfo
                        .getSupplicantState());
                // The lock is taken only while the supplicant state maps to obtaining an IP
                // address or connected. Otherwise audioModeSet still becomes true without a held
                // lock, and releaseAudioInCall checks isHeld before releasing.
                if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR
                        || detailedState == NetworkInfo.DetailedState.CONNECTED) {
                    if (!wifiLock.isHeld()) {
                        wifiLock.acquire();
                    }
                }
            }
        }

        audioModeSet = true;

    }

    /**
     * Does nothing unless acquireAudioLocks set audioModeSet, so parameters written by
     * setAudioInCall(true) stay in place until both acquire and this release have run.
     */
    public final synchronized void releaseAudioInCall() {
        LogUtil2.debug(TAG, "actualUnsetAudioInCall  isSetAudioMode:" + audioModeSet
                + " isSetPocStatusOn:" + pocStatusSet);
        if (!audioModeSet) {
            // Already cleared locks
            return;
        }
        // Each vendor parameter is reset only if its flag shows it was written during this call,
        // and the flag is cleared with it.
        if (pocStatusSet) {
            LogUtil2.error(TAG, "actualUnsetAudioInCall  set  poc_status=off");
            audioManager.setParameters("poc_status=off");
            pocStatusSet = false;
        }
        if (pocModeSet) {
            LogUtil2.debug(TAG, "setAudioInCall  set  POC_MODE=off");
            audioManager.setParameters("POC_MODE=off");
            pocModeSet = false;
        }
        if (dreamMonoSet) {
            LogUtil2.debug(TAG, "actualUnsetAudioInCall  setParameters dream_mono=0");
            audioManager.setParameters("dream_mono=0");
            dreamMonoSet = false;
        }
        modeInCommunication = false;
        if (speakerphoneForced) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        // Clearing suppression lets the next call's setAudioInCall apply its model routing again.
        speakerphoneSuppressed = false;

        // Bluetooth SCO is closed only when it is active and not exclusive. Traced through:
        // exclusive=false with active=true stops SCO, exclusive=true with active=true only logs,
        // and exclusive=true with active=false does nothing.
        if (bluetoothManager != null) {
            bluetoothManager.setCalling(false);
            if (bluetoothManager.isBluetoothHeadsetConnected()) {
                if (!bluetoothManager.isScoExclusive() || !bluetoothManager.isScoActive()) {
                    if (!bluetoothManager.isScoExclusive() && bluetoothManager.isScoActive()) {
                        LogUtil2.debug(TAG, "bt_msg close BT sco");
                        bluetoothManager.stopSco();
                    }
                } else {
                    LogUtil2.debug(TAG, "bt_msg not need to close BT sco, BTScoExclusiveState:"
                            + bluetoothManager.isScoExclusive());
                }
            } else if (!bluetoothManager.isScoActive()) {
                // restore speakerphone
                if (DeviceCompat.isDualTerminalModel() || DeviceCompat.isPnc560() || DeviceCompat.isPnc460() || DeviceCompat.isPoc5Series()
                        || DeviceCompat.isMnc360() || DeviceCompat.isMnc360N() || DeviceCompat.isPnc360sSeries() || (DeviceCompat.isWkwy() && !DeviceCompat.isWkwyK1() && !DeviceCompat.isWkwyK2())) {
                    LogUtil2.debug(TAG, "actualUnsetAudioInCall  setSpeakerphoneOn false");
                    audioManager.setSpeakerphoneOn(false);

                    LogUtil2.debug(TAG, "actualUnsetAudioInCall  set MODE_NORMAL");
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                } else if (DeviceCompat.isIranFarsiLocale()) {
                    LogUtil2.debug(TAG, "actualUnsetAudioInCall  setSpeakerphoneOn false");
                    audioManager.setSpeakerphoneOn(false);
                    if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                        LogUtil2.debug(TAG, "actualUnsetAudioInCall  set  MODE_NORMAL");
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                }
            } else {
                LogUtil2.debug(TAG, "actualUnsetAudioInCall  isBluetoothOn true  !!!");
            }
        }


        // The lock is non-reference-counted, so this single release frees it.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }

        audioModeSet = false;
    }

    /**
     * Ignored when a wired or wrapper-reported Bluetooth headset is connected; in that case
     * suppression is not set either.
     */
    public void setSpeakerPhoneOn(boolean isOn) {
        if (null == audioManager) {
            return;
        }
        if (headsetConnected) {
            return;
        }
        if (bluetoothManager != null && bluetoothManager.isBluetoothHeadsetConnected()) {
            return;
        }

        LogUtil2.debug(TAG, "setSpeakerPhoneOn " + isOn);
        // Speaker on during a communication-mode call keeps MODE_IN_COMMUNICATION and sets
        // speakerphoneForced, while speaker on otherwise uses MODE_NORMAL. Speaker off always
        // switches to communication mode and sets speakerphoneForced.
        if (isOn) {
            if (modeInCommunication) {
                speakerphoneForced = true;
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(true);
            } else {
                speakerphoneForced = false;
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
            speakerphoneForced = true;
        }
        // Marks the user's choice so that later setAudioInCall passes skip most of their own
        // speaker and mode writes.
        speakerphoneSuppressed = true;
    }

    /**
     * Sets isSavedAudioState once; commit writes synchronously, so the flag is on disk before
     * ringing starts.
     */
    public final synchronized void saveAudioState() {
        if (preferences.getBoolean("isSavedAudioState", false)) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isSavedAudioState", true);
        editor.commit();
    }

    /**
     * Does nothing unless a state was saved. On dual-terminal devices it re-applies the current
     * music volume through setStreamVolumeWithBroadcast. The saved flag is cleared only while
     * audioModeSet is true, otherwise it stays for a later call.
     */
    public final synchronized void restoreAudioState() {
        if (!preferences.getBoolean("isSavedAudioState", false)) {
            return;
        }

        if (DeviceCompat.isDualTerminal()) {
            int volumeSet = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            setStreamVolumeWithBroadcast(AudioManager.STREAM_MUSIC, volumeSet, 0);
        }

        if (!audioModeSet) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isSavedAudioState", false);
        editor.commit();
    }

    // Tracks wired headset plugging and bluetooth headset connections
    public final BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        // Called for both registered actions; the tail of this method runs after either one.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogUtil2.info(TAG, "headset plug state:" + action);
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // A state of 1 means plugged and 0 means unplugged; any other value leaves
                // headsetConnected unchanged. Except on Pnc370, plugging turns the speaker off,
                // and unplugging turns it on only when no Bluetooth or wired headset remains.
                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", 0);
                    LogUtil2.info(TAG, "headset plug state:" + state);
                    if (1 == state) {
                        headsetConnected = true;
                        sendStatusUpdate();
                        if (null != bluetoothManager)
                            bluetoothManager.setHeadsetPlugged(true);

                        if (!DeviceCompat.isPnc370()) {
                            audioManager.setSpeakerphoneOn(false);
                        }
                    } else if (state == 0) {
                        headsetConnected = false;
                        sendStatusUpdate();
                        if (null != bluetoothManager)
                            bluetoothManager.setHeadsetPlugged(false);

                        if (!DeviceCompat.isPnc370()) {
                            if (!isBluetoothOrHeadsetOn()) {
                                audioManager.setSpeakerphoneOn(true);
                            }
                        }
                    }

                    // Pnc370 instead resets the engine's sound device with 1 or 0 from the current
                    // flag, and this runs even when state was neither 0 nor 1.
                    if (DeviceCompat.isPnc370()) {
                        MediaEngineApiUtil.getInStance().getMediaInitApi()
                                .resetSndDev(headsetConnected ? 1 : 0);
                    }
                }
            } else if (android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
                    .equals(action)) {
                // Only audio/video major-class devices count; a device without a class gives -1
                // and is ignored, as is any state other than connected or disconnected.
                final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                final BluetoothDevice device =
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int deviceType = -1;
                if (null != device && device.getBluetoothClass() != null) {
                    deviceType = device.getBluetoothClass().getMajorDeviceClass();
                }
                LogUtil2.info(TAG, "onReceive  bluetooth  state:" + state + " deviceType:"
                        + deviceType);
                if (BluetoothClass.Device.Major.AUDIO_VIDEO == deviceType) {
                    if (BluetoothProfile.STATE_CONNECTED == state) {
                        setBluetoothState(true);
                    } else if (BluetoothProfile.STATE_DISCONNECTED == state) {
                        setBluetoothState(false);
                    }
                }
            }

            // Pnc370 and new-generation models have no wrapper to deliver onBluetoothStateChanged,
            // so silent playback is refreshed here on every broadcast for them.
            if (Intent.ACTION_HEADSET_PLUG.equals(action) || DeviceCompat.isPnc370()
                    || DeviceModelUtil.isNewGeneration()) {
                updatePlaySilent();
            }

            // update headset connected flag
            SettingData.setBoolean("Key_HeadsetConnected", isHeadsetOrBluetoothOn());

            // Sends the same notification as sendStatusUpdate, after the headset setting above has
            // been stored.
            PnasService.getInstance().notifyOprResponse(9, 0, null);
     
            // Ringtone volume becomes 0 on both channels unless isStealModeSafe reports true, in
            // which case it becomes 1.
            if (!CommonUtil.isStealModeSafe()) {
                setVolume(0, 0);
            } else {
                setVolume(1, 1);
            }
        }
    };

    /**
     * Saves the audio state before anything else, including the already-ringing case.
     */
    public synchronized void startRinging() {
        saveAudioState();
        if (!ringtoneManager.isRinging()) {
            // With a wrapper-reported Bluetooth headset, SCO is opened when inactive, except on
            // Pnc460 and on Pnc560 without customization. Those models instead stop an active SCO;
            // for example, Pnc560 without customization and SCO active reaches stopSco. Without a
            // wrapper-reported headset, the speaker is used only if neither the adapter nor the
            // wired flag shows a headset.
            if (bluetoothManager != null && bluetoothManager.isBluetoothHeadsetConnected()) {
                if (!bluetoothManager.isScoActive()
                        && (!DeviceCompat.isPnc560() || pocCustomization)
                        && !DeviceCompat.isPnc460()) {
                    bluetoothManager.startOpeningSco();
                } else {
                    if ((DeviceCompat.isPnc560() && !pocCustomization) 
                            || DeviceCompat.isPnc460()) {
                        if (bluetoothManager.isScoActive()) {
                            bluetoothManager.stopSco();;
                        }
                    }
                }
            } else {
                if (!isBluetoothHeadsetConnected() && !headsetConnected) {
                    audioManager.setSpeakerphoneOn(true);
                }
            }
            ringtoneManager.startRinging();

        } else {
            LogUtil2.debug(TAG, "Already ringing ....");
        }
    }

    /**
     * Only acts while a ringtone plays; the playMediaFile(false) follow-up is limited to Pnc460
     * and to Pnc560 without customization.
     */
    public synchronized void stopRinging() {
        if (ringtoneManager.isRinging()) {
            ringtoneManager.stopRinging();
            if ((DeviceCompat.isPnc560() && !pocCustomization) 
                    || DeviceCompat.isPnc460()) {
                playMediaFile(false);
            }
        }
    }

    /**
     * Always posts the status notification; the wrapper learns of the change only when it exists,
     * so on wrapper-less models this only notifies.
     */
    public void setBluetoothState(boolean bluetoothConnected) {
        LogUtil2.debug(TAG, "Set BT " + bluetoothConnected);
        sendStatusUpdate();
        if (bluetoothManager != null) {
            bluetoothManager.onBluetoothConnectionChanged(bluetoothConnected);
        }
    }

    /**
     * Reflects the wrapper's view only, so it returns false with no wrapper even when the adapter
     * reports a connected headset.
     */
    public boolean isBluetoothOn() {
        return bluetoothManager != null ? bluetoothManager.isBluetoothHeadsetConnected() : false;
    }

    /**
     * Broadcasts the stream type and index as extras; setStreamVolumeWithBroadcast sends it just
     * before changing the volume.
     */
    public final void sendVolumeUpdate(int streamType, int streamVolume) {
        Intent intent = new Intent("org.openintents.audio.action_volume_update");
        intent.putExtra("org.openintents.audio.extra_stream_type", streamType);
        intent.putExtra("org.openintents.audio.extra_volume_index", streamVolume);
        intent.putExtra("org.openintents.audio.extra_ringer_mode", -9999);

        zenlavioService.sendBroadcast(intent, null);
    }

    public final void setStreamVolumeWithBroadcast(int streamType, int streamVolume, int flags) {
        sendVolumeUpdate(streamType, streamVolume);
        audioManager.setStreamVolume(streamType, streamVolume, flags);
    }

    /**
     * Callback from the wrapper; scoState is only logged, and silent playback is re-evaluated from
     * the current routes.
     */
    public void onBluetoothStateChanged(int scoState) {
        LogUtil2.debug(TAG, "onBluetoothStateChanged status:" + scoState);
        updatePlaySilent();
    }

    /**
     * On API 17 and newer, reads the output sample rate property string and parses it as an int,
     * so "48000" yields 48000. A missing property or an older SDK returns defaultValue, and a
     * non-numeric string throws NumberFormatException.
     */
    public long getOutputSampleRate(final long defaultValue) {
        if (DeviceCompat.isSdkAtLeast(17)) {
            final String s =
                    audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            if (null == s) {
                return defaultValue;
            }
            return Integer.parseInt(s);
        }
        return defaultValue;
    }

    /**
     * Forwards to the ringtone manager, which the headset receiver calls with 0 or 1 on both
     * channels.
     */
    public void setVolume(float left, float right) {
        ringtoneManager.setVolume(left, right);
    }

    /**
     * Silent mode switches the ringer to silent. Otherwise the system volume is read first, and if
     * it was 0 it is written as 0 again after the ringer returns to normal.
     */
    public void setSilentMode(boolean silent) {
        if (silent) {
            if (audioManager != null) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                LogUtil2.verbose(TAG, "ringing slient2");
            }
        } else {
            if (audioManager != null) {
                int systemVol = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                if (systemVol == 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
                }
            }
        }
    }

    public boolean isHeadsetConnected() {
        return headsetConnected;
    }

    /**
     * True when a wired headset is flagged or the wrapper reports a Bluetooth headset.
     */
    public boolean isAudioRouteActive() {
        return isHeadsetConnected() || isBluetoothOn();
    }

    // In steal mode, mute playback unless audio is routed to a headset
    public final void updatePlaySilent() {
        // Also skipped while the media engine reports its audio device closed; otherwise playback
        // goes silent exactly when no headset route is active.
        if (!PnasConfigUtil.getInstance().isStealMode()) {
            return;
        }
        if (!MediaEngineApiUtil.getInStance().getCallApi().getAudioDevOpenStat()) {
            return;
        }

        MediaEngineApiUtil.getInStance().getCallApi().setPlaySilent(!isAudioRouteActive());
    }

    /**
     * Returns the wrapper's exclusive-SCO flag rather than connection state, and false with no
     * wrapper.
     */
    public boolean getBluetoothState() {
        return bluetoothManager != null ? bluetoothManager.isScoExclusive() : false;
    }

    /**
     * Adapter-level check of the HEADSET profile that works without the wrapper; a disabled
     * adapter gives false.
     */
    public final boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba.isEnabled()) {
            LogUtil2.debug(TAG, "get bluetooth Headset:" + ba.getProfileConnectionState(BluetoothProfile.HEADSET));
            if (BluetoothProfile.STATE_CONNECTED == ba.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On start, the speaker goes on only when no wired headset is flagged and the wrapper exists
     * and reports no Bluetooth headset, so a null wrapper turns the speaker off. After that,
     * Pnc460 and Pnc560 without customization stop an exclusive, active SCO, but only when
     * starting.
     */
    public void playMediaFile(boolean isStartPlay) {
        LogUtil2.debug(TAG, "mediaFilePlay() called with: state = [" + isStartPlay + "]");
        if (isStartPlay) {
            if (!headsetConnected && bluetoothManager != null
                    && !bluetoothManager.isBluetoothHeadsetConnected()) {
                LogUtil2.debug(TAG, "mediaFilePlay() audioManager.setSpeakerphoneOn(true)");
                audioManager.setSpeakerphoneOn(true);
            } else {
                audioManager.setSpeakerphoneOn(false);
            }
        }
        if (bluetoothManager != null && ((DeviceCompat.isPnc560() && !pocCustomization) || DeviceCompat.isPnc460())) {
            if (bluetoothManager.isScoExclusive() && bluetoothManager.isScoActive() && isStartPlay) {
                bluetoothManager.stopSco();
            }
        }

    }

    /**
     * Asks the adapter directly, unlike isHeadsetOrBluetoothOn, which prefers the wrapper.
     */
    public boolean isBluetoothOrHeadsetOn() {
        return isBluetoothHeadsetConnected() || headsetConnected;
    }

    /**
     * Uses the wrapper's view when one exists and falls back to the adapter query when it is null.
     */
    public boolean isHeadsetOrBluetoothOn() {
        return headsetConnected || (bluetoothManager != null ? bluetoothManager
                .isBluetoothHeadsetConnected() : isBluetoothHeadsetConnected());
    }

    /**
     * Chooses the two echo-cancellation arguments by model: (1, 20) for Sc780 and Bengal, (0, 20)
     * for Tt8 and PocD21e, (1, 65) for Tvz580 and (1, 165) for all others.
     */
    public void setAudioAecConfig() {
        if (DeviceModelUtil.isSc780() || DeviceModelUtil.isBengal()) {
            MediaEngineApiUtil.getInStance().getMediaInitApi()
                    .setAudioAec(1, 20L);
        } else {
            if (DeviceModelUtil.isTt8() || DeviceCompat.isPocD21e()) {
                MediaEngineApiUtil.getInStance().getMediaInitApi().setAudioAec(0,
                        20L);
            } else if (DeviceModelUtil.isTvz580()) {
                MediaEngineApiUtil.getInStance().getMediaInitApi().setAudioAec(1,
                        65L);
            } else {
                MediaEngineApiUtil.getInStance().getMediaInitApi().setAudioAec(1,
                        165L);
            }
        }
    }

    /**
     * Returns 1 when the wrapper reports a Bluetooth headset and 0 otherwise, including when there
     * is no wrapper.
     */
    public int getBluetoothHeadsetState() {
        return isBluetoothOn()?1:0;
    }

    /**
     * Posts the same status notification that the headset receiver sends after each broadcast.
     */
    public void sendStatusUpdate() {
        PnasService.getInstance().notifyOprResponse(9, 0, null);
    }

}

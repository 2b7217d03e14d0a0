/*
 * Collects the app's configuration reads and writes behind one lazily created singleton, spread
 * over three stores: SettingData for encryption, key-validity and domain values, UserData for
 * toggles such as tones, vibration, recording and silent mode, and PreferencesData for transport,
 * feature and debug switches. Many getters supply a default when the key is absent, and many
 * setters log the new value before storing it. Some setters also push the value to live components
 * (PnasCallUtil or the SDK service); where a setter both stores and pushes, the store write comes
 * first. The encryption flags are decoded from bits of one stored integer, and the GPS map and
 * location types share one integer split into nibbles.
 */
package com.syvivel.pnaslibraryapi;

import app.media.ApnNetworkManager;
import app.settings.DeviceModelUtil;
import app.settings.ManageUtil;
import app.settings.PreferencesData;
import app.settings.SettingData;
import app.settings.UserData;
import app.util2.LogUtil2;
import app.core.util2.AudioNegoParam;
import app.core.util2.StealModeChecker;

import android.content.Context;
import android.os.Build;

import com.hytalkpro.my.R;
import com.dradarex.media.api.utils.StringUtil;
import com.syvivel.pnas.message.tlv.utils.AccountPermissionUtil;

public class PnasConfigUtil {
    private static final String TAG = "SDK_PnasConfigUtil";

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile PnasConfigUtil instance = null;
    /**
     * Application context, captured once at construction; initAudioParam passes it to
     * AudioNegoParam.
     */
    private final Context context;

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two racing threads from each constructing an instance.
     */
    public static PnasConfigUtil getInstance() {
        if (instance == null) {
            synchronized (PnasConfigUtil.class) {
                if (instance == null) {
                    instance = new PnasConfigUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the application from PnasApplicationUtil, so it must already hold one when getInstance
     * is first called. The context is never refreshed afterwards.
     */
    private PnasConfigUtil() {
        this.context = PnasApplicationUtil.getInstance().getApplication();
    }

    public boolean getVideoE2EE() {
        int encryptSwitch = SettingData.getIntWithDefault("server_encrypt_switch", 0);
        // Reads bit ENCRYPT_VIDEO_SWITCH (1) of server_encrypt_switch. A stored 5 (binary 101)
        // gives false here, while the voice and message getters both return true. An absent key
        // reads as 0, so all three flags default to false.
        return ((encryptSwitch >> EncryptSwitch.ENCRYPT_VIDEO_SWITCH) & 1) == 1;
    }

    public boolean getAudioE2EE() {
        int encryptSwitch = SettingData.getIntWithDefault("server_encrypt_switch", 0);
        return ((encryptSwitch >> EncryptSwitch.ENCRYPT_VOICE_SWITCH) & 1) == 1;
    }

    public boolean getMessageE2EE() {
        int encryptSwitch = SettingData.getIntWithDefault("server_encrypt_switch", 0);
        return ((encryptSwitch >> EncryptSwitch.ENCRYPT_MESSAGE_SWITCH) & 1) == 1;
    }

    public boolean isServerE2EE() {
        // True for any positive switch value, whichever bits it sets, so 2 and 4 both count. Zero
        // or an absent key gives false.
        return SettingData.getIntWithDefault("server_encrypt_switch", 0) > 0;
    }

    public void setLocalE2EE(boolean value) {
        LogUtil2.debug(TAG, "setLocalE2EE() called with: value = [" + value + "]");
        UserData.putBoolean("e2ee_needed", value);
    }

    public boolean getLocalE2EE() {
        return UserData.getBoolean("e2ee_needed");
    }

    public boolean getIndoor() {
        return UserData.getBoolean("Key_Indoor");
    }

    public void setIndoor(boolean value) {
        LogUtil2.debug(TAG, "setIndoor() called with: value = [" + value + "]");
        UserData.putBoolean("Key_Indoor", value);
    }

    public boolean isKmcValid() {
        return SettingData.getBooleanOrFalse("kmc_valid");
    }

    public int getE2EECodeMode() {
        // Defaults to ENCRYPT_TYPE_UNKNOW (0) when no mode is stored; the values correspond to the
        // E2EECodeMode constants.
        return SettingData.getIntWithDefault("code_mode", E2EECodeMode.ENCRYPT_TYPE_UNKNOW);
    }

    public int getE2EECodeType() {
        // Defaults to ENCRYPT_ALGORITHM_ARBITRARY (3); the values correspond to the E2EECodeType
        // constants.
        return SettingData.getIntWithDefault("code_type", E2EECodeType.ENCRYPT_ALGORITHM_ARBITRARY);
    }

    public int getLogLevel() {
        // The log level is held by ManageUtil, not by any of the three stores used elsewhere in
        // this class.
        return ManageUtil.getInstance().getLogLevel();
    }

    public void setLogLevel(int value) {
        LogUtil2.debug(TAG, "setLogLevel() called with: value = [" + value + "]");
        ManageUtil.getInstance().setLogLevel(value);
    }

    public void setLogUploadSwitch(boolean open) {
        UserData.putBoolean("Key_UploadLog_Switch", open);
    }

    public boolean getLogUploadSwitch() {
        return UserData.getBooleanOrDefault("Key_UploadLog_Switch", false);
    }

    public boolean getGroupVoiceRecord() {
        return UserData.getBoolean("group_record_needed");
    }

    public void setGroupVoiceRecord(boolean value) {
        // The log line also carries UserData.getUdn() next to the new value.
        LogUtil2.debug(TAG, "setGroupVoiceRecord() called with: value = [" + value + "]" + UserData.getUdn());
        UserData.putBoolean("group_record_needed", value);
    }

    /**
     * One-time conversion guarded by userInitKey. The guard is written before the conversion runs,
     * so an exception inside the try still stops it from running again on a later call. The stored
     * integer becomes a boolean through setGroupVoiceRecord: for example, 3 gives true, and 0 or
     * -1 gives false.
     */
    public static void userConfigDataInit() {
        String userInitKey = "userInitKey202009101355";
        if (!UserData.getBoolean(userInitKey)) {
            UserData.putBoolean(userInitKey, true);
            // The stored integer is read first. False is written when the read below throws or
            // returns 0.
            try {
                int groupRecord = UserData.getInt("group_record_needed");
                // Writing false first covers the zero case without a separate branch; a positive
                // read then overwrites it with true.
                PnasConfigUtil.getInstance().setGroupVoiceRecord(false);
                if (groupRecord > 0) {
                    PnasConfigUtil.getInstance().setGroupVoiceRecord(true);
                } else if (groupRecord < 0) {
                    PnasConfigUtil.getInstance().setGroupVoiceRecord(false);
                }
            } catch (Exception e) {
                PnasConfigUtil.getInstance().setGroupVoiceRecord(false);
                e.printStackTrace();
            }
        }
    }

    public boolean getSilentMode() {
        return UserData.getBoolean("Slient_MODE_SELECTED_OR_NOT");
    }

    public void setSilentMode(boolean value) {
        LogUtil2.debug(TAG, "setSilentMode() called with: value = [" + value + "]");
        UserData.putBoolean("Slient_MODE_SELECTED_OR_NOT", value);
        // The value is stored first, then passed to PnasCallUtil so the call layer picks up the
        // new silent-mode setting.
        PnasCallUtil.getInstance().updateSilentModeSetting(value);
    }

    public int getFoaoroasuMode() {
        return UserData.getIntOrDefault("foaoroasu_mode", 0);
    }

    public void setFoaoroasuMode(int value) {
        LogUtil2.debug(TAG, "setFoaoroasuMode() called with: value = [" + value + "]");
        UserData.putInt("foaoroasu_mode", value);
    }

    public String getVideoFrame() {
        // The default is a comma-separated list of three frame sizes. setVideoFrame stores
        // whatever string it receives and forwards it unchanged to PnasCallUtil.setDisAndFrame.
        return UserData.getStringOrDefault("shared_pref_value_frame_type", "CIF,VGA,720p");
    }

    public void setVideoFrame(String value) {
        LogUtil2.debug(TAG, "setVideoFrame() called with: value = [" + value + "]");
        UserData.putString("shared_pref_value_frame_type", value);
        PnasCallUtil.getInstance().setDisAndFrame(value);
    }

    public int getGpsCacheCycle() {
        return PreferencesData.getInstance().getIntWithDefault("GpsCacheCycle", 0);
    }

    public void setGpsCacheCycle(int value) {
        LogUtil2.debug(TAG, "setGpsCacheCycle() called with: value = [" + value + "]");
        PreferencesData.getInstance().setInt("GpsCacheCycle", value);
    }

    public boolean getBitrateFlag() {
        return PreferencesData.getInstance().getBooleanWithDefault("debug_bitrate_flag", false);
    }

    public void setBitrateFlag(boolean value) {
        LogUtil2.debug(TAG, "setBitrateFlag() called with: value = [" + value + "]");
        PreferencesData.getInstance().setBoolean("debug_bitrate_flag", value);
    }

    public void setSaveCallLogInMessage(boolean saved) {
        LogUtil2.debug(TAG, "setSaveCallLogInMessage() called with: saved = [" + saved + "]");
        PreferencesData.getInstance().setBoolean("save_call_log_in_message", saved);
    }

    public boolean getSaveCallLogInMessage() {
        // Defaults to true when nothing is stored.
        return PreferencesData.getInstance().getBooleanWithDefault("save_call_log_in_message", true);
    }

    public int getMapType() {
        // gps_map packs two 4-bit fields: the low nibble is the map type and bits 4–7 are the
        // location type. With the key absent this returns 2; a stored 0x31 gives map type 1.
        return PreferencesData.getInstance().getIntWithDefault("gps_map", 0x02) & 0x0F;
    }

    public int getLocType() {
        // Since >> binds tighter than &, this computes (value >> 4) & 0x0F. A stored 0x31 gives 3,
        // and an absent key gives 0, which is the same high nibble as the 0x02 default in
        // getMapType.
        return PreferencesData.getInstance().getIntWithDefault("gps_map", 0x00) >> 4 & 0x0F;
    }

    public void apnNetworkInit(Context context) {
        LogUtil2.debug(TAG, "apnNetworkInit() called with: context = [" + context + "]");
        // Uses the caller's context, not the application context captured in the constructor.
        ApnNetworkManager.getInstance().init(context);
    }

    public boolean getApnNetworkIsOpen() {
        return ApnNetworkManager.getInstance().isSpecialVpnEnabled();
    }

    /**
     * Switches the local manager first, then the SDK service. A failure from the service is only
     * printed, so the local switch stays changed even when the service call throws. Nothing is
     * stored here; getApnNetworkIsOpen reads the state back from ApnNetworkManager.
     */
    public void apnSwitch(boolean open) {
        LogUtil2.debug(TAG, "apnSwitch() called with: open = [" + open + "]");
        ApnNetworkManager.getInstance().switchSpecialVpn(open);
        try {
            PnasSDK.getInstance().getService().apnSwitch(open);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUseHttps(boolean value) {
        LogUtil2.debug(TAG, "setUseHttps() called with: value = [" + value + "]");
        PreferencesData.getInstance().setBoolean("use_https", value);
    }

    public boolean getUseHttps() {
        return PreferencesData.getInstance().getBooleanWithDefault("use_https", false);
    }

    public int getUseDynamicGroup() {
        // Returns an int rather than a boolean, defaulting to 1.
        return PreferencesData.getInstance().getIntWithDefault("UseDynamicGroup", 1);
    }

    public boolean getUseDMSConfig() {
        // The DMS and UDP flags use dedicated PreferencesData accessors instead of a named key.
        return PreferencesData.getInstance().getUseDmsConfig();
    }

    public void setUseDMSConfig(boolean useDMSConfig) {
        LogUtil2.debug(TAG, "setUseDMSConfig() called with: useDMSConfig = [" + useDMSConfig + "]");
        PreferencesData.getInstance().setUseDmsConfig(useDMSConfig);
    }

    public boolean getUseUdpTransport() {
        return PreferencesData.getInstance().getUseUdpTransport();
    }

    public void setUseUdpTransport(boolean useUdpTransport) {
        LogUtil2.debug(TAG, "setUseUdpTransport() called with: useUdpTransport = [" + useUdpTransport + "]");
        PreferencesData.getInstance().setUseUdpTransport(useUdpTransport);
    }

    public boolean getUseMediaSms() {
        return PreferencesData.getInstance().getBooleanWithDefault("UseMediaSms", true);
    }

    public void setUseMediaSms(boolean value) {
        LogUtil2.debug(TAG, "setUseMediaSms() called with: value = [" + value + "]");
        PreferencesData.getInstance().setBoolean("UseMediaSms", value);
    }

    public boolean getUseVideoCall() {
        return PreferencesData.getInstance().getBooleanWithDefault("UseVideoCall", true);
    }

    /**
     * Writes both UseVideoCall and use_video. setUseVideoCallOnly and setUseVideo each write only
     * one of these two keys.
     */
    public void setUseVideoCall(boolean value) {
        LogUtil2.debug(TAG, "setUseVideoCall() called with: value = [" + value + "]");
        PreferencesData.getInstance().setBoolean("UseVideoCall", value);
        PreferencesData.getInstance().setBoolean("use_video", value);
    }

    public void setUseVideoCallOnly(boolean value) {
        LogUtil2.debug(TAG, "setUseVideoCallOnly() called with: value = [" + value + "]");
        PreferencesData.getInstance().setBoolean("UseVideoCall", value);
    }

    public void setUseVideo(boolean value) {
        LogUtil2.debug(TAG, "setUseVideo() called with: value = [" + value + "]");
        PreferencesData.getInstance().setBoolean("use_video", value);
    }

    public boolean getUseLocationMessage() {
        return PreferencesData.getInstance().getBooleanWithDefault("UseLocationMessage", true);
    }

    public void setUseLocationMessage(boolean value) {
        LogUtil2.debug(TAG, "setUseLocationMessage() called with: value = [" + value + "]");
        PreferencesData.getInstance().setBoolean("UseLocationMessage", value);
    }

    public int getCameraOrientation() {
        // Defaults to 90 when nothing is stored.
        return PreferencesData.getInstance().getIntWithDefault("CameraOrientation", 90);
    }

    public void setCameraOrientation(int value) {
        LogUtil2.debug(TAG, "setCameraOrientation() called with: value = [" + value + "]");
        PreferencesData.getInstance().setInt("CameraOrientation", value);
    }

    public boolean getCallSoundRecordIntoMessage() {
        return PreferencesData.getInstance().getBooleanWithDefault("CallSoundRecordIntoMessage", false);
    }

    public void setCallSoundRecordIntoMessage(boolean value) {
        LogUtil2.debug(TAG, "setCallSoundRecordIntoMessage() called with: value = [" + value + "]");
        PreferencesData.getInstance().setBoolean("CallSoundRecordIntoMessage", value);
    }

    public void setUseBluetoothWrapper(boolean value) {
        LogUtil2.debug(TAG, "setUseBluetoothWrapper() called with: value = [" + value + "]");
        PreferencesData.getInstance().setBoolean("UseBluetoothWrapper", value);
    }

    public String getHADomain() {
        // When no domain is stored, falls back to StringUtil.SnaeName with .com appended. Every
        // read is logged.
        String domain = SettingData.getStringWithDefault("ha_domain", StringUtil.SnaeName + ".com");
        LogUtil2.debug(TAG, "getHADomain " + domain);
        return domain;
    }

    public void setHADomain(String domain) {
        LogUtil2.debug(TAG, "setHADomain() called with: domain = [" + domain + "]");
        SettingData.setString("ha_domain", domain);
    }

    public String getAudioParam() {
        // Returns the string last saved by setAudioParam, or an empty string if none was saved.
        // getAudioParams instead queries PnasCallUtil, so the two read from different sources.
        return UserData.getStringOrDefault("shared_pref_audio_param", "");
    }

    public String getAudioParams() {
        return PnasCallUtil.getInstance().getAudioParam();
    }

    /**
     * Stores the four values as one comma-separated string, in the same order initAudioParam
     * parses them; for example (8000, 1, 0, 0) becomes "8000,1,0,0". The values are then applied
     * to the call layer.
     */
    public void setAudioParam(long clock_rate, long channel_count, long capture_type, long play_type) {
        String lastAudioSet = clock_rate + "," + channel_count + "," + capture_type + "," + play_type;
        UserData.putString("shared_pref_audio_param", lastAudioSet);
        PnasCallUtil.getInstance().setAudioParam(clock_rate, channel_count, capture_type, play_type);
    }

    /**
     * Looks up a comma-separated parameter string for Build.MODEL and feeds its first four fields
     * to setAudioParam. The string needs at least four numeric fields. Fewer fields throw
     * ArrayIndexOutOfBoundsException and non-numeric ones throw NumberFormatException, and neither
     * is caught here. Any extra fields are ignored.
     */
    public void initAudioParam() {
        String model = Build.MODEL;
        String audioParams = AudioNegoParam.getParamsForModel(model, context);
        LogUtil2.debug(TAG, model + ":" + audioParams);
        String[] frame = audioParams.split(",");
        PnasConfigUtil.getInstance().setAudioParam(Long.valueOf(frame[0]), Long.valueOf(frame[1]), Long.valueOf(frame[2]), Long.valueOf(frame[3]));
        // Logs the call layer's own view of the parameters after they have been applied.
        LogUtil2.debug(TAG, "getAudioParams():" + PnasConfigUtil.getInstance().getAudioParams());
    }

    /**
     * Maps a raw sound resource to its preference key. The warning and emergency_tone resources
     * share Key_Cue_Tone_Emergency. Any resource not listed here is treated as enabled and returns
     * true.
     */
    public boolean isCueToneOpen_RId(int resId) {
        if (resId == R.raw.call_end) {
            return isCueToneOpen("Key_Cue_Tone_CallEnd");
        } else if (resId == R.raw.camera_click) {
            return isCueToneOpen("Key_Cue_Tone_Camera");
        } else if (resId == R.raw.floor_reject) {
            return isCueToneOpen("Key_Cue_Tone_FloorReject");
        } else if (resId == R.raw.incoming_sound) {
            return isCueToneOpen("Key_Cue_Tone_CallRing");
        } else if (resId == R.raw.tm_msg) {
            return isCueToneOpen("Key_Cue_Tone_Msg");
        } else if (resId == R.raw.warning) {
            return isCueToneOpen("Key_Cue_Tone_Emergency");
        } else if (resId == R.raw.emergency_tone) {
            return isCueToneOpen("Key_Cue_Tone_Emergency");
        } else if (resId == R.raw.queue) {
            return isCueToneOpen("Key_CUE_TONE_Queue");
        }
        return true;
    }

    public boolean isCueToneOpen(String key) {
        // A tone is on unless it has been explicitly turned off, because an unset key reads as
        // true.
        return UserData.getBooleanOrDefault(key, true);
    }

    /**
     * Every key is stored, but only the FloorAward and FloorRelease keys are also forwarded to
     * PnasCallUtil, and with the flag inverted: isOpen true passes false.
     */
    public void setCutTone(String key, boolean isOpen) {
        LogUtil2.debug(TAG, "setCutTone() called with: key = [" + key + "], isOpen = [" + isOpen + "]");
        UserData.putBoolean(key, isOpen);
        if ("Key_Cue_Tone_FloorAward".equals(key)
                || "Key_Cue_Tone_FloorRelease".equals(key)) {
            PnasCallUtil.getInstance().updateCueToneSetting(!isOpen, key);
        }
    }

    public boolean getCallingScreenOff() {
        // The default depends on the device: true on devices that DeviceModelUtil reports as
        // Bengal or recent, false elsewhere. A stored value overrides either default.
        if (DeviceModelUtil.isBengal() || DeviceModelUtil.isRecentDevice()) {
            return UserData.getBooleanOrDefault("Key_Calling_ScreenOff", true);
        } else {
            return UserData.getBooleanOrDefault("Key_Calling_ScreenOff", false);
        }
    }

    public void setCallingScreenOff(boolean open) {
        UserData.putBoolean("Key_Calling_ScreenOff", open);
    }

    public void setTransportType(int type) {
        PreferencesData.getInstance().setInt("UseTransportType", type);
    }

    public int getTransportType() {
        // Defaults to 2 when no transport type is stored.
        return PreferencesData.getInstance().getIntWithDefault("UseTransportType", 2);
    }

    public boolean isOrganizeEnable() {
        return SettingData.getBooleanWithDefault("Key_Organize_Switch", false);
    }

    public void setOrganizeEnable(boolean enable) {
        SettingData.setBoolean("Key_Organize_Switch", enable);
    }

    public void setDomainFirst(boolean enable) {
        PreferencesData.getInstance().setBoolean("Key_Domain_First", enable);
    }

    public boolean isDomainFirst() {
        return PreferencesData.getInstance().getBooleanWithDefault("Key_Domain_First", false);
    }

    public void setPullFullDuplexCallEnable(boolean enable) {
        PreferencesData.getInstance().setBoolean("Key_pull_full_duplex_Call", enable);
    }

    public boolean isPullFullDuplexCallEnable() {
        return PreferencesData.getInstance().getBooleanWithDefault("Key_pull_full_duplex_Call", false);
    }

    public void setTransferEnable(boolean enable) {
        PreferencesData.getInstance().setBoolean("Key_c_transfer_enable", enable);
    }

    public boolean isTransferEnable() {
        return PreferencesData.getInstance().getBooleanWithDefault("Key_c_transfer_enable", false);
    }

    public void setEmergencyAlarmEnable(boolean enable) {
        PreferencesData.getInstance().setBoolean("Key_Emergency_Alarm", enable);
    }

    public boolean isEmergencyAlarmEnable() {
        return PreferencesData.getInstance().getBooleanWithDefault("Key_Emergency_Alarm", false);
    }

    public void setMeetingCallEnable(boolean enable) {
        PreferencesData.getInstance().setBoolean("Key_Meeting_Call", enable);
    }

    public boolean isMeetingCallEnable() {
        return PreferencesData.getInstance().getBooleanWithDefault("Key_Meeting_Call", false);
    }

    /**
     * These static permission checks delegate directly to AccountPermissionUtil and read nothing
     * from this class's stores.
     */
    public static boolean isPicMsgEnable() {
        return AccountPermissionUtil.isPicMsgEnable();
    }

    public static boolean isVideoPrivateCallEnable() {
        return AccountPermissionUtil.isVideoPrivateCallEnable();
    }

    public static boolean isVideoGroupCallEnable() {
        return AccountPermissionUtil.isVideoGroupCallEnable();
    }

    public static boolean isMapEnable() {
        return AccountPermissionUtil.isMapEnable();
    }

    public static boolean isReGroupEnable() {
        return AccountPermissionUtil.isReGroupEnable();
    }

    public boolean isIncomingCallVibrate() {
        return UserData.getBooleanOrDefault("Key_Incoming_Call_Vibrate", true);
    }

    public void setIncomingCallVibrate(boolean value) {
        LogUtil2.debug(TAG, "setIncomingCallVibrate() called with: value = [" + value + "], udn = " + UserData.getUdn());
        UserData.putBoolean("Key_Incoming_Call_Vibrate", value);
    }

    public int getIncomingCallVibrateCount() {
        // Defaults to 2 when no count is stored.
        return UserData.getIntOrDefault("Key_Incoming_Call_Vibrate_Count", 2);
    }

    public void setIncomingCallVibrateCount(int value) {
        LogUtil2.debug(TAG, "setIncomingCallVibrateCount() called with: value = [" + value + "], udn = " + UserData.getUdn());
        UserData.putInt("Key_Incoming_Call_Vibrate_Count", value);
    }

    public boolean isStealMode() {
        // StealModeChecker.check() runs before every read and write of this flag.
        StealModeChecker.check();
        return UserData.getBooleanOrDefault("Key_Steal_Mode", false);
    }

    /**
     * Stores the flag, then notifies the SDK service. A service failure is only printed, so the
     * stored value stays changed.
     */
    public void setStealMode(boolean value) {
        StealModeChecker.check();
        LogUtil2.debug(TAG, "setStealMode() called with: value = [" + value + "], udn = " + UserData.getUdn());
        UserData.putBoolean("Key_Steal_Mode", value);
        try {
            PnasSDK.getInstance().getService().setStealMode(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isMacauCallSetting() {
        return true;
    }

    public void setMacauCallSetting(boolean value) {
        LogUtil2.debug(TAG, "setMacauCallSetting() called with: value = [" + value + "], udn = " + UserData.getUdn());
        UserData.putBoolean("Key_Macau_Call_Setting", value);
    }

    public void setAppFlavorVersion(String favorVersion) {
        PreferencesData.getInstance().setString("app_flavor_version", favorVersion);
    }

    public String getAppFlavorVersion() {
        return PreferencesData.getInstance().getStringWithDefault("app_flavor_version", "");
    }

    public void setNetLocIsolation(boolean isolation) {
        PreferencesData.getInstance().setBoolean("net_loc_isolation", isolation);
    }

    public boolean isNetLocIsolation(){
        return PreferencesData.getInstance().getBooleanWithDefault("net_loc_isolation", false);
    }
    public boolean getCallForeground() {
        return UserData.getBooleanOrDefault("Key_Call_Foreground", true);
    }

    public void setCallForeground(boolean open) {
        UserData.putBoolean("Key_Call_Foreground", open);
    }

    public boolean isSupportQuantum() {
        return PreferencesData.getInstance().getBooleanWithDefault("support_quantum_encrypt", false);
    }

    public void setSupportQuantum(boolean support) {
        PreferencesData.getInstance().setBoolean("support_quantum_encrypt", support);
    }

    public long getQuantumSessionId() {
        return PreferencesData.getInstance().getLong("quantum_session_id");
    }

    public void setQuantumSessionId(long sessionId) {
        PreferencesData.getInstance().setLong("quantum_session_id", sessionId);
    }

    public boolean isQuantumValid() {
        return SettingData.getBooleanOrFalse("quantum_valid");
    }
    public int getHeartbeatInterval() {
        // Defaults to 30 when nothing is stored.
        return PreferencesData.getInstance().getIntWithDefault("debug_heartbeat_interval", 30);
    }

    public boolean isPreEstablishMedia() {
        return PreferencesData.getInstance().getBooleanWithDefault("debug_is_audio_pre_create", true);
    }

    /**
     * Bit positions within server_encrypt_switch, used as shift counts by the three E2EE getters.
     */
    public class EncryptSwitch {
        public static final int ENCRYPT_VOICE_SWITCH = 0;
        public static final int ENCRYPT_VIDEO_SWITCH = 1;
        public static final int ENCRYPT_MESSAGE_SWITCH = 2;
    }

    /**
     * Values returned by getE2EECodeType; 4 is not assigned in this list.
     */
    public class E2EECodeType {
        public static final int ENCRYPT_ALGORITHM_ARC4 = 0;
        public static final int ENCRYPT_ALGORITHM_AES128 = 1;
        public static final int ENCRYPT_ALGORITHM_AES256 = 2;
        public static final int ENCRYPT_ALGORITHM_ARBITRARY = 3;
        public static final int ENCRYPT_ALGORITHM_QUANTUM = 5;
    }

    /**
     * Values returned by getE2EECodeMode; the default when nothing is stored is
     * ENCRYPT_TYPE_UNKNOW.
     */
    public class E2EECodeMode {
        public static final int ENCRYPT_TYPE_UNKNOW = 0;
        public static final int ENCRYPT_TYPE_HARD_ENCRYPT = 1;
        public static final int ENCRYPT_TYPE_HCOMPANY = 2;
        public static final int ENCRYPT_TYPE_DMRA = 3;
        public static final int ENCRYPT_TYPE_NOENCRYPT = 4;
        public static final int ENCRYPT_TYPE_QUANTUM = 5;
    }
}

/*
 * Holds app settings on top of SettingData, which stores every value as a string row behind a
 * content provider. One lazily created instance, when first built, writes the default tables once,
 * guarded by a stored has_already_setup_service flag. It then applies migrations keyed on the
 * app's versionCode and on the Android SDK level. Most getters and setters forward to SettingData,
 * while user domain, the DMS flag and the UDP flag are also cached in fields after their first
 * read.
 */
package app.settings;

import app.util2.LogUtil2;
import app.util2.DeviceCompat;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import java.util.HashMap;

public class PreferencesData {
    /**
     * volatile so a thread that sees a non-null instance also sees a fully constructed object
     * under the double-checked locking in getInstance.
     */
    public volatile static PreferencesData instance = null;

    /**
     * Defaults written by resetToDefaults; every value, numbers included, is stored as a string.
     */
    public static final HashMap<String, String> defaultStrings = new HashMap<String, String>() {
        {
            put("log_level", "3");
            put("tcp_keep_alive_interval_wifi", "180");
            put("tcp_keep_alive_interval_mobile", "120");
            put("tls_keep_alive_interval_wifi", "180");
            put("tls_keep_alive_interval_mobile", "120");
            put("timer_min_se", "90");
            put("timer_sess_expires", "7200");
            put("snd_auto_close_time", "1");
            put("echo_mode", "4");
            put("snd_media_quality", "4");
            put("snd_clock_rate", "16000");

            put("sip_audio_mode", "2");
            put("micro_source", "1");
            put("audio_implementation", "1");
            put("ringtone", "");

            put("message_mode", "1");
            put("message_encode_type", "1");

            put("video_software_hardware_codec", "1");
            put("narrowband_network_type", "0");
            put("audio_codec_type", "7");

            put("headsethook_broadcast_time", "0");

        }
    };
    public static final HashMap<String, Boolean> defaultBooleans = new HashMap<String, Boolean>() {
        {
            put("do_focus_audio", true);
            put("restart_aud_on_routing_change", true);
            put("setup_audio_before_init", false);
            put("prevent_screen_rotation", false);
            put("has_been_quit", false);
            put("use_video", true);
            put("debug_logcat", false);
            put("debug_audio_capture", false);
            put("debug_network_packet_capture", false);

            put("headsethook_pressed_callback_called", false);

            put("call_media_switch_is_allow", false);
        }
    };


    /**
     * Filled when the class is initialised, so the DeviceCompat checks run once when
     * PreferencesData is first loaded. Example: snd_speaker_level is 2.0 on a dual terminal and
     * 32.0 otherwise, while snd_mic_level is 1.0 either way.
     */
    public static final HashMap<String, Float> defaultFloats = new HashMap<String, Float>() {
        {
            boolean isLegacy = DeviceCompat.isLegacyDevice();
            boolean isUnknown = DeviceCompat.isUnsupportedTerminal();
            if(DeviceCompat.isDualTerminal()) {
                put("snd_mic_level", 1.0F);
            } else {
                put("snd_mic_level", 1.0F);
            }

            if(DeviceCompat.isDualTerminal()) {
                put("snd_speaker_level", 2.0F);
            } else {
                put("snd_speaker_level", 32.0F);
            }
        }
    };

    /**
     * The check outside the lock keeps later calls unsynchronised; the check inside stops two
     * threads that both saw null from each creating an instance.
     */
    public static PreferencesData getInstance() {
        if (instance == null) {
            synchronized (PreferencesData.class) {
                if (instance == null) {
                    instance = new PreferencesData();
                }
            }
        }
        return instance;
    }

    /**
     * Construction reads and may write settings through the content provider, so the first
     * getInstance call does that storage work. On a fresh store the flag is missing, reads as
     * false, and the defaults are written before the version checks run.
     */
    public PreferencesData() {
        boolean hasSetup = getBooleanWithDefault("has_already_setup_service", false);
        LogUtil2.debug("PreferencesData","PreferencesData has been setup ? " + hasSetup);
        if (!hasSetup) {
            LogUtil2.error("PreferencesData","RESET SETTINGS !!!!");
            resetToDefaults();
        }

        upgradeIfVersionChanged();
    }

    /**
     * Returns the new versionCode when it differs from last_known_version, and null when it
     * matches or package info is unavailable. Example: stored 10 and running 2005 runs both
     * migration blocks, leaving audio_codec_type 7, video_software_hardware_codec 1,
     * call_media_switch_is_allow false, then stores and returns 2005. A store that never held the
     * key reads 0 and also enters the lastVersion <= 10 block.
     */
    public final Integer upgradeIfVersionChanged() {
        Integer versionCode = null;
        PackageInfo pinfo = ManageUtil.getPackageInfo2(PnasApplicationUtil.getInstance().getApplication());
        if (pinfo != null) {
            versionCode = pinfo.versionCode;
            // Version migration code
            int lastVersion = getIntWithDefault("last_known_version", 0);
            LogUtil2.debug("PreferencesData","Last known version is " + lastVersion + " and currently we are running " + versionCode);
            if (lastVersion != versionCode) {
                if (lastVersion <= 10) {
                    setString("audio_codec_type", "7");
                }

                if (versionCode >= 2000 && lastVersion < 2000) {
                    setString("video_software_hardware_codec", "1");
                    setString("audio_codec_type", "7");
                    setBoolean("call_media_switch_is_allow", false);
                }

                // Update last known version
                setInt("last_known_version", versionCode);
            } else {
                versionCode = null;
            }
        }

        // Some AOS things
        int lastAosVersion = getIntWithDefault("last_known_aos_version", 0);
        LogUtil2.debug("PreferencesData","Last known android version " + lastAosVersion);
        DeviceCompat.getSdkVersion();
        int sdkVersion = Build.VERSION.SDK_INT;
        if (lastAosVersion != sdkVersion) {
            setString("sip_audio_mode", DeviceCompat.getSipAudioModeValue());
            setString("micro_source", DeviceCompat.getMicroSourceValue());
            setFloat("snd_mic_level", 1.0F);
            setFloat("snd_speaker_level", 1.0F);
            setBoolean("do_focus_audio", true);
            DeviceCompat.getSdkVersion();
            setInt("last_known_aos_version", sdkVersion);
        }
        return versionCode;
    }

    /**
     * Writes the three default tables in turn, then lets DeviceCompat.applyMediaDefaults write
     * through this instance, so whatever it sets is stored after the table values. The setup flag
     * is written last; the constructor skips this method only once that flag reads true.
     */
    public void resetToDefaults() {
        for (String key : defaultStrings.keySet()) {
            setString(key, defaultStrings.get(key));
        }
        for (String key : defaultBooleans.keySet()) {
            setBoolean(key, defaultBooleans.get(key));
        }
        for (String key : defaultFloats.keySet()) {
            setFloat(key, defaultFloats.get(key));
        }
        DeviceCompat.applyMediaDefaults(this);
        setBoolean("has_already_setup_service", true);
    }

    public String getString(String key) {
        return SettingData.getStringWithDefault(key, null);
    }

    public String getStringWithDefault(String key, String defaultValue) {
        return SettingData.getStringWithDefault(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return SettingData.getBooleanWithDefault(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return SettingData.getBooleanWithDefault(key, defaultValue);
    }

    public int getIntWithDefault(String key, int defaultValue) {
        return SettingData.getIntWithDefault(key, defaultValue);
    }

    /**
     * Never returns null: a missing or unparsable value yields 0.
     */
    public Integer getInteger(String key) {
        return SettingData.getIntWithDefault(key ,0);
    }

    public void setInt(String key, int val) {
        SettingData.setInt(key, val);
    }

    public Long getLong(String key) {
        return SettingData.getLong(key);
    }

    public void setLong(String key, long val) {
        SettingData.setLong(key, val);
    }

    public void setString(String key, String val) {
        SettingData.setString(key, val);
    }

    public void putString(String key, String val) {
        setString(key, val);
    }

    public void putInt(String key, int val) {
        setInt(key, val);
    }

    public void setBoolean(String key, boolean val) {
        SettingData.setBoolean(key, val);
    }

    public void setFloat(String key, float val) {
        SettingData.setFloat(key, val);
    }


    public String userDomain;

    /**
     * A non-empty cached value is returned without touching storage; a null or empty one triggers
     * a fresh read of user_domain on every call.
     */
    public String getUserDomain() {
        if (TextUtils.isEmpty(userDomain)) {
            userDomain = getString("user_domain");
            LogUtil2.debug("PreferencesData","getUserDomain " + userDomain);
        }
        return userDomain;
    }

    /**
     * Drops the first character, e.g. a stored "Xabc" yields "abc"; null or empty is returned as
     * is.
     */
    public String getUserDomainBare() {
        String userDomain = getUserDomain();
        if (TextUtils.isEmpty(userDomain)) {
            return userDomain;
        }
        return userDomain.substring(1);
    }

    public void setUserDomain(String domain) {
        LogUtil2.debug("PreferencesData","setUserDomain " + domain);
        // Null is stored as the empty string, which the getter treats as not cached and re-reads.
        domain = TextUtils.isEmpty(domain) ? "" : domain;
        setString("user_domain", domain);
        userDomain = domain;
    }

    public Boolean useDmsConfig;

    /**
     * Reads UseDMSConfig once, defaulting to false; values written later straight through
     * setBoolean are not seen by this cache, only those made through setUseDmsConfig.
     */
    public Boolean getUseDmsConfig() {
        if (useDmsConfig == null) {
            useDmsConfig = getBooleanWithDefault("UseDMSConfig", false);
        }
        return useDmsConfig;
    }

    public void setUseDmsConfig(Boolean useDmsConfig) {
        this.useDmsConfig = useDmsConfig;
        setBoolean("UseDMSConfig", useDmsConfig);
    }

    public Boolean useUdpTransport;

    /**
     * Same caching as the DMS flag, but a missing value defaults to true.
     */
    public Boolean getUseUdpTransport() {
        if (useUdpTransport == null) {
            useUdpTransport = getBooleanWithDefault("UseUdpTransport", true);
        }
        return useUdpTransport;
    }

    public void setUseUdpTransport(Boolean transport) {
        this.useUdpTransport = transport;
        setBoolean("UseUdpTransport", useUdpTransport);
    }


    public String getRealDomain() {
        return getString("real_domain");
    }

    public String getRealDomainOther() {
        return getString("real_domain_other");
    }
}

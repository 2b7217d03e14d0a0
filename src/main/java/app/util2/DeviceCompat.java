/*
 * Gathers stateless static checks about the running device: SDK level, CPU ABI, whether
 * Build.MODEL matches fixed model names, and whether terminal versions read through
 * SystemPropertyUtils reach fixed minimums. Every model check rereads Build.MODEL and logs it
 * before matching, so callers may invoke them at any time and in any order. Alongside these sit
 * helpers that write media defaults into PreferencesData from the ABI, choose an AlarmManager call
 * by SDK level, and read or replace the locale of the app's Resources.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.settings.DeviceModelUtil;
import app.settings.PreferencesData;

import com.dradarex.media.modules.rvm.HRCPUtils.SystemPropertyUtils;
import com.syvivel.pnaslibraryapi.PnasUserUtil;

import java.util.Locale;

public final class DeviceCompat {

    /**
     * Current device SDK level.
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns {@code true} when the device is running at least the requested API level.
     */
    public static boolean isSdkAtLeast(int apiLevel) {
        // Compares against the level the device reports, so isSdkAtLeast(23) is true on API 23 and
        // above.
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * Default SIP audio mode.
     */
    public static String getSipAudioModeValue() {
        // Returned as a string because applyMediaDefaults stores it through
        // PreferencesData.setString.
        return Integer.toString(0);
    }

    /**
     * Default microphone source.
     */
    public static String getMicroSourceValue() {
        return Integer.toString(7);
    }

    /**
     * Reads {@code Build.CPU_ABI} through reflection so older devices missing the field can fall
     * back to the legacy ARMv5TE ABI.
     */
    public static String getCpuAbi() {
        try {
            // get(null) reads the static field without an instance. Any exception here, including
            // a NullPointerException if the field holds null, lands in the catch.
            return Build.class.getField("CPU_ABI").get(null).toString();
        } catch (Exception e) {
            LogUtil2.warn("Compat", "Announce to be android 1.6 but no CPU ABI field", e);
            // This fallback never equals the v7a name, so applyMediaDefaults then stores quality
            // "3".
            return "armeabi";
        }
    }

    /**
     * Applies the media defaults that depend on device compatibility checks.
     */
    public static void applyMediaDefaults(PreferencesData preferences) {
        // The comparison ignores case: an ABI of "armeabi-v7a" gives "4", while any other value,
        // such as "arm64-v8a" or the "armeabi" fallback, gives "3".
        String audioQuality = "armeabi-v7a".equalsIgnoreCase(getCpuAbi()) ? "4" : "3";
        preferences.setString("snd_media_quality", audioQuality);

        // These two values come from the fixed getters above, so they do not vary by device.
        // preferences must be non-null because each write dereferences it.
        preferences.setString("sip_audio_mode", getSipAudioModeValue());
        preferences.setString("micro_source", getMicroSourceValue());
    }

    /**
     * Returns false on every device; no property or model is read.
     */
    public static boolean isLegacyDevice() {
        return false;
    }

    /**
     * Like isLegacyDevice, a constant false with no device lookup.
     */
    public static boolean isUnsupportedTerminal() {
        return false;
    }

    /**
     * Dual-mode terminal detection based on the hardware model.
     */
    public static boolean isDualTerminal() {
        // Gives exactly the model-only answer; use isDualTerminalVersionOk when the terminal
        // version also matters.
        return isDualTerminalModel();
    }

    /**
     * Dual-mode terminal detection based on the hardware model.
     */
    public static boolean isDualTerminalModel() {
        String curDevice = Build.MODEL;
        // The logged flag tests one model name only, while the return below accepts seven names.
        LogUtil2.debug("uvc", "Model: " + curDevice + ", isDualTerminal PDC760: " + "PDC760".equalsIgnoreCase(curDevice));
        // Each comparison is an exact, case-insensitive match of the whole model string, so a
        // model string with extra text before or after a listed name does not count.
        return "G2.0".equalsIgnoreCase(curDevice) || "PDC760".equalsIgnoreCase(curDevice) || "PDC889".equalsIgnoreCase(curDevice)
                || "PTC760".equalsIgnoreCase(curDevice) || "PDC680".equalsIgnoreCase(curDevice)
                || "PTC680".equalsIgnoreCase(curDevice) || "PDM680".equalsIgnoreCase(curDevice);

    }

    /**
     * Whether the device model belongs to the PoC5 series.
     */
    public static boolean isPoc5Series() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", "Model: " + curDevice);
        // Unlike the exact checks, this matches prefixes after uppercasing, so any model string
        // that begins with "poc5" in any case counts.
        return curDevice.toUpperCase().startsWith("PNC380") || curDevice.toUpperCase().startsWith("POC5") || curDevice.toUpperCase().startsWith("TR5POC");
    }

    /**
     * Terminal model detection.
     */
    public static boolean isMnc360() {
        String curDevice = Build.MODEL;
        // Exact match only; the spaced variant is handled by isMnc360N.
        LogUtil2.debug("Compat", "Model: " + curDevice + ", is MNC360: " + "MNC360".equalsIgnoreCase(curDevice));
        return "MNC360".equalsIgnoreCase(curDevice);
    }

    /**
     * Terminal model detection.
     */
    public static boolean isMnc360N() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", "Model: " + curDevice + ", is MNC360 N: " + "MNC360 N".equalsIgnoreCase(curDevice));
        // The space is part of the match: "MNC360 N" and "mnc360 n" pass, but "MNC360N" does not.
        return "MNC360 N".equalsIgnoreCase(curDevice);
    }

    /**
     * Terminal model detection.
     */
    public static boolean isPnc370() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", "Model: " + curDevice + ", is PNC 370: " + "PNC 370".equalsIgnoreCase(curDevice));
        return "PNC 370".equalsIgnoreCase(curDevice);
    }

    /**
     * Terminal model detection.
     */
    public static boolean isPnc360sSeries() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", "Model: " + curDevice + ", is PNC 370: " + "PNC 370".equalsIgnoreCase(curDevice));
        // Any of the four listed names, compared whole and without regard to case, yields true.
        return "PNC360S".equalsIgnoreCase(curDevice) || "PNC370SE".equalsIgnoreCase(curDevice)
                || "RPC 360s".equalsIgnoreCase(curDevice) || "RT-580".equalsIgnoreCase(curDevice);
    }

    /**
     * Terminal model detection.
     */
    public static boolean isMnc580() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", "Model: " + curDevice + ", is mnc580: " + "mnc580".equalsIgnoreCase(curDevice));
        // The lowercase literal in the log and the uppercase one here give the same result because
        // equalsIgnoreCase ignores case.
        return "MNC580".equalsIgnoreCase(curDevice);
    }

    /**
     * Terminal model detection.
     */
    public static boolean isPnc560() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", "Model: " + curDevice + ", is PNC560: " + "PNC560".equalsIgnoreCase(curDevice));
        // Two model names map to this check and either one returns true; isPnc460 and isNtC06
        // follow the same two-name pattern.
        return "PNC560".equalsIgnoreCase(curDevice) || "ST-500R".equalsIgnoreCase(curDevice);
    }
    /**
     * Terminal model detection.
     */
    public static boolean isPnc460() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", "Model: " + curDevice + ", is PNC460: " + "PNC460".equalsIgnoreCase(curDevice));
        return "PNC460".equalsIgnoreCase(curDevice) || "ST-400R".equalsIgnoreCase(curDevice);
    }

    /**
     * Terminal model detection.
     */
    public static boolean isAloha5G() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", "Model: " + curDevice + ", is Aloha_5G: " + "Aloha_5G".equalsIgnoreCase(curDevice));
        return "Aloha_5G".equalsIgnoreCase(curDevice);
    }

    /**
     * Terminal model detection.
     */
    public static boolean isE350() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", "Model: " + curDevice + ", is e350: " + "e350".equalsIgnoreCase(curDevice));
        // Case is ignored, so "E350" passes as well.
        return "e350".equalsIgnoreCase(curDevice);
    }

    /**
     * Terminal model detection.
     */
    public static boolean isNtC06() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", "Model: " + curDevice + ", is NT-C06: " + "NT-C06".equalsIgnoreCase(curDevice));
        return "NT-C06".equalsIgnoreCase(curDevice) || "TS820".equalsIgnoreCase(curDevice);
    }


    /**
     * Terminal model detection.
     */
    public static boolean isEp510() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", "Model: " + curDevice + ", is EP510: " + "EP510".equalsIgnoreCase(curDevice));
        return "EP510".equalsIgnoreCase(curDevice);
    }

    /**
     * Terminal model detection.
     */
    public static boolean isCcIpm505() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", "Model: " + curDevice + ", is CC-IPM-505: " + "CC-IPM-505".equalsIgnoreCase(curDevice));
        return "CC-IPM-505".equalsIgnoreCase(curDevice) || "CC-IPM-505".equalsIgnoreCase(curDevice);
    }
    /**
     * Terminal model detection.
     */
    public static boolean isPocD21e() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", "Model: " + curDevice + ", is PoC-D21e: " + "PoC-D21e".equalsIgnoreCase(curDevice));
        return "PoC-D21e".equalsIgnoreCase(curDevice);
    }

    /**
     * Dual-mode terminal detection based on both the hardware model and terminal version.
     */
    public static boolean isDualTerminalVersionOk() {
        // The && short-circuits, so the system property is read only when the model matches one of
        // the dual-terminal names.
        return isDualTerminalModel() && isDualModeVersionSupported();
    }

    public static boolean isDualModeVersionSupported() {
        String dualVersion = SystemPropertyUtils.getDualmodeTerminalVersion();
        // TextUtils.isEmpty treats null and "" alike, so a missing property makes the check fail
        // before any comparison.
        if (TextUtils.isEmpty(dualVersion)) {
            LogUtil2.error("Compat", "get null version code");
            return false;
        }
        String basicVersion = "";
        String curDevice = Build.MODEL;
        // Each model has its own minimum version. "PDC760" and "PDC889" share one threshold, and
        // "PDC680" and "PTC680" share another.
        if ("PDC760".equalsIgnoreCase(curDevice) || "PDC889".equalsIgnoreCase(curDevice)) {
            basicVersion = "V2.5.09";
        } else if ("PTC760".equalsIgnoreCase(curDevice)) {
            basicVersion = "V2.5.0020";
        } else if ("PDC680".equalsIgnoreCase(curDevice)) {
            basicVersion = "V2.5.07.001.01";
        } else if ("PTC680".equalsIgnoreCase(curDevice)) {
            basicVersion = "V2.5.07.001.01";
        }
        // A result of zero or more from StringUtil2.compareStrings is read as the terminal version
        // being at or above the chosen minimum.
        return StringUtil2.compareStrings(dualVersion, basicVersion) >= 0;
    }

    public static boolean isDualModeVersion2708() {
        String dualVersion = SystemPropertyUtils.getDualmodeTerminalVersion();
        if (TextUtils.isEmpty(dualVersion)) {
            LogUtil2.error("Compat", "get null version code");
            return false;
        }
        // Unlike isDualModeVersionSupported, one threshold applies whatever the model, and the
        // model is not checked here.
        String targetVersion = "V2.7.08.005.01";
        return StringUtil2.compareStrings(dualVersion, targetVersion) >= 0;
    }

        /**
         * Returns {@code true} when the PNC5501 terminal version meets the minimum requirement.
         */
    public static boolean isPnc5501VersionSupported() {
        String deviceVersion = SystemPropertyUtils.getPNC5501TerminalVersion();
        if (TextUtils.isEmpty(deviceVersion)) {
            LogUtil2.error("Compat", "get pnc550 version fail");
            return false;
        }
        // Same pattern as the dual-mode checks: an empty version fails, otherwise compareStrings
        // against this fixed minimum decides.
        String requiredVersion = "V1.3.10.000.03";
        return StringUtil2.compareStrings(deviceVersion, requiredVersion) >= 0;
    }

    /**
     * Product model detection.
     */
    public static boolean isWkwy() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", " isWKWY:" + curDevice + "");
        // contains is a substring test, so any model carrying the K1 or K2 suffix also passes this
        // broader check.
        return curDevice.contains("WKWY");
    }

    public static boolean isWkwyK1() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", " isWKWY-K1:" + curDevice + "");
        return curDevice.contains("WKWY-K1");
    }

    public static boolean isWkwyK2() {
        String curDevice = Build.MODEL;
        LogUtil2.debug("Compat", " isWKWY-K2:" + curDevice + "");
        return curDevice.contains("WKWY-K2");
    }

    /**
     * The annotation only silences the lint warning for the newer calls. The runtime branches
     * below do the actual gating by SDK level.
     */
    @TargetApi(23)
    public static void setExactAlarm(AlarmManager alarmManager, int alarmType, long triggerAtMillis, PendingIntent operation) {
        // API 23 and up uses setExactAndAllowWhileIdle so the alarm can fire during Doze. API 19
        // to 22 uses setExact because plain set became inexact from API 19. Older levels use set,
        // which is exact there.
        if (isSdkAtLeast(23)) {
            LogUtil2.error("Compat","setExactAndAllowWhileIdle is being executed");
            alarmManager.setExactAndAllowWhileIdle(alarmType, triggerAtMillis, operation);
        } else if (isSdkAtLeast(19)) {
            LogUtil2.error("Compat","setExact is being executed");
            alarmManager.setExact(alarmType, triggerAtMillis, operation);
        } else {
            LogUtil2.error("Compat","set is being executed");
            alarmManager.set(alarmType, triggerAtMillis, operation);
        }
    }


    /**
     * Device IMSI as reported by the PNAS user library.
     */
    public static String getDeviceImsi2() {
        // Delegates to the PnasUserUtil singleton; the value is not cached or checked here.
        return PnasUserUtil.getInstance().getDeviceImsi();
    }

    /**
     * 同步应用语言到系统语言
     */
    public static void syncLocaleWithSystem(Context context) {
        // A null context is ignored without logging.
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale curLocal = null;
        // From API 24 the first entry of the system LocaleList is the primary locale. An empty
        // list leaves curLocal null, and nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList lc = Resources.getSystem().getConfiguration().getLocales();
            curLocal = lc.size() > 0 ? lc.get(0) : null;
        } else {
            curLocal = Resources.getSystem().getConfiguration().locale;
        }

        // Resources are updated only when the app's current locale differs from the system's.
        // Repeated calls with an unchanged system language therefore do no work.
        if (curLocal != null && !configuration.locale.equals(curLocal)) {
            configuration.locale = Resources.getSystem().getConfiguration().locale;
            resources.updateConfiguration(configuration, dm);
            LogUtil2.error("Compat", "updateLocal " + curLocal);
        }
    }

    /**
     * 判断系统语言是否为波斯语（伊朗）
     */
    public static boolean isIranFarsiLocale() {
        Locale curLocal = null;
        boolean bLocaleIrfa = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList lc = Resources.getSystem().getConfiguration().getLocales();
            curLocal = lc.size() > 0 ? lc.get(0) : null;
        } else {
            curLocal = Resources.getSystem().getConfiguration().locale;
        }

        // Both fields must match exactly: fa_IR gives true, while fa_AF or en_IR give false.
        if (curLocal != null && curLocal.getCountry().equals("IR") && curLocal.getLanguage().equals("fa")) {
            bLocaleIrfa = true;
        }
        return bLocaleIrfa;
    }

    /*
         * 切换到波斯语（伊朗）地区
         */
    public static void switchToPersianLocale(Context context) {
        LogUtil2.debug("Compat", "updateLocalAr2Fa() called with: context = [" + context + "]");
        // Thin wrapper that fixes the language and country passed to updateLocale.
        updateLocale(context, "fa", "IR");
    }


    /**
     * 将应用语言切换为指定的语言和地区
     */
    public static void updateLocale(Context context,String language,String country) {
        LogUtil2.debug("Compat", "updateLocalTo() called with: context = [" + context + "], language = [" + language + "], country = [" + country + "]");
        // A missing context, language or country makes the call a no-op.
        if (context == null || TextUtils.isEmpty(language) || TextUtils.isEmpty(country)) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale curLocal = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList lc = Resources.getSystem().getConfiguration().getLocales();
            curLocal = lc.size() > 0 ? lc.get(0) : null;
        } else {
            curLocal = Resources.getSystem().getConfiguration().locale;
        }
        LogUtil2.debug("Compat", "curLocal " + curLocal);
        // The system's current locale only serves as a guard: if none can be read, the app locale
        // is left untouched.
        if (null == curLocal) {
            return;
        }
        // The app resources switch first through updateConfiguration, so strings loaded afterwards
        // use the new language.
        configuration.locale = new Locale(language, country);
        resources.updateConfiguration(configuration, dm);
        Locale locale = new Locale(language, country);
        // On API 24 and up the process-wide defaults are also replaced. This affects
        // Locale-dependent formatting anywhere in the process, not only in this context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            Locale.setDefault(locale);
            configuration.setLocale(locale);
            configuration.setLocales(localeList);

            context.createConfigurationContext(configuration);
        } else {
            configuration.setLocale(locale);
            context.createConfigurationContext(configuration);
        }
        return;
    }

    public static boolean isSpecialDevice() {
        // True if any of the four DeviceModelUtil checks holds; || stops at the first true one.
        return DeviceModelUtil.isPnc380Family()||
                DeviceModelUtil.isP50()||
                DeviceModelUtil.isTt8()||
                DeviceModelUtil.isSpecialHardware();
    }
}

/*
 * Reads Android system properties by reflection on android.os.SystemProperties. Its get and getInt
 * methods are looked up once and cached in static fields. The version getters choose a property
 * key by model family or SDK level. canUseHR2_0AndAbove first checks the device model with
 * isDualTerminal. It then compares the reported version string character by character against a
 * fixed base string.
 */
package com.dradarex.media.modules.rvm.HRCPUtils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dradarex.media.api.utils.StringUtil;

import java.lang.reflect.Method;

public class SystemPropertyUtils {

    private static final String THIS_FILE = "SystemPropertyUtils";


    /**
     * Null until init succeeds in loading the class; while it stays null, each get or getInt call
     * tries the lookup again.
     */
    private static Class<?> mClassType = null;
    private static Method mGetMethod = null;
    private static Method mGetIntMethod = null;

    /**
     * Reference version strings; HR2_0_BASE is the threshold that canUseHR2_0AndAbove compares
     * against.
     */
    public static class VersionName {
        public static final String HR2_0_BASE = "V2.0.08.000.01";
        public static final String SHAOYANG = "V1.5.12.000.01.2004";
    }

    /**
     * If the class loads but a method lookup fails, mClassType is already set, so no retry
     * happens; get then returns null and getInt returns def.
     */
    private static void init() {

        try {
            if (null == mClassType) {
                mClassType = Class.forName("android.os.SystemProperties");
                mGetMethod = mClassType.getDeclaredMethod("get", String.class);
                mGetIntMethod = mClassType.getDeclaredMethod("getInt", String.class, int.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String get(String key) {
        String strValue = null;
        init();

        try {
            // A static method is invoked here, so reflection ignores the mClassType receiver; any
            // failure leaves strValue null.
            strValue = (String) mGetMethod.invoke(mClassType, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strValue;
    }

    public static int getInt(String key, int def) {
        int value = def;
        init();

        try {
            // def is passed through to SystemProperties for a missing key and is also what remains
            // if the reflective call throws.
            value = (int) mGetIntMethod.invoke(mClassType, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static int getSdkVersion() {
        // Yields -1 when the property is absent or reflection fails.
        return getInt("ro.build.version.sdk", -1);
    }

    public static String getDualmodeTerminalVersion() {
        // From API 29 on, the version is read from a different property key than on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return get("ro.build.dream.version");
        } else {
            return get("ro.build."  + StringUtil.SnaeName  +".version" );
        }
    }

    public static String getPDC550TerminalVersion() {
        return get("ro.unc.swversion");
    }

    public static String getPNC5501TerminalVersion() {
        return get("ro.build." + StringUtil.SnaeName + ".version");
    }

    /**
     * Returns true only for a model isDualTerminal accepts whose version is at least as long as
     * HR2_0_BASE and not lower at the first differing character. Characters compare by code, not
     * as numbers. For example, V2.0.09.000.01 wins at '9' over '8' and gives true, while
     * V1.9.99.000.01 loses at '1' against '2' and gives false. An identical string also gives
     * true. A shorter or null string gives false.
     */
    public static boolean canUseHR2_0AndAbove() {
        boolean mCanUseHR2_0AndAbove = false;

        String mDualModeAndPNC5501Version;

        //终端是双模，且版本不低于HR2.0
        if (!isDualTerminal()) {
            return false;
        }
        // This key is used here at every SDK level, unlike getDualmodeTerminalVersion, which
        // switches keys on API 29.
        mDualModeAndPNC5501Version = get("ro.build." + StringUtil.SnaeName + ".version");

        Log.e("rvmtest", "compareVersion" + mDualModeAndPNC5501Version);
        boolean mIsAdd = true; //true表示版本不低于基准
        if (mDualModeAndPNC5501Version != null && !TextUtils.isEmpty(mDualModeAndPNC5501Version)
                && mDualModeAndPNC5501Version.length() >= VersionName.HR2_0_BASE.length()) { //版本号要比基准长
            if (mDualModeAndPNC5501Version.length() > VersionName.HR2_0_BASE.length()) {
                // Cut to the base length, so characters beyond position 14 never affect the
                // result.
                mDualModeAndPNC5501Version = mDualModeAndPNC5501Version.substring(0, VersionName.HR2_0_BASE.length());
            }
            for (int i = 0; i < VersionName.HR2_0_BASE.length(); i++) {
                char version = VersionName.HR2_0_BASE.charAt(i);
                char currentVersion = mDualModeAndPNC5501Version.charAt(i);
                if (currentVersion > version) {
                    break;
                } else if (currentVersion < version) {
                    mIsAdd = false;
                    break;
                }
            }

            mCanUseHR2_0AndAbove = mIsAdd;
        }

        return mCanUseHR2_0AndAbove;
    }
    /**
     * Compares Build.MODEL case-insensitively with six fixed names; any other model returns false.
     */
    public static boolean isDualTerminal() {
        String model = Build.MODEL;
        Log.d("uvc", "Model: " + model + ", isDualTerminal PDC760: " + model.equalsIgnoreCase("PDC760"));
        if (model.equalsIgnoreCase("G2.0") || model.equalsIgnoreCase("PDC760") || model.equalsIgnoreCase("PDC889") || model.equalsIgnoreCase("PTC760") || model.equalsIgnoreCase("PDC680") || model.equalsIgnoreCase("PTC680")) {
            return true;
        }
        return false;
    }

}

/*
 * Typed layer over SettingDataProvider that stores every setting as text under one fixed udn,
 * converting with toString on write and valueOf on read, and turning lookup or parse failures into
 * defaults.
 */
package app.settings;

import android.text.TextUtils;

public class SettingData {

    /**
     * Every key shares this udn value, so keys need to be unique only within it.
     */
    private final static String UDN = "SettingData";

    public static void setBoolean(String key, boolean val) {
        SettingDataProvider.saveValue(UDN, key, Boolean.toString(val));
    }

    public static void setInt(String key, int val) {
        SettingDataProvider.saveValue(UDN, key, Integer.toString(val));
    }

    public static void setLong(String key, long val) {
        SettingDataProvider.saveValue(UDN, key, Long.toString(val));
    }

    public static void setFloat(String key, float val) {
        SettingDataProvider.saveValue(UDN, key, Float.toString(val));
    }

    public static void setString(String key, String val) {
        SettingDataProvider.saveValue(UDN, key, val);
    }

    /**
     * Boolean.valueOf yields true only for "true" ignoring case, so a missing key or any other
     * text reads as false.
     */
    public static boolean getBooleanOrFalse(String key) {
        try {
            return Boolean.valueOf(SettingDataProvider.queryValue(UDN, key));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null or empty text gives defaultVal; other text goes through Boolean.valueOf, so a stored
     * "yes" reads false even when defaultVal is true.
     */
    public static boolean getBooleanWithDefault(String key, boolean defaultVal) {
        try {
            String result = SettingDataProvider.queryValue(UDN, key);
            if (TextUtils.isEmpty(result)) {
                return defaultVal;
            } else {
                return Boolean.valueOf(result);
            }
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Integer.valueOf throws on null or non-numeric text, so a missing key or a value like "3.5"
     * returns 0.
     */
    public static int getInt(String key) {
        try {
            return Integer.valueOf(SettingDataProvider.queryValue(UDN, key));
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getIntWithDefault(String key, int val) {
        try {
            return Integer.valueOf(SettingDataProvider.queryValue(UDN, key));
        } catch (Exception e) {
            return val;
        }
    }

    public static long getLong(String key) {
        try {
            return Long.valueOf(SettingDataProvider.queryValue(UDN, key));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getString(String key) {
        try {
            return SettingDataProvider.queryValue(UDN, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only null falls back to val; a stored empty string is returned as is, unlike in
     * getBooleanWithDefault.
     */
    public static String getStringWithDefault(String key, String val) {
        try {
            String value = SettingDataProvider.queryValue(UDN, key);
            return value != null ? value : val;
        } catch (Exception e) {
            return val;
        }
    }
}

/*
 * Holds the current user id (udn) in static fields and stores per-user settings keyed by that id.
 * getUdn loads the id from SettingData on first use and caches it, while setUdn persists a
 * non-empty id and resets the cached mask. The put methods write only when an id is known. The get
 * methods return a fixed fallback or the caller's default when no id is known, the lookup throws,
 * or the value cannot be parsed.
 */
package app.settings;

import app.util2.LogUtil2;

import android.text.TextUtils;

public class UserData {

    public static String udn = null;
    /**
     * Cached mask of the udn; empty means not yet computed, so every change to udn resets it.
     */
    public static String maskedUdn = "";

    public static void clear() {
        udn = null;
        maskedUdn = "";
    }

    public static void setUdn(String udn) {
        if (!TextUtils.isEmpty(udn)) {
            // An empty or null id is not persisted but still replaces the in-memory value, so the
            // next getUdn reloads the stored id.
            SettingData.setString("Current_Udn", udn);
        }
        UserData.udn = udn;
        UserData.maskedUdn = "";
        LogUtil2.debug("UserData", "setUdn:" + UserData.udn);
    }

    public static String getUdn() {
        // An empty cache triggers a read of the persisted id on each call, falling back to an
        // empty string.
        if (TextUtils.isEmpty(UserData.udn)) {
            UserData.udn = SettingData.getStringWithDefault("Current_Udn", "");
            UserData.maskedUdn = "";
        }
        return UserData.udn;
    }

    public static String getDomain() {
        // Reads the field, not getUdn, so this is empty until the id is set or loaded. It returns
        // the text after the first @; for example, "1001@abc" gives "abc". With no @, indexOf
        // gives -1 and the whole id is returned.
        if (!TextUtils.isEmpty(UserData.udn)) {
            return UserData.udn.substring(UserData.udn.indexOf('@') + 1);
        }

        return "";
    }

    public static String getMaskedUdn() {
        if (!TextUtils.isEmpty(maskedUdn)) {
            return UserData.maskedUdn;
        }

        // Appends one underscore per character from the @ to the end; for example, "1001@abc" has
        // @ at index 4 and length 8, so four underscores. The result is cached until udn changes.
        if (!TextUtils.isEmpty(udn) && udn.contains("@")) {
            int start = udn.indexOf("@");
            String maskedMobile = udn;
            int maskLength = maskedMobile.length() - start;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < maskLength; i++) {
                sb.append("_");
            }
            UserData.maskedUdn = sb.toString();
        } else {
            // Without an id or an @, returns empty and caches nothing.
            return "";
        }
        return UserData.maskedUdn;
    }

    public static void putBoolean(String key, boolean value) {
        // Values are stored as strings under the current udn; with no id, the write is dropped
        // silently.
        if (!TextUtils.isEmpty(UserData.getUdn())) {
            SettingDataProvider.saveValue(UserData.getUdn(), key, Boolean.toString(value));
        }
    }

    public static void putInt(String key, int value) {
        if (!TextUtils.isEmpty(UserData.getUdn())) {
            SettingDataProvider.saveValue(UserData.getUdn(), key, Integer.toString(value));
        }
    }

    public static void putString(String key, String value) {
        if (!TextUtils.isEmpty(UserData.getUdn())) {
            SettingDataProvider.saveValue(UserData.getUdn(), key, value);
        }
    }

    public static boolean getBoolean(String key) {
        if (!TextUtils.isEmpty(UserData.getUdn())) {
            try {
                // Boolean.valueOf yields true only for "true" in any case, so null, missing or
                // other text reads as false.
                return Boolean.valueOf(SettingDataProvider.queryValue(UserData.getUdn(), key));
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean getBooleanOrDefault(String key, boolean def) {
        if (!TextUtils.isEmpty(UserData.getUdn())) {
            try {
                String value = SettingDataProvider.queryValue(UserData.getUdn(), key);
                // Empty or missing values give def rather than false, unlike getBoolean.
                if (TextUtils.isEmpty(value)) {
                    return def;
                }
                return Boolean.valueOf(value);
            } catch (Exception e) {
                return def;
            }
        } else {
            return def;
        }
    }

    public static int getInt(String key) {
        if (!TextUtils.isEmpty(UserData.getUdn())) {
            try {
                // A missing or non-numeric value makes Integer.valueOf throw, which yields 0.
                return Integer.valueOf(SettingDataProvider.queryValue(UserData.getUdn(), key));
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public static int getIntOrDefault(String key,int def) {
        if (!TextUtils.isEmpty(UserData.getUdn())) {
            try {
                // There is no empty check here; a missing value reaches Integer.valueOf, and its
                // exception yields def.
                return Integer.valueOf(SettingDataProvider.queryValue(UserData.getUdn(), key));
            } catch (Exception e) {
                return def;
            }
        } else {
            return def;
        }
    }

    public static String getString(String key) {
        if (!TextUtils.isEmpty(UserData.getUdn())) {
            try {
                return SettingDataProvider.queryValue(UserData.getUdn(), key);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String getStringOrDefault(String key, String def) {
        if (!TextUtils.isEmpty(UserData.getUdn())) {
            try {
                String value = SettingDataProvider.queryValue(UserData.getUdn(), key);
                // A stored empty string is returned as is; only null or a failed lookup falls back
                // to def.
                if (value != null) {
                    return value;
                }
            } catch (Exception e) {
                // 查询失败时返回默认值
            }
        }
        return def;
    }
}

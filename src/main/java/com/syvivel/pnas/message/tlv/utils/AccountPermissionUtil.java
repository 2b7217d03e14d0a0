/*
 * Answers feature-permission checks from a stored permission string by testing one bit mask per
 * feature against its bytes. It also formats a permission byte array for display.
 */
package com.syvivel.pnas.message.tlv.utils;

import app.settings.PreferencesData;

import android.text.TextUtils;

public class AccountPermissionUtil {

    private static final String TAG = AccountPermissionUtil.class.getSimpleName();

    private static final int MASK_PicMsg = 0x01;
    private static final int MASK_VideoPrivateCall = 0x02;
    private static final int MASK_VideoGroupCall = 0x04;
    private static final int MASK_Map = 0x08;
    private static final int MASK_ReGroup = 0x10;


    private static boolean isEnable(int mask) {
        // A missing or empty stored value disables every feature.
        String stringWithDefault = PreferencesData.getInstance().getStringWithDefault("AccountPermission", "");
        if (TextUtils.isEmpty(stringWithDefault)) {
            return false;
        }
        // getBytes uses the platform default charset, so the character codes of the stored text
        // become the bits tested.
        byte[] bytes = stringWithDefault.getBytes();
        // Every mask defined here is at most 0x10, so the public checks read only the first byte;
        // a larger mask would test the second byte and give false when that byte is absent.
        if (mask <= 255) {
            return (bytes[0] & mask) > 0;
        } else {
            if (bytes.length < 2) {
                return false;
            }
            return (bytes[1] & mask) > 0;
        }
    }

    public static boolean isPicMsgEnable() {
        return isEnable(MASK_PicMsg);
    }

    public static boolean isVideoPrivateCallEnable() {
        return isEnable(MASK_VideoPrivateCall);
    }

    public static boolean isVideoGroupCallEnable() {
        return isEnable(MASK_VideoGroupCall);
    }

    public static boolean isMapEnable() {
        return isEnable(MASK_Map);
    }

    public static boolean isReGroupEnable() {
        return isEnable(MASK_ReGroup);
    }

    public static String toString(byte[] bytes) {
        if (bytes == null || bytes.length < 1) {
            return "null";
        }
        String ret = "[";
        // Prints the masked value rather than 0 or 1, e.g. a set Map bit shows Map=8.
        ret += "PicMsg=" + (bytes[0] & MASK_PicMsg);
        ret += ",VideoPrivateCall=" + (bytes[0] & MASK_VideoPrivateCall);
        ret += ",VideoGroupCall=" + (bytes[0] & MASK_VideoGroupCall);
        ret += ",Map=" + (bytes[0] & MASK_Map);
        ret += ",ReGroup=" + (bytes[0] & MASK_ReGroup);
        ret += "]";
        return ret;
    }
}

/*
 * Provides default device information for platforms without their own implementation. Model and
 * serial come from PropUtil, the device type is -1, and two version checks parse the
 * ro.build.dream.version system property. That property is read through reflection on the hidden
 * android.os.SystemProperties class, so any failure falls back to the default passed in. The
 * constructor's application context is reused by subclasses.
 */
package com.dream.api.manager.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dream.api.infc.DeviceManager;
import com.dream.api.manager.SDKManager;
import com.dream.api.utils.PropUtil;

import java.lang.reflect.Method;

/**
 * 默认的Device实现
 */
public class DeviceManagerImpl_Default implements DeviceManager {
    /**
     * Application context taken from SDKManager; subclasses such as DeviceManagerImpl_NB use it to
     * look up system services.
     */
    public Context mContext;

    public DeviceManagerImpl_Default() {
        this.mContext = SDKManager.getApplicationContext();
    }


    @Override
    public String getCurrentDevice() {
        return PropUtil.getDeviceMode();
    }

    @Override
    public String getDeviceSN() {
        return PropUtil.getDeviceSN();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public String getDeviceImei() {
        String result = "";
        TelephonyManager systemService = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return result;
    }

    private static String flushLeft(int maxLength, String src) {
        if (src == null)
            return src;
        StringBuffer tem = new StringBuffer(src);
        while (tem.length() < maxLength)
            tem.insert(0, '0');
        return tem.toString();
    }

    @Override
    public int getDeviceType() {
        // -1 means no device type is known; DeviceManagerImpl_NB overrides this with the type
        // reported by the DSP.
        return -1;
    }

    /**
     * Reads the character at index 1 as the major digit and the characters at indexes 5 and 6 as a
     * two-digit number. If the character at index 1 is '2' and those two are "15", the result is
     * true; "09" parses to 9, which is below 10, so the result is false. A missing value, one
     * shorter than 7 characters, or non-numeric parts also give false.
     */
    @Override
    public boolean isVersionAfterTwo() {
        String versionNumber = getSystemProper("ro.build.dream.version", null);
        if (versionNumber == null || versionNumber.length() < 7) {
            return false;
        }

        String firtVersion = versionNumber.substring(1, 2);

        Integer firtVersiont = tryParse(firtVersion);

        String secondVersion = versionNumber.substring(5, 7);
        Integer secondVersiont = tryParse(secondVersion);
        if (firtVersiont != null && secondVersiont != null && secondVersiont >= 10 && firtVersiont == 2) {
            return true;
        } else {
            return false;

        }
    }

    /**
     * Applies exactly the same test as isVersionAfterTwo, so both return true for the same
     * property values.
     */
    @Override
    public boolean isExistShelterMode() {
        String versionNumber = getSystemProper("ro.build.dream.version", null);
        if (versionNumber == null || versionNumber.length() < 7) {
            return false;
        }

        String firtVersion = versionNumber.substring(1, 2);

        Integer firtVersiont = tryParse(firtVersion);

        String secondVersion = versionNumber.substring(5, 7);
        Integer secondVersiont = tryParse(secondVersion);

        if (firtVersiont != null && secondVersiont != null && secondVersiont >= 10 && firtVersiont == 2) {
            return true;
        } else {
            return false;

        }
    }


    /**
     * Returns defaultValue when the reflective lookup or call throws, for example if the class or
     * method is absent; the exception is only printed.
     */
    private String getSystemProper(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns null instead of throwing when the text is not a valid integer. Integer.parseInt also
     * throws NumberFormatException for null, so null input gives null too.
     */
    public static Integer tryParse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

/*
 * Thin wrappers that return android.os.Build's brand and model fields and the VERSION.RELEASE
 * string.
 */
package com.telbedor.simkey.base.app_tools;

import android.os.Build;

/**
 * The device's brand, model and Android version.
 */
public class DeviceInfoUtils {
    public static String getBuildBrand() {
        return Build.BRAND;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getBuildSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}

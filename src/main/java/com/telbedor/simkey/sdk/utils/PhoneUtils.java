/*
 * Reads device system properties and a vendor build class through reflection to tell whether the
 * phone runs HarmonyOS and whether it is a particular VoLTE variant. getProp backs both property
 * getters and turns a missing property or any reflective failure into the given default.
 * isHWVoLTEPhone first calls isHarmonyOs and only then inspects the base version string, so the
 * property lookup never happens on other systems.
 */
package com.telbedor.simkey.sdk.utils;

import android.text.TextUtils;

import com.telbedor.simkey.sdk.common.log.SpeedyLog;

import java.lang.reflect.Method;

/**
 * 手机工具类
 */

public class PhoneUtils {

    /**
     * 获取HarmonyOS版本
     */
    public static String getHarmonyVersion() {
        return getProp("ro.comp.hl.product_base_version", "");
    }

    /**
     * 获取手机发布名称
     */
    public static String getMarketingName() {
        return getProp("ro.config.marketing_name", "");
    }

    /**
     * 获取系统属性
     */
    private static String getProp(String property, String defaultValue) {
        try {
            // SystemProperties is not public SDK API, so its static get(String) is located by
            // name; because the method is static, the class object passed as receiver is ignored.
            Class spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            String value = (String) method.invoke(spClz, property);
            // An unset property comes back empty, so empty and null values both fall back to the
            // caller's default.
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
            return value;
        } catch (Throwable e) {
            // Any failure, such as the class or method not existing, is printed and ends at the
            // default return below.
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 当前是否为华为VoLTE定制机
     */
    public static boolean isHWVoLTEPhone(){
        if(isHarmonyOs()){
            SpeedyLog.i("PhoneUtils","当前是鸿蒙手机");
            String hwVersion=PhoneUtils.getHarmonyVersion();
            // When the property is absent, getHarmonyVersion returns an empty string, so contains
            // is false and the method returns false.
            if(hwVersion.contains("CTQM")){
                SpeedyLog.i("PhoneUtils","当前鸿蒙手机且是VoLTE定制机");
                return true;
            }else return false;
        }else {
            SpeedyLog.i("PhoneUtils","当前不是鸿蒙手机");
            return false;
        }
    }

    /**
     * 是否手机是Harmony
     */
    public static boolean isHarmonyOs(){
        try {
            Class<?> c = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = c.getMethod("getOsBrand");
            // The brand comparison ignores case, so "HARMONY" also matches; a null brand throws on
            // toString and lands in the catch as false.
            return "Harmony".equalsIgnoreCase(getOsBrand.invoke(c).toString());
        } catch (Throwable e){
            return false;
        }
    }

}

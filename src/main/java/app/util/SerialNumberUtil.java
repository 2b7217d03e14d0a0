/*
 * Reads the device serial number from a system property by calling the hidden
 * android.os.SystemProperties.get through reflection.
 */
package app.util;

import app.util2.LogUtil2;

import java.lang.reflect.Method;

/**
 * 通过反射 获取 系统 S/N号
 */
public class SerialNumberUtil {

    public static String getSerialNumber() {
        String key = "persist.radio.sn";
        String serialNumber = getSystemProperty(key);
        LogUtil2.debug("SerialNumberFactory", "key: " + key + "  ,serial number: " + serialNumber);
        return serialNumber;
    }

    public static String getSystemProperty(String key) {
        String value = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class, String.class);
            // When the property is unset, get returns the given default "unknown"; a reflection
            // failure leaves the empty string.
            value = (String) m.invoke(null, key, "unknown");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他错误时返回空字符串
        }
        return value;
    }
}

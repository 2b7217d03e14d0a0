/*
 * Reads Android system properties to report the device model, serial number, call status flags and
 * a default call tag. isSupport and isSupportMode match annotation tags against the current model
 * or NB mode, and ProxyFactory uses them to decide whether a call is allowed. The TYPE_ constants
 * turn the integer default-call-tag property into the same suffix strings that ClassUtil adds to
 * CallManagerImpl_.
 */
package com.dream.api.utils;

import android.dream.DreamInterfaceManager;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.dream.api.constant.Device;

import java.lang.reflect.Field;

/**
 * @Description:PropUtil
 */
public class PropUtil {

    /**
     * Values read from "sys.dream.prop.default_call_tag"; each one maps to a tag in
     * getDefaultCallTag.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_PNC380 = 1;
    private static final int TYPE_PNC550 = 2;
    private static final int TYPE_PNC550_1 = 3;
    private static final int TYPE_PDC550 = 4;
    private static final int TYPE_NB = 5;
    private static final int TYPE_THIRD = 100;

    /**
     * 是否在NB通话
     * @return 是否在通话
     */
    public static int getDreamCallStatus() {
        // An unset property reads as 0.
        return SystemProperties.getInt("sys.dmr.prop.in_nb_call", 0);
    }

    /**
     * 是否在第三方通话
     * @return 是否在通话
     */
    public static int getThirdCallStatus() {
        return SystemProperties.getInt("sys.dmr.prop.in_poc_call", 0);
    }

    /**
     * This reports the raw model, unlike ClassUtil's private getDeviceMode, which normalises it;
     * the only rewrite here is PNC380 with product name "msm8909_512", which becomes "PNC380L".
     */
    public static String getDeviceMode() {
        String currentDevice = SystemProperties.get("ro.product.model","");
        String name = SystemProperties.get("ro.product.name","");
        LogUtil.d("getDeviceMode: currentDevice:"+currentDevice+",name:"+name);
        if (currentDevice.equals("PNC380") && name.equals("msm8909_512")) {
            return "PNC380L";
        }
        return !TextUtils.isEmpty(currentDevice)?currentDevice:"";
    }

    public static String getDeviceSN() {
        String snNumber;
        // NB devices prefer "persist.dream.serialno" and fall back to "persist.sys.serialno" when
        // it is empty; other devices start from "persist.radio.sn", which is kept for every model
        // not matched below.
        if (ClassUtil.isNB()) {
            snNumber = SystemProperties.get("persist.dream.serialno","");
            if (TextUtils.isEmpty(snNumber)) {
                snNumber = SystemProperties.get("persist.sys.serialno","");
            }
        } else {
            snNumber = SystemProperties.get("persist.radio.sn","");
            if (getDeviceMode().equals("PNC550")) {
                // On PNC550, below SDK 28 the serial number comes from "sys.device.id"; otherwise
                // it is read through DreamInterfaceManager, and a NoSuchMethodError from a
                // framework without that method falls back to the plain property.
                if (Build.VERSION.SDK_INT < 28) {
                    snNumber = SystemProperties.get("sys.device.id","");
                } else {
                    try {
                        snNumber = DreamInterfaceManager.getInstance().getSystemProperties("persist.radio.sn");
                    } catch (NoSuchMethodError e) {
                        LogUtil.e("NoSuchMethodError: getDeviceSN() ");
                        snNumber = SystemProperties.get("persist.radio.sn","");
                    }
                }
            } else if  (getDeviceMode().equals("PNC560") || getDeviceMode().equals("PNC460")
                    || getDeviceMode().equals("ST-500R") || getDeviceMode().equals("ST-400R")){
                // The PNC560 family reads "persist.sys.serialno" through the same interface, with
                // the same NoSuchMethodError fallback.
                try {
                    String deviceMode = getDeviceMode();
                    snNumber = DreamInterfaceManager.getInstance().getSystemProperties("persist.sys.serialno");
                    LogUtil.d("DeviceMode: "+deviceMode+ " getDeviceSN(): "+snNumber);
                } catch (NoSuchMethodError e) {
                    LogUtil.e("NoSuchMethodError: getDeviceSN() ");
                    snNumber = SystemProperties.get("persist.sys.serialno","");
                }
            }
        }
        return snNumber;
    }

    /**
     * 判断设备相应
     * @param deviceTag 设备tag
     * @return 是否相应
     */
    public static boolean isSupport(String... deviceTag){
        // getDeviceMode rereads and logs the properties on each pass; with no tags the method
        // returns false, and a PNC380L device matches only the tag "PNC380L".
        for (String tag : deviceTag) {
            if(tag.equals(getDeviceMode())){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断设备相应(NB)
     * @param deviceTag 设备tag
     * @return 是否相应
     */
    public static boolean isSupportMode(String... deviceTag){
        for (String tag : deviceTag) {
            // Each iteration queries the DSP service again; a device with no recognised NB mode
            // gives "" and so matches no tag except "".
            if(tag.equals(ClassUtil.getNbMode())){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断设备是否可以使用
     * @return 是否可用
     */
    public static boolean isCompatibleDevice() {
        boolean isCompatible = false;
        // Reads every declared field of Device as a static value cast to String, and returns true
        // as soon as one equals the current model.
        Class clz = Device.class;
        Field[] fields = clz.getDeclaredFields();
        for (Field field : fields) {
            try {
                String device = (String) field.get(clz);
                if(getDeviceMode().equals(device)) {
                    isCompatible = true;break;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return isCompatible;
    }

    public static String getDefaultCallTag() {
        // Example: a property value of 2 gives "PNC550", while an unset value (0) or an unlisted
        // one such as 7 gives "Default"; ClassUtil.getCallMode uses this only when no model
        // matched.
        int type = SystemProperties.getInt("sys.dream.prop.default_call_tag", 0);
        String tag = "Default";
        switch (type) {
            case TYPE_PDC550:
                tag = "PDC550";
                break;
            case TYPE_PNC380:
                tag = "PNC380";
                break;
            case TYPE_PNC550:
                tag = "PNC550";
                break;
            case TYPE_PNC550_1:
                tag = "PNC550_1";
                break;
            case TYPE_NB:
                tag = "NB";
                break;
            case TYPE_THIRD:
                tag = "THIRD";
                break;
            case TYPE_DEFAULT:
            default:
                tag = "Default";
        }
        return tag;
    }

}

/*
 * Builds fully qualified manager class names from a base name plus a device-specific suffix, then
 * creates an instance of the best match by reflection. getObject first tries the exact name, then
 * the same base with an "NB" or "Business" suffix, then "Default". The suffixes come from the
 * "ro.product.model" system property, from whether certain platform classes exist (isNB,
 * isPDC550), and from the current mode of a DSP system service (getNbMode). The other members are
 * reflection helpers and a static key listener that is kept only on NB devices.
 */
package com.dream.api.utils;

import android.annotation.SuppressLint;
import android.dsp.proxy.DspManager;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.dream.api.manager.SDKManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @Description: ClassUtil utils
 */
public class ClassUtil {

    /**
     * Fallback suffixes used by getObject: NB or Business depending on isNB, then Default.
     */
    private static final String BUSINESS = "Business";
    private static final String NB = "NB";
    private static final String DEFAULT = "Default";
    /**
     * Shared static state that is read and written only through the accessors below, and both of
     * them do nothing unless isNB is true.
     */
    private static NbKeyListener listener;
    private ClassUtil() {

    }

    /**
     * Class Manager Impl,according by Devices
     * Disposition class use class path,do't use 'key-value' method
     * @param classPrefix class prefix
     * @return class object
     */
    public static Object getObject(String classPrefix) {
        // Example: for "com.dream.api.manager.call.CallManagerImpl_PNC380", if that class is
        // missing, the prefix becomes "com.dream.api.manager.call.CallManagerImpl_", and the code
        // tries "..._NB" (on NB devices) or "..._Business", then "..._Default".
        Object subObject = getReflectObject(classPrefix);
        if (subObject == null) {
            // Keeps the text before the first underscore and adds one underscore back, so suffixes
            // such as "NB_Ens_C" are dropped whole; a name with no underscore ends up with its
            // full text plus "_".
            String prefixName = classPrefix.split("_")[0] + "_";
            Object secondObject = getReflectObject(prefixName + (isNB() ? NB : BUSINESS));
            if (secondObject == null) {
                Object defaultObject = getReflectObject(prefixName + DEFAULT);
                if (defaultObject == null) {
                    // Reached only after all three lookups return null.
                    throw new SDKException("Not support this Manager !");
                } else {
                    LogUtil.d("getObject defaultObject:" + defaultObject);
                    return defaultObject;
                }
            } else {
                LogUtil.d("getObject secondObject:" + secondObject);
                return secondObject;
            }
        } else {
            LogUtil.d("getObject subObject:" + subObject);
            return subObject;
        }
    }

    private static Object getReflectObject(String classPrefix) {
        // A missing class is expected during fallback, so it is silently turned into null; every
        // other reflection failure is logged and also gives null.
        try {
            Class<?> clz = Class.forName(classPrefix);
            Constructor<?> constructor = clz.getDeclaredConstructor();
            // Lets implementations with a private no-argument constructor be created; a class
            // without a no-argument constructor fails with NoSuchMethodException and yields null.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ClassNotFoundException igonred) {

        } catch (IllegalAccessException ignored) {
            LogUtil.printException(ignored);
        } catch (InstantiationException ignored) {
            LogUtil.printException(ignored);
        } catch (NoSuchMethodException ignored) {
            LogUtil.printException(ignored);
        } catch (InvocationTargetException ignored) {
            LogUtil.printException(ignored);
        }
        return null;
    }

    public static String getSmsManagerImplName() {
        // Uses the NB mode, for example "NB_Ens_T", as the suffix; when getNbMode returns "", the
        // name ends in "_" and the call relies on getObject's fallbacks.
        return "com.dream.api.manager.data.SmsManagerImpl" + "_" + getNbMode();
    }

    public static String getShortDataManagerImplName() {
        return "com.dream.api.manager.data.ShortDataManagerImpl" + "_" + getNbMode();
    }

    public static String getCommonManagerImplName() {
        return "com.dream.api.manager.common.CommonManagerImpl_" + getDeviceMode();
    }

    public static String getCallManagerImplName() {
        return "com.dream.api.manager.call.CallManagerImpl_" + getCallMode();
    }

    /**
     * 根据设备型号返回对应通话模式的标识
     * @return 标识
     */
    private static String getCallMode() {
        // Model checks run in order, and a later match overwrites an earlier one; PNC460, ST-500R
        // and ST-400R all share the "PNC560" implementation, and PNC550 below SDK 28 gets
        // "PNC550_1".
        String callMode = "";
        String mode = SystemProperties.get("ro.product.model", "");
        if ("PNC550".equals(mode)) {
            if (Build.VERSION.SDK_INT < 28) {
                callMode = "PNC550_1";
            } else {
                callMode = "PNC550";
            }
        }

        if ("PNC560".equals(mode)) {
            callMode = "PNC560";
        }
        if ("PNC460".equals(mode)) {
            callMode = "PNC560";
        }
        if ("ST-500R".equals(mode)) {
            callMode = "PNC560";
        }
        if ("ST-400R".equals(mode)) {
            callMode = "PNC560";
        }

        if ("MNC360".equals(mode)) {
            callMode = "MNC360";
        }

        if ("PNC370SE".equals(mode) || "PNC360S".equals(mode)
                || "POC868".equals(mode) || "RPC 360s".equals(mode)
                || "RT-580".equals(mode)) {
            callMode = "PNC360S";
        }

        if (mode.startsWith("PNC380") || "TR5POC".equals(mode) || "POC5".equals(mode)) {
            callMode = "PNC380";
        }
        // Runs after the model checks, so an NB or PDC550 platform overrides any model match.
        if (isNB()) {
            callMode = NB;
        } else if (isPDC550()) {
            callMode = "PDC550";
        }
        if (TextUtils.isEmpty(callMode)) {// 如果此设备无法兼容时,根据系统属性获取默认callTag
            callMode = PropUtil.getDefaultCallTag();
            LogUtil.e("this device is not compatible, use default callMode");
        }
        LogUtil.d("getCallMode: callMode:" + callMode + ",mode:" + mode);
        return callMode;
    }

    /**
     * get device mode
     * @return device mode
     */
    private static String getDeviceMode() {
        // Unlike getCallMode, an unmatched model is passed through unchanged, for example "PNC560"
        // stays "PNC560", and there is no default-tag fallback, so an empty model returns "".
        String mode = SystemProperties.get("ro.product.model", "");
        if (Build.VERSION.SDK_INT < 28) {
            if ("PNC550".equals(mode)) {
                mode = "PNC550_1";
            }
        }
        // Any model that begins with "PNC380" collapses to the single "PNC380" suffix.
        if (mode.startsWith("PNC380")) {
            mode = "PNC380";
        }

        if (isNB()) {
            mode = NB;
        } else if (isPDC550()) {
            mode = "PDC550";
        }

        LogUtil.d("getDeviceMode: " + mode);
        return mode;
    }

    @SuppressLint("WrongConstant")
    public static  String getNbMode(){
        // Returns "" when the "dsp_service" manager is absent or the mode is not recognised; the
        // result is the suffix for the data manager names and is what PropUtil.isSupportMode
        // compares against.
        String mode = "";
        DspManager mDspManager = (DspManager) SDKManager.getApplicationContext().getSystemService("dsp_service");
        if (mDspManager == null) return mode;
        // DSP type 0 maps ENS modes 0, 1 and 2, and type 1 maps TFTSB net modes 0 to 3; any other
        // type skips both branches and returns "".
        if (mDspManager.getDspType() == 0) {
            int ensMode = mDspManager.getEnsManager().getCurrentMode();
            LogUtil.d("getNbMode ensMode: " + ensMode);
            if (ensMode == 0)
                return "NB_Ens_C";
            if (ensMode == 1)
                return "NB_Ens_T";
            if (ensMode == 2)
                return "NB_Ens_MPT";
            return mode;
        } else if (1 == mDspManager.getDspType()) {
            int tftsbMode = mDspManager.getTftsbManager().getTftsbConfigurationManager().getTftsbNetMode();
            LogUtil.d("getNbMode tftsbMode: " + tftsbMode);
            if (tftsbMode == 0)
                return "NB_Tftsb_TMO";
            if (tftsbMode == 1)
                return "NB_Tftsb_DMO";
            if (tftsbMode == 2)
                return "NB_Tftsb_Repeater";
            if (tftsbMode == 3)
                return "NB_Tftsb_Gateway";
            return "";
        }
        LogUtil.d("getNbMode: " + mode);
        return mode;
    }

    /**
     * 反射方法调用
     * @param methodName 方法名
     * @return 方法返回值
     */
    public static Object reflectMethod(Object object, String methodName, Class<?>[] paramClz, Object[] params) throws NoSuchMethodException {
        try {
            // getDeclaredMethod finds only methods declared on the object's own runtime class, not
            // inherited ones, and needs the exact parameter types; NoSuchMethodException is passed
            // to the caller.
            Method method = object.getClass().getDeclaredMethod(methodName, paramClz);
            return method.invoke(object, params);
        } catch (IllegalAccessException ignored) {
            LogUtil.printException(ignored);
        } catch (InvocationTargetException ignored) {
            LogUtil.printException(ignored);
        }
        // Reached after a logged access or invocation failure, so callers cannot tell it apart
        // from a method that really returned null.
        return null;
    }

    public static void setNbKeyListener(NbKeyListener nbKeyListener) {
        // On non-NB devices the call is ignored and any listener already stored is left unchanged.
        if (!isNB()) return;
        listener = nbKeyListener;
    }

    public static NbKeyListener getNbKeyListener() {
        if (!isNB()) return null;
        return listener;
    }

    /**
     * 判断是否存在某个类
     * @param clsName 类名
     * @return 是否存在
     */
    public static boolean hasReflectClass(String clsName) {
        try {
            // Class.forName also initialises the class when it is found.
            Class.forName(clsName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断类中是否存在某些方法
     * @param object 类
     * @param methodName 方法名
     * @param clz 参数clz
     * @return 是否存在
     */
    public static boolean hasReflectMethod(Object object, String methodName, Class<?>[] clz) {
        try {
            // Only checks methods declared directly on the runtime class, with the exact parameter
            // types.
            object.getClass().getDeclaredMethod(methodName, clz);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * 判断是否是NB设备
     * @return 是否是NB设备
     */
    public static boolean isNB() {
        // The NB platform is detected purely by the presence of these two android.dsp.proxy
        // classes.
        return hasReflectClass("android.dsp.proxy.DspManager") && hasReflectClass("android.dsp.proxy.CommonManager");
    }

    /**
     * 判断是否是PDC550设备
     * @return 是否是PDC550
     */
    public static boolean isPDC550() {
        // Checks the android.dsp package, not android.dsp.proxy, so the two platform checks look
        // at separate class sets.
        return hasReflectClass("android.dsp.DspManager")&& hasReflectClass("android.dsp.common.CommonManager");
    }

    public interface NbKeyListener {
        void onNbKeyEvent(int keyCode, int keyAcction);
    }
}

/*
 * Keeps every value in public fields and maps, so a test sets what the device would report and
 * reads back what the app set; getInstance hands out one shared object, and each map getter gives
 * null for a key or index that was never put in.
 */
package android.dream;

import android.os.SystemProperties;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the device firmware's system interface manager (Context.getSystemService(
 * "dream_interface_service") on the device; a device API, not rebuilt here). Only the members the
 * app calls: the active call type and priority that the radio and the apps share, system
 * properties, and the MDM parameters of the device's configuration.
 */
public class DreamInterfaceManager {
    private static DreamInterfaceManager instance;
    public final Map<String, String> systemProps = new HashMap<>();
    public final Map<Integer, String> mdmParams = new HashMap<>();
    public final Map<String, String> mdmDecrypted = new HashMap<>();
    public int activeCallType;
    public int activeCallPriority;
    public boolean homeKeyDisabled;
    public Object[] waterMark;
    public Object[] backHomeFeature;

    public static synchronized DreamInterfaceManager getInstance() {
        if (instance == null) instance = new DreamInterfaceManager();
        return instance;
    }

    public String getSystemProperties(String key) {
        return SystemProperties.get(key, "");
    }

    public String handup_getSystemProp(String key) {
        return systemProps.get(key);
    }

    public void handup_setSystemProp(String key, String value) {
        systemProps.put(key, value);
    }

    public void handup_setHomeKeyDisable(boolean disable) {
        homeKeyDisabled = disable;
    }

    public int handup_getActiveCallType() {
        return activeCallType;
    }

    public int handup_getActiveCallPriority() {
        return activeCallPriority;
    }

    public int handup_setActiveCallType(int type) {
        activeCallType = type;
        return 0;
    }

    public int handup_setActiveCallTypePriority(int type, int priority) {
        activeCallType = type;
        activeCallPriority = priority;
        return 0;
    }

    public void handup_clearActiveCallType(int type) {
        if (activeCallType == type) {
            activeCallType = 0;
            activeCallPriority = 0;
        }
    }

    public void setWaterMark(int fontSize, int slope, float displayDensity, int color, String text) {
        waterMark = new Object[]{fontSize, slope, displayDensity, color, text};
    }

    public void setBackHomeFeature(boolean disable, String activityName, String packageName) {
        backHomeFeature = new Object[]{disable, activityName, packageName};
    }

    public String getMdmCPSParam(int index) {
        return mdmParams.get(index);
    }

    public String getMdmCPSParamDecrypt(String key) {
        return mdmDecrypted.get(key);
    }

    public String getMdmCPSParamDecrypt() {
        return mdmDecrypted.get("poc_config");
    }
}

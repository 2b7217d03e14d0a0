/*
 * Sets global device-dependent feature flags, then lets same-named fields in Bootstrap2 override
 * them. applyDeviceOverrides tests the model checks in order, and only the first matching branch
 * assigns flags. It always finishes with copyFlagsFromReference, so a value found in Bootstrap2
 * wins over the device branch. A flag the matched branch does not assign keeps its current value.
 * If no branch matches, only the reflective copy runs.
 */
package app.config;

import app.init.Bootstrap2;
import app.settings.DeviceModelUtil;
import app.util2.DeviceCompat;

import android.os.Build;

import java.lang.reflect.Field;

/**
 * Feature switches that depend on the device model.
 */
public class DeviceFeatureFlags {
    /**
     * Set true for the Poc5, Pnc360s and Mnc360 branches and false for the Pnc370/Mnc580/Ep510
     * branch.
     */
    public static boolean enabled = false;
    // Indicates whether the default code paths should handle the request.
    public static boolean useDefault = true;

    // Foundational capabilities and toggles derived from the device profile.
    public static boolean supportsCore = true;
    public static boolean supportsAudio = true;
    public static boolean supportsVideo = true;
    public static boolean supportsScreen = true;
    public static boolean supportsPush = true;
    public static boolean supportsLogin = true;
    public static boolean legacyMode = false;
    /**
     * Only the Pnc370/Mnc580/Ep510 branch assigns this; it becomes false there for Ep510 alone.
     */
    public static boolean supportsSync = true;
    public static boolean supportsCamera = true;
    public static boolean restrictedMode = false;
    public static boolean supportsSpeaker = true;
    public static boolean blockedMode = false;
    /**
     * Only the Pnc370/Mnc580/Ep510 branch assigns this, and it is true there only for Pnc370.
     */
    public static boolean networkRestricted = false;
    /**
     * Assigned only in the Pnc360s branch: true when Build.MODEL equals "PNC370SE", ignoring case.
     */
    public static boolean modelMatched = false;
    // Read by the screens; no device branch below sets them, so they keep these values.
    public static boolean modelValid = false;
    public static boolean useDeviceSn = false;
    public static boolean supportsAutoRefresh = false;
    public static boolean keepAlarmOnCenterKey = false;

    /**
     * Set true by the Poc5 and Pnc360s branches and never reset to false here.
     */
    public static boolean applied = false;

    /**
     * Set true by the Pnc370/Mnc580/Ep510 and Pnc360s branches; extraOverride is set only by the
     * Mnc360 branch.
     */
    public static boolean forceOverride = false;
    public static boolean extraOverride = false;

    /**
     * Recalculates the feature toggles for the current device model, then
     * applies the overrides from {@link Bootstrap2}.
     */
    public static void applyDeviceOverrides() {
        // Order matters: a device passing more than one check takes only the first branch that
        // matches.
        if (DeviceCompat.isPoc5Series()) {
            enabled = true;
            // 默认代码是否处理本次请求
            useDefault = false;

            // poc5series
            supportsCore = !"msm8909_512".equals(Build.PRODUCT);
            supportsAudio = true;
            supportsVideo = true;
            supportsScreen = !"msm8909_512".equals(Build.PRODUCT);
            supportsPush = true;
            supportsLogin = true;
            legacyMode = false;
            supportsCamera = true;
            restrictedMode = true;
            supportsSpeaker = true;
            blockedMode = !"msm8909_512".equals(Build.PRODUCT);
            applied = true;
        } else if (DeviceCompat.isPnc370() || DeviceCompat.isMnc580() || DeviceModelUtil.isEp510()) {
            enabled = false;
            // 默认代码是否处理本次请求
            useDefault = !DeviceModelUtil.isEp510();

            // 新待机，设置只允许登陆，其他功能都不可使用。
            supportsCore = false;
            supportsAudio = false;
            supportsVideo = false;
            supportsScreen = false;
            supportsPush = false;
            supportsLogin = true;
            // Worked case for Ep510: useDefault=false, legacyMode=true, networkRestricted=false,
            // supportsSync=false.
            legacyMode = DeviceCompat.isMnc580() || DeviceModelUtil.isEp510();
            supportsCamera = false;
            restrictedMode = false;
            supportsSpeaker = false;
            blockedMode = false;

            networkRestricted = (DeviceCompat.isPnc370());

            forceOverride = true;

            supportsSync = !DeviceModelUtil.isEp510();


        } else if (DeviceCompat.isPnc360sSeries()) {
            // pnc360sseries
            enabled = true;
            // 默认代码是否处理本次请求
            useDefault = false;

            supportsCore = false;
            supportsAudio = false;
            supportsVideo = false;
            supportsScreen = false;
            supportsPush = false;
            supportsLogin = false;
            legacyMode = true;
            supportsCamera = false;
            restrictedMode = true;
            supportsSpeaker = true;
            blockedMode = false;

            modelMatched = "PNC370SE".equalsIgnoreCase(Build.MODEL);
            forceOverride = true;
            applied = true;

        } else if (DeviceCompat.isMnc360()){
            enabled = true;
            // 默认代码是否处理本次请求
            useDefault = false;

            supportsCore = true;
            supportsAudio = true;
            supportsVideo = false;
            supportsScreen = true;
            supportsPush = false;
            supportsLogin = true;
            legacyMode = true;
            supportsCamera = false;
            restrictedMode = true;
            supportsSpeaker = true;
            blockedMode = false;

            extraOverride = true;
        }

        // Runs after whichever branch ran, or none, so Bootstrap2 values take precedence.
        copyFlagsFromReference();
    }

    /**
     * Overwrites each flag with the public boolean field of the same name in
     * {@link Bootstrap2}; flags without such a field are left unchanged.
     */
    public static void copyFlagsFromReference() {
        Class<Bootstrap2> source = Bootstrap2.class;
        // getFields returns this class's public fields, which here are all static booleans, so a
        // null receiver is valid for get and set.
        final Field[] fields = DeviceFeatureFlags.class.getFields();
        for (Field field : fields) {
            try {
                // A missing field throws NoSuchFieldException. A non-boolean or non-static source
                // field also throws, and the empty catch leaves that flag unchanged.
                Field target = source.getField(field.getName());
                boolean value = target.getBoolean(null);
                field.set(null, value);
            } catch (Exception e) {

            }
        }
    }
}

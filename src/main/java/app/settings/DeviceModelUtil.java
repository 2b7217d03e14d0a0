/*
 * Classifies the running device by matching the upper-cased android.os.Build.MODEL against
 * model-name prefixes, and passes a few checks on to DeviceCompat. Every predicate reads MODEL
 * again on each call and keeps no state, so results stay the same for the process and calls can
 * come in any order. The group predicates (supported, legacy, common, recent, new generation)
 * either combine the single-model checks or repeat their prefixes inline, so one device can be
 * true for several groups. A new model prefix must be added by hand to every group list it should
 * belong to.
 */
package app.settings;

import static android.os.Build.MODEL;

import app.util2.DeviceCompat;

import com.dradarex.media.api.utils.StringUtil;

public class DeviceModelUtil {
    /**
     * A model counts when it starts with any of these strings, so a name such as "POC5 PLUS"
     * matches "POC5" once upper-cased.
     */
    public static boolean isPnc380Family(){
        return MODEL.toUpperCase().startsWith("PNC380")
                || MODEL.toUpperCase().startsWith("POC5")
                || MODEL.toUpperCase().startsWith("TR5POC");
    }

    public static boolean isSpecialHardware() {
        return DeviceCompat.isPnc460();
    }

    public static boolean isPnc550() {
        return MODEL.toUpperCase().startsWith("PNC550");
    }

    public static boolean isPdc550OrH821() {
        return MODEL.toUpperCase().startsWith("PDC550")
                || MODEL.toUpperCase().startsWith("H821");
    }

    public static boolean isMsm8953() {
        // The whole string, including its spaces, must begin the model name; "msm8953 for arm64"
        // matches after upper-casing.
        return MODEL.toUpperCase().startsWith("MSM8953 FOR ARM64");
    }

    public static boolean isVm750d() {
        return MODEL.toUpperCase().startsWith("VM750D")
                || MODEL.toUpperCase().startsWith("MPT2H0-BR");
    }

    public static boolean isPnc370() {
        // The space matters: "PNC 370" matches here, but "PNC370SE" does not and is covered by
        // isPnc370se instead.
        return MODEL.toUpperCase().startsWith("PNC 370");
    }

    public static boolean isPnc360s() {
        return MODEL.toUpperCase().startsWith("PNC360S");
    }

    public static boolean isPnc370se() {
        return MODEL.toUpperCase().startsWith("PNC370SE");
    }

    public static boolean isMnc580() {
        return MODEL.toUpperCase().startsWith("MNC580");
    }

    public static boolean isTvz580() {
        return MODEL.toUpperCase().startsWith("TVZ580") ||
                MODEL.toUpperCase().startsWith("DSJ-HYTV5A1") ||
                MODEL.toUpperCase().startsWith("DSJ-HYTV5A1 B14(M)") ||
                MODEL.toUpperCase().startsWith("VM580D B7(M)") ||
                MODEL.toUpperCase().startsWith("VM580D B15(M)");
    }

    public static boolean isMnc360() {
        return MODEL.toUpperCase().startsWith("MNC360");
    }

    public static boolean isEp510() {
        return MODEL.toUpperCase().startsWith("EP510");
    }

    public static boolean isP50(){
        return MODEL.toUpperCase().startsWith("P50");
    }

    public static boolean isDualTerminal(){
        return DeviceCompat.isDualTerminal();
    }

    /**
     * True for any model in these families; the VM750D and TVZ580 checks include their alternate
     * model names.
     */
    public static boolean isSupportedModel() {

        return  isPnc380Family()
                || isP50()
                || isMsm8953()
                || isSc780()
                || isVm750d()
                || isTvz580();
    }

    /**
     * The second prefix is built at runtime from StringUtil.OldSnaeNameUpCase, so that constant
     * decides which model name matches.
     */
    public static boolean isDsjZxag() {
        return  MODEL.toUpperCase().startsWith("DSJ-ZXAG5A1")
                ||  MODEL.toUpperCase().startsWith("DSJ-" + StringUtil.OldSnaeNameUpCase + "S8A1");
    }

    /**
     * Any model starting with SC580 or DSJ-HYTS5A1 counts here, for example "SC580 M" or
     * "DSJ-HYTS5A1 K"; DSJ-HYTS7A1 belongs to isSc780 instead.
     */
    public static boolean isBengal(){
        return MODEL.toUpperCase().startsWith("BENGAL FOR ARM64")
                || MODEL.toUpperCase().startsWith("DSJ-HYTS5A1 N")
                || MODEL.toUpperCase().startsWith("DSJ-HYTS5A1 K")
                || MODEL.toUpperCase().startsWith("SC580 N")
                || MODEL.toUpperCase().startsWith("SC580 M")
                || MODEL.toUpperCase().startsWith("SC580")
                || MODEL.toUpperCase().startsWith("DSJ-HYTS5A1");
    }

    public static boolean isSc780() {
        return MODEL.toUpperCase().startsWith("DSJ-HYTS7A1")
                || MODEL.toUpperCase().startsWith("SC780");
    }

    /**
     * The last prefix is written in lower case, so it is compared against the lower-cased model;
     * against the upper-cased name it could never match.
     */
    public static boolean isTt8() {
        return MODEL.toUpperCase().startsWith("DSJ-HYTT8A1")
                || MODEL.toUpperCase().startsWith("SC880")
                || MODEL.toLowerCase().startsWith("vnd_tb8791p1_64");
    }

    public static boolean isLegacyDevice() {
        // Upper-cases MODEL once into a local and tests the prefixes directly rather than through
        // the single-model helpers, so this list must be kept in step with them by hand; it also
        // includes the whole PNC550 family.
        final String mode = MODEL.toUpperCase();

        return mode.startsWith("PNC380")
                || mode.startsWith("POC5")
                || mode.startsWith("TR5POC")
                || mode.startsWith("PNC550")
                || mode.startsWith("PDC550")
                || mode.startsWith("H821")
                || DeviceCompat.isPnc560()
                || mode.startsWith("PNC360S")
                || mode.startsWith("PNC370SE")
                || mode.startsWith("RPC 360S")
                || mode.startsWith("RT-580")
                || mode.startsWith("MNC360")
                || mode.startsWith("P50")
                || DeviceCompat.isPnc460();
    }

    public static boolean isPnc550Family() {
        final String mode = MODEL.toUpperCase();

        // The prefixes of isPnc550 and isPdc550OrH821, plus the PNC560 and PNC460 checks from
        // DeviceCompat.
        return mode.startsWith("PNC550")
                || mode.startsWith("PDC550")
                || mode.startsWith("H821")
                || DeviceCompat.isPnc560()
                || DeviceCompat.isPnc460();
    }

    public static boolean isCommonDevice() {
        final String mode = MODEL.toUpperCase();

        // The same prefixes as isLegacyDevice, minus the PNC550-family entries and the PNC460 and
        // PNC560 checks.
        return  mode.startsWith("PNC380")
                || mode.startsWith("POC5")
                || mode.startsWith("TR5POC")
                || mode.startsWith("PNC360S")
                || mode.startsWith("PNC370SE")
                || mode.startsWith("RPC 360S")
                || mode.startsWith("RT-580")
                || mode.startsWith("MNC360")
                || mode.startsWith("P50");
    }

    public static boolean isRecentDevice() {
        final String mode = MODEL.toUpperCase();

        // isCommonDevice's prefixes plus "PNC 370", MNC580 and EP510.
        return  mode.startsWith("PNC380")
                || mode.startsWith("POC5")
                || mode.startsWith("TR5POC")
                || mode.startsWith("PNC360S")
                || mode.startsWith("PNC370SE")
                || mode.startsWith("RPC 360S")
                || mode.startsWith("RT-580")
                || mode.startsWith("MNC360")
                || mode.startsWith("PNC 370")
                || mode.startsWith("MNC580")
                || mode.startsWith("EP510")
                || mode.startsWith("P50");
    }

    // 是否新一代设备
    public static boolean isNewGeneration() {
        // TT8 and SC780 are also the models for which AlarmBusinessManager registers its extra
        // alarm actions.
        return isBengal() || isTt8() || isSc780();
    }

    public static boolean isMnc380Family() {
        return MODEL.toUpperCase().startsWith("MNC380");
    }

    public static boolean isVm580() {
        return MODEL.toUpperCase().startsWith("VM580");
    }

    // Body-worn cameras carry the "DSJ-" model prefix.
    public static boolean isBodyCameraModel() {
        return MODEL.toUpperCase().startsWith("DSJ-");
    }

    public static boolean isSpecialDeviceB() {
        return isPnc550Family();
    }

    // The dual-mode (radio and PoC) terminal, which its terminal manager, camera and floor handling
    // serve; needsMptt below stays off, as no model of this build's lists is named for it.
    public static boolean isDeviceFlagK() {
        return isDualTerminal();
    }

    public static boolean needsMptt() {
        return false;
    }
}

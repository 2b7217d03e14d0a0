package lib.common.util;

/**
 * Process-wide switches set at application start.
 */
public class RuntimeFlags {
    /** Device management (MDM) integration; MpttApplication turns it off. */
    public static boolean mdmEnabled = false;
}

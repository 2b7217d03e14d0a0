package app.util;

import app.util2.ToneUtil;

/**
 * Releases what the utility layer still holds before the process exits.
 */
public class AppCleanup {
    public static void cleanup() {
        ToneUtil.release();
    }
}

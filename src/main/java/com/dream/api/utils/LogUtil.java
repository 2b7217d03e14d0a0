/*
 * Every method writes under the one tag SDK; d, e and printException obey the log switch, while
 * supportLog and noSupportLog obey the supportLog switch.
 */
package com.dream.api.utils;

import android.util.Log;

import com.dream.api.bean.SDKLogConfig;

/**
 * The SDK's log. SDKManager.logConfig saves which lines are written; by default all are.
 */
public class LogUtil {
    private static final String TAG = "SDK";
    /**
     * volatile so that a change made by save on one thread is seen by logging calls on other
     * threads.
     */
    private static volatile boolean log = true;
    private static volatile boolean supportLog = true;

    private LogUtil() {
    }

    public static void save(SDKLogConfig config) {
        // A null config leaves both switches as they were.
        if (config == null) return;
        log = config.log;
        supportLog = config.supportLog;
    }

    public static void d(String msg) {
        if (log) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (log) Log.e(TAG, msg);
    }

    public static void printException(Exception e) {
        // Falls back to toString when getMessage is null, so a bare NullPointerException still
        // logs its class name; passing e also logs the stack trace.
        if (log) Log.e(TAG, e.getMessage() == null ? e.toString() : e.getMessage(), e);
    }

    public static void supportLog(String msg) {
        if (supportLog) Log.d(TAG, msg);
    }

    public static void noSupportLog(String msg) {
        if (supportLog) Log.w(TAG, msg);
    }
}

/*
 * Routes every level through one log method that reads the config installed by init, prints to
 * logcat while debug is on or no config exists yet, and forwards the text and its bytes to the
 * WriteData sink. A separate regex helper masks secret values in HTTP log lines.
 */
package com.telbedor.simkey.sdk.common.log;

import android.util.Log;

import java.util.regex.Pattern;

/**
 * The SDK's logger: writes to logcat while debug is on and hands each record to the configured
 * {@link WriteData}.
 */
public class SpeedyLog {
    private static final String DEFAULT_TAG = "SpeedyLog";
    /**
     * Group 1 keeps the key name, separator and opening quote; group 3 is the value up to a quote,
     * comma, ampersand or whitespace, e.g. password=abc123&x=1 becomes password=***&x=1.
     */
    private static final Pattern SENSITIVE = Pattern.compile(
            "((?i)(token|password|passwd|pin|key)[\"']?\\s*[:=]\\s*[\"']?)([^\"',&\\s]+)");
    private static volatile SpeedyLogConfig config;

    public static void init(SpeedyLogConfig logConfig) {
        config = logConfig;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /**
     * Masks the values of tokens, passwords, PINs and keys in an HTTP log line.
     */
    public static String sensitiveLoggingInterceptor(String message) {
        if (message == null) {
            return null;
        }
        return SENSITIVE.matcher(message).replaceAll("$1***");
    }

    private static void log(int priority, String tag, String msg) {
        // Read once into a local so a concurrent init cannot swap the config between the two
        // checks.
        SpeedyLogConfig c = config;
        // A null message becomes "null", so getBytes cannot fail.
        String text = String.valueOf(msg);
        if (c == null || c.debug) {
            Log.println(priority, tag, text);
        }
        if (c != null && c.writeData != null) {
            c.writeData.writeData(tag, text, text.getBytes());
        }
    }
}

/*
 * Validates dotted-quad IPv4 text.
 */
package com.telbedor.simkey.sdk.utils;

import java.util.regex.Pattern;

/**
 * Pattern checks.
 */
public class RegexUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** True for a dotted IPv4 address. */
    public static boolean isIpAddress(String host) {
        return host != null && IPV4.matcher(host).matches();
    }
}

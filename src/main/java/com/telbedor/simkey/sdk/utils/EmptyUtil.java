/*
 * Null-or-empty tests for strings, byte arrays and Long values; a Long of zero also counts as
 * empty.
 */
package com.telbedor.simkey.sdk.utils;

/**
 * Null-or-empty checks.
 */
public class EmptyUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(byte[] b) {
        return b == null || b.length == 0;
    }

    public static boolean isEmpty(Long l) {
        return l == null || l == 0L;
    }
}

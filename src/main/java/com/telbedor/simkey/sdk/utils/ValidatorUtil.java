/*
 * Checks that a string is exactly eleven digits starting with 1. For example, 12345678901 passes
 * and 02345678901 fails.
 */
package com.telbedor.simkey.sdk.utils;

import java.util.regex.Pattern;

public class ValidatorUtil {
    public static final String REGEX_MOBILE = "^[1]\\d{10}$";

    public static boolean isMobile(String number) {
        return Pattern.matches(REGEX_MOBILE, number);
    }
}

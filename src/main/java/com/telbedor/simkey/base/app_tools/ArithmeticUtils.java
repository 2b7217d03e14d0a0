/*
 * Divides two decimal strings with BigDecimal and rounds half-up, so div("2", "3", 2) gives
 * "0.67". A zero divisor or a malformed number throws.
 */
package com.telbedor.simkey.base.app_tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on numbers given as strings.
 */
public class ArithmeticUtils {
    /** v1 / v2 rounded half-up to scale decimals. */
    public static String div(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, RoundingMode.HALF_UP).toString();
    }
}

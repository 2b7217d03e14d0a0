/*
 * Parses two epoch-millisecond strings into Calendars and compares their year and day of year.
 * Null, empty or non-numeric input gives false instead of throwing.
 */
package com.telbedor.simkey.base.app_tools;

import java.util.Calendar;

/**
 * Date comparisons on times given as milliseconds in strings.
 */
public class DateUtil {
    /** True when both times fall on the same calendar day; false when either is missing. */
    public static boolean isSameData(String millis1, String millis2) {
        if (millis1 == null || millis2 == null || millis1.isEmpty() || millis2.isEmpty()) {
            return false;
        }
        try {
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(Long.parseLong(millis1));
            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(Long.parseLong(millis2));
            // Both calendars use the device's default time zone, so the day boundary is local
            // midnight. Comparing the year too keeps day 5 of two different years apart.
            return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                    && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

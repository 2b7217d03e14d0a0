/*
 * Formats the current system time with underscores between date parts and milliseconds after a
 * space.
 */
package com.ralnelin.simkey.oma.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String getSystemTime()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss SSS");
        return sdf.format(new Date(System.currentTimeMillis())).toString();
    }
}

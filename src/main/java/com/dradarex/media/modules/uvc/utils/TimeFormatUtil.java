/*
 * Formats milliseconds as H:MM:SS, e.g. 3725000 gives "1:02:05".
 */
package com.dradarex.media.modules.uvc.utils;

public class TimeFormatUtil {

    public static String formatProgress2Time(int progress) {
        // Sub-second remainders are truncated, and hours are neither padded nor wrapped.
        int hour = (progress / 1000) / 60 / 60;
        int munite = ((progress / 1000) / 60) % 60;
        int second = (progress / 1000) % 60;
        return hour + (munite < 10 ? ":0" + munite : ":" + munite) + (second < 10 ? ":0" + second : ":" + second);
    }
}

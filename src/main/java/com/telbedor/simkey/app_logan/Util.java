/*
 * Formats epoch milliseconds as yyyy-MM-dd with one shared static formatter, and finds today's
 * midnight by formatting then reparsing.
 */
package com.telbedor.simkey.app_logan;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    //将时间戳格式化为日期字符串
    public static String getDateStr(long date) {
        return sDateFormat.format(new Date(date));
    }

    //获取当天零点的时间戳，出错时返回0
    public static long getCurrentTime() {

        long currentTime = System.currentTimeMillis();
        try {
            // The day-only pattern drops the time of day, so parsing gives local midnight in the
            // default time zone.
            currentTime = sDateFormat.parse(sDateFormat.format(new Date(currentTime))).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return currentTime;
    }

}

/*
 * One call log entry as CallManagerListener.notifyBuildSuccessCallInfo delivers it; the time is
 * split into year, month, day, hour and minute with no seconds, and the number is kept as a
 * String.
 */
package com.dream.api.bean;

public class DuTftsbPCallLogBean {
    public int type;
    public int numType;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public String number;
    public int callMode;

    public DuTftsbPCallLogBean(int type, int numType, int year, int month, int day, int hour, int minute,
                               String number, int callMode) {
        this.type = type;
        this.numType = numType;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.number = number;
        this.callMode = callMode;
    }
}

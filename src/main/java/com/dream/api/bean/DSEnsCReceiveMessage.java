/*
 * Holds one message received in ENS conventional mode, which SmsCManager.getEnsCReceiveMsg reads
 * from an Intent; the constructor fills every public field once and nothing checks the values.
 */
package com.dream.api.bean;

public class DSEnsCReceiveMessage {
    public int serialNum;
    public int callType;
    public String sourceID;
    public String targetID;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int second;
    public int minute;
    public String msg;
    public int ChannelType;

    /**
     * The parameters put second before minute and channelType before msg, unlike the field order;
     * both time values are int, so a caller passing them in field order swaps them with no compile
     * error.
     */
    public DSEnsCReceiveMessage(int serialNum, int callType, String sourceID, String targetID, int year, int month,
                                int day, int hour, int second, int minute, int channelType, String msg) {
        this.serialNum = serialNum;
        this.callType = callType;
        this.sourceID = sourceID;
        this.targetID = targetID;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.second = second;
        this.minute = minute;
        this.ChannelType = channelType;
        this.msg = msg;
    }
}

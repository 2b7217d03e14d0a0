/*
 * A message received in ENS trunking mode, read from an Intent by SmsTManager.getEnsTReceiveMsg;
 * with no constructor, every field starts at 0 or null.
 */
package com.dream.api.bean;

public class DSEnsTReceiveMessage {
    public String sourceID;
    public String targetID;
    public int serialNum;
    public int callType;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int second;
    public int minute;
    public String message;
    public int msgType;
    public int dataLen;
    public int reserved;
}

/*
 * Serves both sending through SmsManager.sendSmsMessage and received messages: the text, source
 * and target ids, timestamp, and many addressing, priority and encryption fields held as plain
 * public ints.
 */
package com.dream.api.bean;

import java.io.Serializable;

/**
 * A text message sent or received over the radio; it travels in intents, so it is Serializable.
 */
public class SmsMessage implements Serializable {
    public String msg;
    public int callType;
    public int requestID;
    public int serialNum;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int e2ee;
    public int sequenceNum;
    public int maxNumOfMessage;
    public int modeType;
    public int callingPartIdentity;
    public String sourceID;
    public int mccCalling;
    public int mncCalling;
    public int snaCalling;
    public int externalSubscriberNumberCalling;
    public int calledPartIdentity;
    public String targetID;
    public int mccCalled;
    public int mncCalled;
    public int snaCalled;
    public int externalSubscriberNumberCalled;
    public int msgLength;
    public int callIdType;
    public int callingTSIType;
    public int numCallingEsn;
    public String callingESN;
    public int ack;
    public int priorityLevel;
    public int AIEncryption;
    public int communicationType;
    public int getwayMacc;
    public int getwayMnc;
    public int getwayAdd;
    public int msgType;

    /**
     * Leaves every int at 0 and every String at null, so a sender sets only the fields it needs.
     */
    public SmsMessage() {
    }

    /**
     * Fills only the fields a received message carries and leaves the rest at their defaults;
     * second comes before minute in the parameters, unlike the fields.
     */
    public SmsMessage(int serialNum, int callType, String sourceID, String targetID, int year, int month, int day,
                      int hour, int second, int minute, String msg, int msgType, int msgLength) {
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
        this.msg = msg;
        this.msgType = msgType;
        this.msgLength = msgLength;
    }
}

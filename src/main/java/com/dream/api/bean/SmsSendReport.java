/*
 * Built from either int or String ids; toString lists every field for logging.
 */
package com.dream.api.bean;

/**
 * The radio's report on a sent message; result is the code that getDescByResult describes.
 */
public class SmsSendReport {
    public int result;
    public int callType;
    public String sourceID;
    public String targetID;
    public int reserved;
    public int msgType;

    /**
     * Turns the int ids into decimal text, so 1001 becomes "1001", and sets reserved and msgType
     * to 0.
     */
    public SmsSendReport(int result, int callType, int sourceID, int targetID) {
        this(result, callType, String.valueOf(sourceID), String.valueOf(targetID), 0, 0);
    }

    public SmsSendReport(int result, int callType, String sourceID, String targetID, int reserved, int msgType) {
        this.result = result;
        this.callType = callType;
        this.sourceID = sourceID;
        this.targetID = targetID;
        this.reserved = reserved;
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        // Prints all six fields, for example SmsSendReport{result=0, callType=1, sourceID=1001,
        // targetID=2002, reserved=0, msgType=0}.
        return "SmsSendReport{result=" + result + ", callType=" + callType + ", sourceID=" + sourceID
                + ", targetID=" + targetID + ", reserved=" + reserved + ", msgType=" + msgType + "}";
    }
}

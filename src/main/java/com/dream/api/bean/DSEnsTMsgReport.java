/*
 * The report on a sent ENS trunking message, which SmsTManager.getEnsTSendReport reads from an
 * Intent.
 */
package com.dream.api.bean;

public class DSEnsTMsgReport {
    public int Result;
    public int CallType;
    public String SourceID;
    public String TargetID;
    public int Reserved;
    public int MsgType;

    /**
     * msgType comes before reserved here, the reverse of the field order, so both ints must be
     * passed in this order.
     */
    public DSEnsTMsgReport(int result, int callType, String sourceID, String targetID, int msgType, int reserved) {
        this.Result = result;
        this.CallType = callType;
        this.SourceID = sourceID;
        this.TargetID = targetID;
        this.MsgType = msgType;
        this.Reserved = reserved;
    }
}

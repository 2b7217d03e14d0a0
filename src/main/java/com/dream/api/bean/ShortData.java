/*
 * One short data message for ShortDataManager.sendShortData or
 * ShortDataSendListener.receiveShortData; with no constructor, every int field starts at 0 and the
 * byte array and ESN strings at null until set.
 */
package com.dream.api.bean;

public class ShortData {
    public byte[] data;
    public int callType;
    public int destId;
    public int srcId;
    public int e2ee;
    public int calledIdType;
    public int calledMcc;
    public int calledMnc;
    public int callingIdType;
    public int callingMcc;
    public int callingMnc;
    public String callingEsn;
    public String calledEsn;
    public int calledSna;
    public int subId;
    public int forwardAddressType;
    public int tlUsed;
    public int deliveryReportRequest;
    public int serviceSelection;
    public int storageForwardControl;
    public int validityPeriod;
}

/*
 * Models one TLV message of type 66 as annotated fields, each bound by TLVField to a numeric tag
 * and an index, with UTF-8 named for most text fields. Most members only read or replace a field.
 * The logic sits in a few derived views: contentType is a two-slot byte array read as a type and a
 * charset, getMessageContainerString uses that charset slot to decode the raw container bytes, and
 * the divide-number accessors split one byte into two ints. toString turns the byte fields into
 * readable text and appends TLVMsg's own text.
 */
package com.syvivel.pnas.message.tlv.msg;

import app.util2.LogUtil2;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.help.EKeyVersionHelp;
import com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@TLVMsgBean(type = 66)
public class MessageRequest extends TLVMsg {
    @TLVField(tag = 31, index = 1)
    private Byte messageContainerType;
    @TLVField(tag = 54, index = 2)
    private Byte messageSqNumber;
    @TLVField(tag = 8, index = 3, charset = TLVCharset.UTF_8)
    private String callingUid;
    @TLVField(tag = 7, index = 4, charset = TLVCharset.UTF_8)
    private String calledUid;
    @TLVField(tag = 16, index = 5, charset = TLVCharset.UTF_8)
    private String groupNumber;
    /**
     * Raw body bytes with no charset of their own; getMessageContainerString decodes them using
     * slot 1 of contentType.
     */
    @TLVField(tag = 30, index = 6)
    private byte[] messageContainer;
    @TLVField(tag = 10, index = 7)
    private byte[] e2eKey;
    @TLVField(tag = 208, index = 8, charset = TLVCharset.UTF_8)
    private String thumbnailUrl;
    @TLVField(tag = 209, index = 9, charset = TLVCharset.UTF_8)
    private String originalUrl;
    @TLVField(tag = 210, index = 10)
    private byte[] fileServer;
    @TLVField(tag = 211, index = 11, charset = TLVCharset.UTF_8)
    private String authorizationGrantInformation;
    // [0] content type, [1] charset
    @TLVField(tag = 212, index = 12)
    private byte[] contentType = new byte[2];
    @TLVField(tag = 205, index = 13, charset = TLVCharset.UTF_8)
    private String statusParameter;
    @TLVField(tag = 188, index = 14, charset = TLVCharset.UTF_8)
    private String fileName;
    /**
     * A primitive long, so an unset timestamp reads as 0 rather than null, unlike the Byte fields
     * around it.
     */
    @TLVField(tag = 97, index = 15)
    private long msgTimestamp;
    @TLVField(tag = 68, index = 16)
    private Byte encryptAlgorithm;
    /**
     * One byte that packs two counts; getMessageSqNumberSum and getMessageSqNumberCount read them
     * through ValueExchangeUtil, and both give 0 while this is null.
     */
    @TLVField(tag = 147, index = 17)
    private Byte lmessageDivideNumber;
    @TLVField(tag = 159, index = 18)
    private Byte statusMessageType;
    /**
     * Unlike the other String fields in this class, its TLVField names no charset.
     */
    @TLVField(tag = 295, index = 19)
    private String quantumSessionId;
    @TLVField(tag = 305, index = 20)
    private byte[] location;

    public MessageRequest() {

    }

    /**
     * Passes waitOrder straight to the TLVMsg constructor; this class keeps no copy of it.
     */
    public MessageRequest(int waitOrder) {
        super(waitOrder);
    }

    /**
     * Delegates decoding of fileServer to IpAddressHelp.getServerString with no null check first;
     * any exception from that call is printed and turned into null, so callers such as toString
     * get null instead of a failure.
     */
    public String getFileServerString() {
        try {
            return IpAddressHelp.getServerString(fileServer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads slot 0 of contentType. The array is created with two zeroed slots, so this and
     * getCharset return 0 before anything is set, and setType and setCharset write into that same
     * array in place rather than replacing it.
     */
    public byte getType() {
        return contentType[0];
    }

    public void setType(byte type) {
        this.contentType[0] = type;
    }

    public byte getCharset() {
        return contentType[1];
    }

    public void setCharset(byte charset) {
        this.contentType[1] = charset;
    }

    public Byte getMessageContainerType() {
        return messageContainerType;
    }

    public void setMessageContainerType(Byte messageContainerType) {
        this.messageContainerType = messageContainerType;
    }

    public Byte getMessageSqNumber() {
        return messageSqNumber;
    }

    /**
     * Reads lmessageDivideNumber rather than messageSqNumber: it returns what
     * ValueExchangeUtil.getHeight4 takes from that byte, or 0 when the byte was never set.
     */
    public int getMessageSqNumberSum() {
        if (lmessageDivideNumber != null) {
            return ValueExchangeUtil.getHeight4(lmessageDivideNumber);
        }
        return 0;
    }

    /**
     * Uses the same source byte as getMessageSqNumberSum but passes it to
     * ValueExchangeUtil.getLow4, and is also 0 when unset, so the two agree on whether the byte is
     * present.
     */
    public int getMessageSqNumberCount() {
        if (lmessageDivideNumber != null) {
            return ValueExchangeUtil.getLow4(lmessageDivideNumber);
        }
        return 0;
    }

    public void setMessageSqNumber(Byte messageSqNumber) {
        this.messageSqNumber = messageSqNumber;
    }

    public Byte getLmessageDivideNumber() {
        return lmessageDivideNumber;
    }

    public void setLmessageDivideNumber(Byte lmessageDivideNumber) {
        this.lmessageDivideNumber = lmessageDivideNumber;
    }

    public String getCallingUid() {
        return callingUid;
    }

    public void setCallingUid(String callingUid) {
        this.callingUid = callingUid;
    }

    public String getCalledUid() {
        return calledUid;
    }

    public void setCalledUid(String calledUid) {
        this.calledUid = calledUid;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public byte[] getMessageContainer() {
        return messageContainer;
    }

    /**
     * Chooses a decoding from getCharset: 0 is UTF-8, 1 and 4 are both UTF-16BE, and 5 is GB2312
     * looked up by name. 2, 3 and any other value log an error and return a message string instead
     * of content. For example, container bytes {0x00, 0x41} give "A" under charset 1, but a NUL
     * followed by "A" under charset 0.
     */
    public String getMessageContainerString() {
        try {
            // Default result. Only the charset 3 branch leaves it untouched, so charset 3 returns
            // this text.
            String temp = "unsupport charset type: ios8";
            // A null container is decoded as zero bytes, so a decoding charset yields an empty
            // string rather than failing.
            byte[] content = messageContainer != null ? messageContainer : new byte[0];
            if (getCharset() == 0) {
                temp = new String(content, StandardCharsets.UTF_8);
            } else if (getCharset() == 1) {
                temp = new String(content, StandardCharsets.UTF_16BE);
            } else if (getCharset() == 2) {
                LogUtil2.error("ServerMessageRequest", "unsupport charset type: ios7");
                temp = "unsupport charset type: ios7";
            } else if (getCharset() == 3) {
                LogUtil2.error("ServerMessageRequest", "unsupport charset type: ios8");
            } else if (getCharset() == 4) {
                temp = new String(content, StandardCharsets.UTF_16BE);
            } else if (getCharset() == 5) {
                // The only branch that names its charset by string, and so the only one that can
                // throw UnsupportedEncodingException. The catch below prints the exception, and
                // the method then returns an empty string.
                temp = new String(content, "GB2312");
            } else {
                LogUtil2.error("ServerMessageRequest", "unknow charset type!");
                // The byte is appended as a signed number: charset 9 gives "unsupport charset
                // type: 9", and 0xFF gives "unsupport charset type: -1".
                temp = "unsupport charset type: " + getCharset();
            }
            return temp;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setMessageContainer(byte[] messageContainer) {
        this.messageContainer = messageContainer;
    }


    public byte[] getE2eKey() {
        return e2eKey;
    }

    public void setE2eKey(byte[] e2eKey) {
        this.e2eKey = e2eKey;
    }


    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getAuthorizationGrantInformation() {
        return authorizationGrantInformation;
    }

    public void setAuthorizationGrantInformation(
            String authorizationGrantInformation) {
        this.authorizationGrantInformation = authorizationGrantInformation;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getMsgTimestamp() {
        return msgTimestamp;
    }

    public void setMsgTimestamp(long msgTimestamp) {
        this.msgTimestamp = msgTimestamp;
    }

    public String getStatusParameter() {
        return statusParameter;
    }

    public void setStatusParameter(String statusParameter) {
        this.statusParameter = statusParameter;
    }

    public Byte getEncryptAlgorithm() {
        return encryptAlgorithm;
    }

    public void setEncryptAlgorithm(Byte encryptAlgorithm) {
        this.encryptAlgorithm = encryptAlgorithm;
    }

    public Byte getStatusMessageType() {
        return statusMessageType;
    }

    public void setStatusMessageType(Byte statusMessageType) {
        this.statusMessageType = statusMessageType;
    }

    public String getQuantumSessionId() {
        return quantumSessionId;
    }

    public void setQuantumSessionId(String quantumSessionId) {
        this.quantumSessionId = quantumSessionId;
    }

    public byte[] getLocation() {
        return location;
    }

    public void setLocation(byte[] location) {
        this.location = location;
    }

    @Override
    public String toString() {
        // messageContainer is decoded here with the platform default charset, not the one in
        // contentType, so its text can differ from getMessageContainerString. fileServer goes
        // through getFileServerString, so a bad value prints a stack trace and shows as null.
        return "MessageRequest{" +
                "messageContainerType=" + messageContainerType +
                ", messageSqNumber=" + messageSqNumber +
                ", callingUid='" + callingUid + '\'' +
                ", calledUid='" + calledUid + '\'' +
                ", groupNumber='" + groupNumber + '\'' +
                ", messageContainer=" + (messageContainer != null ? new String(messageContainer) : "null") +
                ", e2ekey='" + EKeyVersionHelp.printE2EEKey(e2eKey) + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", originalUrl='" + originalUrl + '\'' +
                ", fileServer=" + getFileServerString() +
                ", authorizationGrantInformation='" + authorizationGrantInformation + '\'' +
                ", contentType=" + getType() +
                ", charset=" + getCharset() +
                ", statusParameter=" + statusParameter +
                ", fileName='" + fileName + '\'' +
                ", msgTimestamp=" + msgTimestamp +
                ", statusMessageType=" + statusMessageType +
                ", encryptAlgorithm=" + encryptAlgorithm +
                ", lmessageDivideNumber=" + lmessageDivideNumber +
                ", quantumSessionId=" + quantumSessionId +
                ", location=" + Arrays.toString(location) +
                "} " + super.toString();
    }
}

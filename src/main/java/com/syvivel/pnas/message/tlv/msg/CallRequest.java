/*
 * Holds the message registered as type 7, the largest in this set, with sixteen tagged fields at
 * indexes 3 to 18. The two attribute bytes have no array getter or setter of their own. Instead,
 * paired set and get methods turn single bits on and off and read them back, and
 * printCallAttribute turns the set bits into text for toString. Before building its string,
 * toString also initialises ApplicationHelper with the application taken from PnasApplicationUtil.
 */
package com.syvivel.pnas.message.tlv.msg;

import app.common.util.ApplicationHelper;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVFields;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.help.CallIndicationHelp;
import com.syvivel.pnas.message.tlv.msg.help.EKeyVersionHelp;
import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;
import com.syvivel.pnas.message.tlv.msg.obj.VideoDescription;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import java.util.Arrays;
import java.util.List;

@TLVMsgBean(type = 7)
public class CallRequest extends CallSignallingBase {

    @TLVField(index = 3, tag = 6)
    private Byte callType;

    // byte 0: [0] emergency 紧急呼叫标志, [1] preoccupied 预占标志, [2] Audio E2EE,
    //         [3] Floor, [4] Answer, [5] Video E2EE
    // byte 1: [7] Floor request
    @TLVField(index = 4, tag = 4)
    private byte[] callAttribute = new byte[2];

    @TLVField(index = 5, tag = 34)
    private Byte priority;

    @TLVField(index = 6, tag = 3)
    private AudioDescription audioDescription;

    @TLVField(index = 7, tag = 47)
    private VideoDescription videoDescription;

    /**
     * callerNumber has index 9 and calledNumber has index 8, so the called number comes earlier in
     * the index order even though it is declared later.
     */
    @TLVField(charset = TLVCharset.UTF_8, index = 9, tag = 8)
    private String callerNumber;

    @TLVField(charset = TLVCharset.UTF_8, index = 8, tag = 7)
    private String calledNumber;

    @TLVField(charset = TLVCharset.UTF_8, index = 10, tag = 16)
    private String groupNumber;

    @TLVField(index = 11, tag = 226)
    private Byte sessionType;

    /**
     * serviceBCDNnmber is a raw byte array with no charset, unlike the three UTF-8 number strings
     * above it.
     */
    @TLVField(index = 12, tag = 227)
    private byte[] serviceBCDNnmber;

    /**
     * cameraType (14), callSeqNumber (15) and callIndication (13) are also declared out of index
     * order; across the class, each index from 3 to 18 is still used exactly once.
     */
    @TLVField(index = 14, tag = 221)
    private Byte cameraType;

    @TLVField(index = 15, tag = 74)
    private Integer callSeqNumber;

    @TLVField(index = 13, tag = 228)
    private Byte callIndication;

    // 支持多密钥版本
    @TLVFields({
            // Uses the same key-version tag pair as CallConnect and CallReject, 135, and 144 with
            // UTF-8, here at index 16.
            @TLVField(index = 16, tag = 135),
            @TLVField(charset = TLVCharset.UTF_8, tag = 144)
    })
    private List<String> eKeyVersionList;

    @TLVField(index = 17, tag = 68)
    private Byte encryptAlgorithm;

    /**
     * quantumSessionId names no charset, unlike the UTF-8 number fields.
     */
    @TLVField(index = 18, tag = 295)
    private String quantumSessionId;

    public CallRequest() {
    }

    public CallRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    /**
     * The attribute array starts as two zero bytes, so every flag reads false until it is set. The
     * accessors index bytes 0 and 1, so any array stored there must hold at least two bytes.
     * Setting a flag ORs in its mask and clearing ANDs with the complement; compound assignment
     * narrows the int result back to a byte and leaves the other bits as they were. Example:
     * setEmergency(true) then setFloor(true) gives byte 0 = 0x09, and a following
     * setEmergency(false) leaves 0x08.
     */
    public void setEmergency(boolean value) {
        if (value) {
            callAttribute[0] |= 0x0001;
        } else {
            callAttribute[0] &= ~0x0001;
        }
    }

    /**
     * Tests bit 0 with the mask directly; the other getters shift their bit down to position 0 and
     * mask with 1, which is the same test.
     */
    public boolean getEmergency() {
        return (callAttribute[0] & 0x0001) == 0x0001;
    }

    public void setPreOccupied(boolean value) {
        if (value) {
            callAttribute[0] |= 0x0002;
        } else {
            callAttribute[0] &= ~0x0002;
        }
    }

    public boolean getPreOccupied() {
        return ((callAttribute[0] >> 1) & 0x0001) == 0x0001;
    }

    public void setAudioE2EE(boolean value) {
        if (value) {
            callAttribute[0] |= 0x0004;
        } else {
            callAttribute[0] &= ~0x0004;
        }
    }

    public boolean getAudioE2EE() {
        return ((callAttribute[0] >> 2) & 0x0001) == 0x0001;
    }

    /**
     * Video E2EE uses bit 5 (0x20) because bits 3 and 4 are already taken by Floor and Answer.
     */
    public void setVideoE2EE(boolean value) {
        if (value) {
            callAttribute[0] |= 0x0020;
        } else {
            callAttribute[0] &= ~0x0020;
        }
    }

    public boolean getVideoE2EE() {
        return ((callAttribute[0] >> 5) & 0x0001) == 0x0001;
    }

    public void setFloor(boolean value) {
        if (value) {
            callAttribute[0] |= 0x0008;
        } else {
            callAttribute[0] &= ~0x0008;
        }
    }

    public boolean getFloor() {
        return ((callAttribute[0] >> 3) & 0x0001) == 0x0001;
    }

    public void setAnswer(boolean value) {
        if (value) {
            callAttribute[0] |= 0x0010;
        } else {
            callAttribute[0] &= ~0x0010;
        }
    }

    public boolean getAnswer() {
        return ((callAttribute[0] >> 4) & 0x0001) == 0x0001;
    }

    /**
     * FloorReq is the only flag in byte 1, at bit 7 (0x80); setting it makes the signed byte -128.
     */
    public void setFloorReq(boolean value) {
        if (value) {
            callAttribute[1] |= 0x0080;
        } else {
            callAttribute[1] &= ~0x0080;
        }
    }

    /**
     * The byte is promoted to a sign-extended int before the shift, so -128 >> 7 gives -1; masking
     * with 1 still leaves 1, so the result is true. When the bit is clear, the shift gives 0 and
     * the result is false.
     */
    public boolean getFloorReq() {
        return ((callAttribute[1] >> 7) & 0x0001) == 0x0001;
    }

    public Byte getCallType() {
        return callType;
    }

    public Byte getPriority() {
        return priority;
    }

    public AudioDescription getAudioDescription() {
        return audioDescription;
    }

    public void setAudioDescription(AudioDescription audioDescription) {
        this.audioDescription = audioDescription;
    }

    public VideoDescription getVideoDescription() {
        return videoDescription;
    }

    public void setVideoDescription(VideoDescription videoDescription) {
        this.videoDescription = videoDescription;
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public Byte getSessionType() {
        return sessionType;
    }

    public void setSessionType(Byte sessionType) {
        this.sessionType = sessionType;
    }

    public byte[] getServiceBCDNnmber() {
        return serviceBCDNnmber;
    }

    public void setServiceBCDNnmber(byte[] serviceBCDNnmber) {
        this.serviceBCDNnmber = serviceBCDNnmber;
    }

    public void setCallType(Byte callType) {
        this.callType = callType;
    }

    public void setPriority(Byte priority) {
        this.priority = priority;
    }

    public Byte getCameraType() {
        return cameraType;
    }

    public void setCameraType(Byte cameraType) {
        this.cameraType = cameraType;
    }

    public Integer getCallSeqNumber() {
        return callSeqNumber;
    }

    public void setCallSeqNumber(Integer callSeqNumber) {
        this.callSeqNumber = callSeqNumber;
    }

    /**
     * Builds a string of only the flags that are set, in a fixed order, each written as Name=1
     * followed by a space; with no flags set it returns an empty string. Example: emergency and
     * floor request set gives "Emergency=1 FloorReq=1 ".
     */
    private String printCallAttribute() {
        StringBuilder builder = new StringBuilder();
        if (getEmergency()) {
            builder.append("Emergency=1 ");
        }
        if (getPreOccupied()) {
            builder.append("PreOccupied=1 ");
        }
        if(getAudioE2EE()){
            builder.append("AudioE2EE=1 ");
        }
        if(getVideoE2EE()){
            builder.append("VideoE2EE=1 ");
        }
        if (getFloor()) {
            builder.append("Floor=1 ");
        }
        if (getAnswer()) {
            builder.append("Answer=1 ");
        }
        if (getFloorReq()) {
            builder.append("FloorReq=1 ");
        }
        return builder.toString();
    }

    public String getCalledNumber() {
        return calledNumber;
    }

    public void setCalledNumber(String calledNumber) {
        this.calledNumber = calledNumber;
    }

    public Byte getCallIndication() {
        return callIndication;
    }

    public void setCallIndication(Byte callIndication) {
        this.callIndication = callIndication;
    }

    public List<String> getEKeyVersionList() {
        return eKeyVersionList;
    }

    public void setEKeyVersionList(List<String> eKeyVersionList) {
        this.eKeyVersionList = eKeyVersionList;
    }

    public Byte getEncryptAlgorithm() {
        return encryptAlgorithm;
    }

    public void setEncryptAlgorithm(Byte encryptAlgorithm) {
        this.encryptAlgorithm = encryptAlgorithm;
    }

    public String getQuantumSessionId() {
        return quantumSessionId;
    }

    public void setQuantumSessionId(String sessionId) {
        this.quantumSessionId = sessionId;
    }

    @Override
    public String toString() {
        // Runs on every call, before any field is formatted.
        ApplicationHelper.init(PnasApplicationUtil.getInstance().getApplication());
        // The attribute bytes print through printCallAttribute, so an all-clear attribute shows an
        // empty value. serviceBCDNnmber prints through Arrays.toString as signed decimal bytes, or
        // "null" when it is unset.
        return "CallRequest{" +
                "callType=" + callType +
                ", callAttribute=" + printCallAttribute() +
                ", priority=" + priority +
                ", callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                ", audioDescription=" + audioDescription +
                ", videoDescription=" + videoDescription +
                ", callerNumber='" + callerNumber + '\'' +
                ", calledNumber='" + calledNumber + '\'' +
                ", groupNumber='" + groupNumber + '\'' +
                ", sessionType=" + sessionType +
                ", serviceBCDNnmber=" + Arrays.toString(serviceBCDNnmber) +
                ", cameraType=" + cameraType +
                ", callSeqNumber=" + callSeqNumber +
                ", callIndication=" + new CallIndicationHelp(callIndication) +
                ", eKeyVersionList=" + EKeyVersionHelp.printEKeyVersionList(eKeyVersionList) +
                ", encryptAlgorithm=" + encryptAlgorithm +
                ", quantumSessionId=" + quantumSessionId +
                "} " + super.toString();
    }
}

/*
 * Call-accepted message, type 0x08, whose optional TLV fields are declared with @TLVField index
 * and tag pairs on top of the call signalling base. Most fields are boxed and start null.
 * callAttribute is a two-byte bit set that starts as zeros, and the paired boolean accessors read
 * and change it one bit at a time. toString renders the flags, the help objects and the key
 * version list as readable text for logs.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVFields;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.help.CallIndicationHelp;
import com.syvivel.pnas.message.tlv.msg.help.EKeyVersionHelp;
import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;
import com.syvivel.pnas.message.tlv.msg.obj.VideoDescription;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 呼叫已接受信令
 */
@TLVMsgBean(type = 0x08)
public class CallAccept extends CallSignallingBase {
    public CallAccept() {
        super();
    }

    public CallAccept(int transactionIdentity) {
        super(transactionIdentity);
    }

    @TLVField(index = 3, tag = 0x06)
    private Byte             callType;       // T:06 L:1 V:回归单呼0x01/单呼 0x02/组呼0x03/全呼 0x04/系统呼叫0x06/Directly 0x05
    
    /**
     * Two flag bytes, zero by default, so every flag reads false until set. The setters only OR in
     * or clear their own mask, which keeps bits without accessors as they are (byte 0 bits 6-7,
     * byte 1 bits 0-6).
     */
    @TLVField(index = 4, tag = 0x04)
    private byte[]           callAttribute = new byte[2];
    /*
     * callAttribute[0]:
     * bit 0 - 紧急呼叫
     * bit 1 - 是否抢占
     * bit 2 - audio E2EE
     * bit 3 - Floor
     * bit 4 - Answer
     * bit 5 - video E2EE
     * callAttribute[1]:
     * bit 7 - 请求话权
     */

    @TLVField(index = 5, tag = 0x22)
    private Byte             priority;       // T:22 L:1

    @TLVField(index = 6, tag = 0x0D)
    private Byte             floorStatus;    // T:0D L:1 V:0XFF空闲 0x00有人说话

    @TLVField(index = 7, tag = 0x03)
    private AudioDescription audioDescription;

    @TLVField(index = 8, tag = 0x2F)
    private VideoDescription videoDescription;

    @TLVField(charset = TLVCharset.UTF_8, index = 9, tag = 0x08)
    private String           callerNumber;   // T:08 L:<=255 V: 表示主叫，可省略不带

    @TLVField(charset = TLVCharset.UTF_8, index = 10, tag = 0x10)
    private String           groupNumber;    // 已上拉号码

    @TLVField(index = 11, tag = 0xE2)
    private Byte             sessionType;	 // E2 01 03 1:语音的单呼 3:语音的组呼

    /**
     * Raw bytes with no default, so it stays null unless it is set or decoded.
     */
    @TLVField(index = 12, tag = 0xE3)
    private byte[]           serviceBCDNnmber;  //E3 05 01 00 01 01 01(表示新-号码)

    @TLVField(index = 13, tag = 0xE4)
    private Byte			  callIndication;// E4 01 06 （CallIndication 0x00- 6代码）

    @TLVField(index = 14, tag = 0xCF)
    private Byte             callRole;	 // CF 01 01 (1-回归 0-负荷)

    /**
     * Declared with two annotations: the first carries index 15 and tag 0x87, the second only a
     * UTF-8 charset and tag 0x90, with no index.
     */
    @TLVFields({
            @TLVField(index = 15, tag = 0x87),
            @TLVField(charset = TLVCharset.UTF_8, tag = 0x90),
    })
    private List<String> eKeyVersionList; //加密版本号

    @TLVField(index = 16, tag = 0x44)
    private Byte encryptAlgorithm; // 加密算法

    /**
     * Each flag setter follows this pattern: OR sets the mask bit, and AND with the inverted mask
     * clears it. The compound assignment narrows the int result back to byte. Example: 0x04, then
     * setEmergency(true), gives 0x05; setEmergency(false) returns it to 0x04.
     */
    public void setEmergency(boolean emergency) {
        if (emergency) {
            callAttribute[0] |= 0x01;
        } else {
            callAttribute[0] &= ~0x01;
        }
    }

    /**
     * Bit 0 needs no shift, so comparing the masked value with 1 works; the other getters shift
     * their bit down to position 0 first. Example: 0x24 makes getAudioE2EE and getVideoE2EE true
     * and getEmergency false.
     */
    public boolean getEmergency() {
        return (callAttribute[0] & 0x01) == 1;
    }

    public void setPreOccupied(boolean preOccupied) {
        if (preOccupied) {
            callAttribute[0] |= 0x02;
        } else {
            callAttribute[0] &= ~0x02;
        }
    }

    public boolean getPreOccupied() {
        return ((callAttribute[0] >> 1) & 0x01) == 1;
    }

    public void setAudioE2EE(boolean value) {
        if (value) {
            callAttribute[0] |= 0x04;
        } else {
            callAttribute[0] &= ~0x04;
        }
    }

    public boolean getAudioE2EE() {
        return ((callAttribute[0] >> 2) & 0x01) == 1;
    }

    public void setFloor(boolean value) {
        if (value) {
            callAttribute[0] |= 0x08;
        } else {
            callAttribute[0] &= ~0x08;
        }
    }

    public boolean getFloor() {
        return ((callAttribute[0] >> 3) & 0x01) == 1;
    }

    public void setAnswer(boolean value) {
        if (value) {
            callAttribute[0] |= 0x10;
        } else {
            callAttribute[0] &= ~0x10;
        }
    }

    public boolean getAnswer() {
        return ((callAttribute[0] >> 4) & 0x01) == 1;
    }

    public void setVideoE2EE(boolean value) {
        if (value) {
            callAttribute[0] |= 0x20;
        } else {
            callAttribute[0] &= ~0x20;
        }
    }

    public boolean getVideoE2EE() {
        return ((callAttribute[0] >> 5) & 0x01) == 1;
    }

    /**
     * Floor request is the top bit of the second byte, mask 0x80.
     */
    public void setFloorReq(boolean value) {
        if (value) {
            callAttribute[1] |= 0x80;
        } else {
            callAttribute[1] &= ~0x80;
        }
    }

    /**
     * The byte is sign-extended before the shift: 0x80 becomes -128, and -128 >> 7 is -1, so the &
     * 0x01 is what turns the result into 1.
     */
    public boolean getFloorReq() {
        return ((callAttribute[1] >> 7) & 0x01) == 1;
    }

    public Byte getCallType() {
        return callType;
    }

    public void setCallType(Byte callType) {
        this.callType = callType;
    }

    public Byte getPriority() {
        return priority;
    }

    public void setPriority(Byte priority) {
        this.priority = priority;
    }

    public Byte getFloorStatus() {
        return floorStatus;
    }

    /**
     * Takes a primitive byte, unlike the other setters, so it cannot reset floorStatus to null.
     */
    public void setFloorStatus(byte floorStatus) {
        this.floorStatus = floorStatus;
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

    public Byte getCallIndication() {
        return callIndication;
    }

    public void setCallIndication(Byte callIndication) {
        this.callIndication = callIndication;
    }

    public Byte getCallRole() {
        return callRole;
    }

    public void setCallRole(Byte callRole) {
        this.callRole = callRole;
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

    /**
     * Lists only the flags that are set, each followed by a space, and returns an empty string
     * when none is set. The order is not bit order: byte 0 = 0x28 prints "VideoE2EE=1 Floor=1 ".
     */
    private String printCallAttribute() {
        StringBuilder sb = new StringBuilder();
        if (getEmergency()) {
            sb.append("Emergency=1 ");
        }
        if (getPreOccupied()) {
            sb.append("PreOccupied=1 ");
        }
        if (getAudioE2EE()) {
            sb.append("AudioE2EE=1 ");
        }
        if (getVideoE2EE()) {
            sb.append("VideoE2EE=1 ");
        }
        if (getFloor()) {
            sb.append("Floor=1 ");
        }
        if (getAnswer()) {
            sb.append("Answer=1 ");
        }
        if (getFloorReq()) {
            sb.append("FloorReq=1 ");
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // A null serviceBCDNnmber prints as null through Arrays.toString, and null numbers show as
        // 'null' inside quotes. callIndication and the key version list go through help classes
        // for display.
        return "CallAccept{" + "callId=" + ValueExchangeUtil.intToHex(getCallId()) + ", onlineCallId=" + getOnlineCallId() + ", callType=" + callType + ", callAttribute=" + printCallAttribute()
                + ", priority=" + priority + ", floorStatus=" + floorStatus + ", audioDescription=" + audioDescription + ", videoDescription=" + videoDescription + ", callerNumber='"
                + callerNumber + "', groupNumber='" + groupNumber + "', sessionType=" + sessionType + ", serviceBCDNnmber=" + Arrays.toString(serviceBCDNnmber) + ", callIndication=" + new CallIndicationHelp(callIndication)
                + ", callRole=" + callRole + ", eKeyVersionList=" + EKeyVersionHelp.printEKeyVersionList(eKeyVersionList) + ", encryptAlgorithm=" + encryptAlgorithm + "} " + super.toString();
    }
}

/*
 * Call-confirm message, type 0x0B, that adds floor status, audio and video descriptions, session
 * type, call indication and call role to the call signalling base. All added fields are boxed,
 * start null and have plain accessors.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.msg.help.CallIndicationHelp;
import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;
import com.syvivel.pnas.message.tlv.msg.obj.VideoDescription;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 呼叫确认信令
 */

@TLVMsgBean(type = 0x0B)
public class CallConfirm extends CallSignallingBase {
    public CallConfirm() {
        super();
    }

    public CallConfirm(int transactionIdentity) {
        super(transactionIdentity);
    }

    /**
     * Declared before the media descriptions yet indexed 5; the index values, not source order,
     * number these fields from 3 to 8.
     */
    @TLVField(index = 5, tag = 0x0D)
    private Byte             floorStatus; //0D 01 01(占用是ff)

    @TLVField(index = 3, tag = 0x03)
    private AudioDescription audioDescription;

    @TLVField(index = 4, tag = 0x2F)
    private VideoDescription videoDescription;
    
    @TLVField(index = 6, tag = 0xE2)
    private Byte 			  sessionType ; // 单呼或组呼
    
    /**
     * Shown through CallIndicationHelp in toString, while sessionType and callRole print as raw
     * numbers.
     */
    @TLVField(index = 7, tag = 0xE4)
    private Byte callIndication; //1-PS ,2-自己离线 ,3-PS ,4-停车 ,5-对方离开 ,6 未接成功

    @TLVField(index = 8, tag = 0xCF)
    private Byte callRole; //1-回归 0-负荷

    public Byte getFloorStatus() {
        return floorStatus;
    }

    public void setFloorStatus(Byte floorStatus) {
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

    public Byte getSessionType() {
        return sessionType;
    }

    public void setSessionType(Byte sessionType) {
        this.sessionType = sessionType;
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

    @Override
    public String toString() {
        // The text is labelled CallConnect{, so log lines for this message carry that prefix
        // rather than the class name.
        return "CallConnect{" + "callId=" + ValueExchangeUtil.intToHex(getCallId()) + ", onlineCallId=" + getOnlineCallId()
            + ", floorStatus=" + floorStatus + ", audioDescription=" + audioDescription + ", videoDescription=" + videoDescription
            + ", sessionType=" + sessionType + ", callIndication=" + new CallIndicationHelp(callIndication) + ", callRole=" + callRole + "} "
            + super.toString();
    }
}

/*
 * Holds the message that @TLVMsgBean registers as type 13. It adds floor status, audio and video
 * descriptions, session type, call indication, role, priority, key versions and encryption
 * algorithm to the call ids it inherits from CallSignallingBase. Each tagged field has an index
 * and a tag, and the indexes here run from 3 to 11 with no gaps, after the base class's 1 and 2.
 * The class only stores and returns values, and toString collects them for printing.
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

import java.util.List;

@TLVMsgBean(type = 13)
public class CallConnect extends CallSignallingBase {

    /**
     * floorStatus is declared first but takes index 5, while the audio and video descriptions take
     * 3 and 4, so declaration order does not follow the index sequence.
     */
    @TLVField(index = 5, tag = 13)
    private Byte floorStatus;

    @TLVField(index = 3, tag = 3)
    private AudioDescription audioDescription;

    @TLVField(index = 4, tag = 47)
    private VideoDescription videoDescription;

    @TLVField(index = 6, tag = 226)
    private Byte sessionType;

    @TLVField(index = 7, tag = 228)
    private Byte callIndication;

    @TLVField(index = 8, tag = 207)
    private Byte callRole;

    @TLVField(index = 9, tag = 34)
    private Byte priority;

    // 支持多密钥版本
    @TLVFields({
            // Two annotations describe the key-version list: tag 135 with index 10, and tag 144
            // with a UTF-8 charset and no index of its own. CallRequest and CallReject use the
            // same pair of tags.
            @TLVField(index = 10, tag = 135),
            @TLVField(charset = TLVCharset.UTF_8, tag = 144)
    })
    private List<String> eKeyVersionList;

    @TLVField(index = 11, tag = 68)
    private Byte encryptAlgorithm;

    /**
     * The no-argument constructor leaves every field declared here null; the int constructor
     * passes the transaction identity up through CallSignallingBase to TLVMsg.
     */
    public CallConnect() {
    }

    public CallConnect(int transactionIdentity) {
        super(transactionIdentity);
    }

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

    public Byte getPriority() {
        return priority;
    }

    public void setPriority(Byte priority) {
        this.priority = priority;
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

    @Override
    public String toString() {
        // The call indication prints through a new CallIndicationHelp object and the key-version
        // list through EKeyVersionHelp, while the other Byte fields print in plain decimal.
        // super.toString() resolves through CallSignallingBase, which defines no toString, to
        // TLVMsg's version.
        return "CallConnect{" +
                "callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                ", floorStatus=" + floorStatus +
                ", audioDescription=" + audioDescription +
                ", videoDescription=" + videoDescription +
                ", sessionType=" + sessionType +
                ", callIndication=" + new CallIndicationHelp(callIndication) +
                ", callRole=" + callRole +
                ", eKeyVersionList=" + EKeyVersionHelp.printEKeyVersionList(eKeyVersionList) +
                ", encryptAlgorithm=" + encryptAlgorithm +
                "} " + super.toString();
    }
}

/*
 * Holds the message registered as type 21: an audio description at index 3 and a video description
 * at index 4, on top of the inherited call ids. Its fields, tags and toString layout match
 * CallConnectAck; only the message type and the class name differ.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;
import com.syvivel.pnas.message.tlv.msg.obj.VideoDescription;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

@TLVMsgBean(type = 21)
public class FloorGrant extends CallSignallingBase {

    @TLVField(index = 3, tag = 3)
    private AudioDescription audioDescription;

    @TLVField(index = 4, tag = 47)
    private VideoDescription videoDescription;

    public FloorGrant() {
    }

    public FloorGrant(int transactionIdentity) {
        super(transactionIdentity);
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

    @Override
    public String toString() {
        // Prints the call id in hex, the online call id, and both descriptions through their own
        // toString, followed by the inherited string.
        return "FloorGrant{" +
                "callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                ", audioDescription=" + audioDescription +
                ", videoDescription=" + videoDescription +
                "} " + super.toString();
    }
}

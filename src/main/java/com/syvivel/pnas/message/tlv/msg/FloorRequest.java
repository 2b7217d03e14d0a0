/*
 * Models a handset's uplink request for the floor as TLV message type 0x14, built on
 * CallSignallingBase. Besides a client sequence number, it can carry audio and video description
 * objects, each under its own tag. It also has the same media indicator byte as FloorInform, where
 * bit 7 marks voice and bit 6 marks video. The setters for the descriptions and for the flags are
 * independent, so setting one does not change the other.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;
import com.syvivel.pnas.message.tlv.msg.obj.VideoDescription;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 手台上行申请话权
 */
@TLVMsgBean(type = 0x14)
public class FloorRequest extends CallSignallingBase {

    // 序列号
    @TLVField(index = 3, tag = 0x60)
    private Integer clientFloorSeq;

    // 语音内容
    @TLVField(index = 4, tag = 0x03)
    private AudioDescription audioDescription;

    // 视频内容
    @TLVField(index = 5, tag = 0x2f)
    private VideoDescription videoDescription;

    // 话权中媒体类型指示
    // bit7:语音，bit6:视频
    @TLVField(index = 6, tag = 0x78)
    private byte floorMediaIndicator;


    public FloorRequest(){}

    public FloorRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    public Integer getClientFloorSeq() {
        return clientFloorSeq;
    }

    public void setClientFloorSeq(Integer clientFloorSeq) {
        this.clientFloorSeq = clientFloorSeq;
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

    /**
     * Setting ORs in 0x80 and clearing ANDs with its complement, so bit 6 is untouched. For
     * example, 0x40 becomes 0xC0 after setVoice(true).
     */
    public void setVoice(boolean voice) {
        if (voice) {
            this.floorMediaIndicator |= (1 << 7);
        } else {
            this.floorMediaIndicator &= (~(1 << 7));
        }
    }

    public boolean getVoice() {
        return ((floorMediaIndicator >> 7) & 1) == 1;
    }


    public void setVideo(boolean video) {
        if (video) {
            this.floorMediaIndicator |= (1 << 6);
        } else {
            this.floorMediaIndicator &= (~(1 << 6));
        }
    }

    /**
     * Both flags start false because the primitive byte defaults to 0.
     */
    public boolean getVideo() {
        return ((floorMediaIndicator >> 6) & 1) == 1;
    }

    /**
     * The description objects print through their own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "FloorRequest{" +
                "callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                ", clientFloorSeq=" + clientFloorSeq +
                ", audioDescription=" + audioDescription +
                ", videoDescription=" + videoDescription +
                ", voice=" + getVoice() +
                ", video=" + getVideo() +
                "} " + super.toString();
    }
}

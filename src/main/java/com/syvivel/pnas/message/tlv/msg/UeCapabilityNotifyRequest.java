/*
 * Holds a terminal's report of its camera abilities, sent as message type 120: the user id, camera
 * type, video codec capability and two call ids. The class does no encoding itself. Each field's
 * TLVField annotation supplies its tag and index, and only subscriberUid names UTF-8 as its
 * charset.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.obj.VideoCodecCapability;

/**
 * 终端通知摄像头能力
 */
@TLVMsgBean(type = 120)
public class UeCapabilityNotifyRequest extends TLVMsg {

    /**
     * 用户标识
     *
     * @see #setSubscriberUid(String)
     */
    @TLVField(tag = 0x4C, index = 1, charset = TLVCharset.UTF_8)
    private String subscriberUid;

    /**
     * 智能终端摄像头类型
     *
     * @see #setCameraType(Byte)
     */
    @TLVField(tag = 0xDD, index = 2)
    private Byte cameraType;

    /**
     * 视频编解码能力
     *
     * @see #setVideoCodecCapability(VideoCodecCapability)
     */
    @TLVField(tag = 0x2E, index = 3)
    private VideoCodecCapability videoCodecCapability;

    /**
     * 当前正在进行的呼叫ID
     *
     * @see #setCallId(Integer)
     */
    @TLVField(tag = 0x05, index = 4)
    private Integer callId;

    /**
     * 当前手台在线呼叫ID
     *
     * @see #setOnlineCallId(String)
     */
    @TLVField(tag = 0x51, index = 5)
    private String onlineCallId;

    /**
     * Leaves the transaction identity to the base class; the int overload below passes one through
     * to TLVMsg.
     */
    public UeCapabilityNotifyRequest() {
    }

    public UeCapabilityNotifyRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    public Byte getCameraType() {
        return cameraType;
    }

    /**
     * Same tag 0xDD as cameraType in ZenlavioRegisterRequest.
     */
    public void setCameraType(Byte cameraType) {
        this.cameraType = cameraType;
    }

    public VideoCodecCapability getVideoCodecCapability() {
        return videoCodecCapability;
    }

    public void setVideoCodecCapability(VideoCodecCapability videoCodecCapability) {
        this.videoCodecCapability = videoCodecCapability;
    }

    /**
     * callId is an Integer under tag 0x05, while onlineCallId is a String under tag 0x51. Both
     * stay null until set.
     */
    public Integer getCallId() {
        return callId;
    }

    public void setCallId(Integer callId) {
        this.callId = callId;
    }

    public String getOnlineCallId() {
        return onlineCallId;
    }

    /**
     * onlineCallId names no charset in its annotation, so it takes the annotation's default rather
     * than the UTF-8 named for subscriberUid.
     */
    public void setOnlineCallId(String onlineCallId) {
        this.onlineCallId = onlineCallId;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so an unset one prints as 'null'. The base class
        // text is appended after the closing brace.
        return "UeCapabilityNotifyRequest{" +
                "subscriberUid='" + subscriberUid + '\'' +
                ", cameraType=" + cameraType +
                ", videoCodecCapability=" + videoCodecCapability +
                ", callId=" + callId +
                ", onlineCallId='" + onlineCallId + '\'' +
                "} " + super.toString();
    }
}

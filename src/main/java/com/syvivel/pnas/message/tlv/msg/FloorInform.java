/*
 * Models the floor-status notice that the platform pushes to a handset during group or callback
 * calls, as TLV message type 0x19 built on CallSignallingBase. Each field carries a TLVField
 * annotation giving its index and tag, and the string fields are marked UTF-8. The voice and video
 * flags share one byte, floorMediaIndicator. setVoice and setVideo edit it bit by bit, and
 * getVoice and getVideo read it back. toString joins the call identifiers inherited from the base
 * with this message's own fields.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 平台下发给手台，通知组呼，回呼等话权状态信息（非特权用户）
 */
@TLVMsgBean(type = 0x19)
public class FloorInform extends CallSignallingBase {
    // 话权通知类型
    @TLVField(index = 3, tag = 0x0c)
    private Byte floorInformType;

    // 发言人ID
    @TLVField(charset = TLVCharset.UTF_8, index = 4, tag = 0x4c)
    private String subscriberUid;

    // 发言人用户名
    @TLVField(charset = TLVCharset.UTF_8, index = 5, tag = 0x2d)
    private String userName;

    // 组呼ID
    @TLVField(charset = TLVCharset.UTF_8, index = 6, tag = 0x10)
    private String groupUid;

    // 话权中媒体类型指示
    // bit7:语音，bit6:视频
    @TLVField(index = 6, tag = 0x78)
    private byte floorMediaIndicator;

    public FloorInform(){}

    public FloorInform(int transactionIdentity) {
        super(transactionIdentity);
    }

    public Byte getFloorInformType() {
        return floorInformType;
    }

    public void setFloorInformType(Byte floorInformType) {
        this.floorInformType = floorInformType;
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(String groupUid) {
        this.groupUid = groupUid;
    }

    /**
     * Sets or clears bit 7 (0x80) and leaves bit 6 alone. The compound assignment narrows the
     * result back to byte, so setting the bit on 0x00 gives 0x80, which is -128 as a byte.
     */
    public void setVoice(boolean voice) {
        if (voice) {
            this.floorMediaIndicator |= (1 << 7);
        } else {
            this.floorMediaIndicator &= (~(1 << 7));
        }
    }

    /**
     * The byte is sign-extended to int before the shift, so -128 >> 7 is -1. The & 1 keeps only
     * the low bit, which gives true.
     */
    public boolean getVoice() {
        return ((floorMediaIndicator >> 7) & 1) == 1;
    }


    /**
     * Uses the same scheme on bit 6 (0x40). With both flags set (0xC0), setVideo(false) leaves
     * 0x80.
     */
    public void setVideo(boolean video) {
        if (video) {
            this.floorMediaIndicator |= (1 << 6);
        } else {
            this.floorMediaIndicator &= (~(1 << 6));
        }
    }

    public boolean getVideo() {
        return ((floorMediaIndicator >> 6) & 1) == 1;
    }

    @Override
    public String toString() {
        return "FloorInform{" +
                "callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                ", floorInformType=" + floorInformType +
                ", subscriberUid='" + subscriberUid + '\'' +
                ", userName='" + userName + '\'' +
                ", groupUid='" + groupUid + '\'' +
                ", voice=" + getVoice() +
                ", video=" + getVideo() +
                "} " + super.toString();
    }
}

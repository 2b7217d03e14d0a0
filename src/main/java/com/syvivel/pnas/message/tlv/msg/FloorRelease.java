/*
 * Represents the end-of-speaking notice as TLV message type 0x1a, extending CallSignallingBase. It
 * reuses FloorInform's speaker fields and their tags (0x0c, 0x4c, 0x2d, 0x10 at indexes 3 to 6).
 * It adds a release cause at index 7 under tag 0x09, the same tag FloorReject uses for its cause.
 * It has no media indicator byte, so it carries no voice or video flags.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 发言结束通知
 */
@TLVMsgBean(type = 0x1a)
public class FloorRelease extends CallSignallingBase {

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

    // 话权释放原因
    @TLVField(index = 7, tag = 0x09)
    private Byte cause;

    /**
     * Leaves every field null; callers fill them in through the setters.
     */
    public FloorRelease() {

    }

    /**
     * Passes the transaction identity on to the CallSignallingBase constructor.
     */
    public FloorRelease(int transactionIdentity) {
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

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    /**
     * floorInformType prints in decimal, or as null when unset, while cause goes through
     * byteToHex.
     */
    @Override
    public String toString() {
        return "FloorRelease{" +
                "callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                ", floorInformType=" + floorInformType +
                ", subscriberUid='" + subscriberUid + '\'' +
                ", userName='" + userName + '\'' +
                ", groupUid='" + groupUid + '\'' +
                ", cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}

/*
 * Carries a terminal's uplink activity report as TLV message type 0x46. It extends TLVMsg
 * directly, so the call id (tag 0x05) and online call id (tag 0x51) are plain fields here. The
 * floor messages read these through inherited accessors instead. A heartbeat type byte at index 3
 * follows a UTF-8 subscriber identifier at index 2.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;

/**
 * 终端上行激活状态
 */
@TLVMsgBean(type = 0x46)
public class HeartbeatRequest extends TLVMsg {

    // 呼叫标识
    @TLVField(index = 1, tag = 0x05)
    private Integer callId;

    // 手台唯一标识
    @TLVField(charset = TLVCharset.UTF_8, index = 2, tag = 0x4c)
    private String subscriberUid;

    // 上行激活状态类型
    @TLVField(index = 3, tag = 0xe5)
    private Byte heartbeatType;

    // 在线呼叫标识
    @TLVField(index = 4, tag = 0x51)
    private String onlineCallId;

    public HeartbeatRequest() {
    }

    public HeartbeatRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    /**
     * Returns an Integer, which is null when unset.
     */
    public Integer getCallId() {
        return callId;
    }

    public void setCallId(Integer callId) {
        this.callId = callId;
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    public Byte getHeartbeatType() {
        return heartbeatType;
    }

    public void setHeartbeatType(Byte heartbeatType) {
        this.heartbeatType = heartbeatType;
    }

    public String getOnlineCallId() {
        return onlineCallId;
    }

    public void setOnlineCallId(String onlineCallId) {
        this.onlineCallId = onlineCallId;
    }

    /**
     * callId prints in decimal here, whereas the floor messages pass it through intToHex.
     * onlineCallId is printed in quotes.
     */
    @Override
    public String toString() {
        return "HeartbeatRequest{" +
                "callId=" + callId +
                ", subscriberUid='" + subscriberUid + '\'' +
                ", heartbeatType=" + heartbeatType +
                ", onlineCallId='" + onlineCallId + '\'' +
                "} " + super.toString();
    }
}

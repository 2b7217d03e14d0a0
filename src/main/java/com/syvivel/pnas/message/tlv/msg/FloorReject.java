/*
 * Holds the platform's refusal of a handset's floor request as TLV message type 0x17. It adds only
 * a cause byte (index 3, tag 0x09) to the inherited call signalling fields.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 平台下发给手台，告知话权请求拒绝
 */
@TLVMsgBean(type = 0x17)
public class FloorReject extends CallSignallingBase {

    // 拒绝原因
    @TLVField(index = 3, tag = 0x09)
    private Byte cause;

    public FloorReject() {

    }

    public FloorReject(int transactionIdentity) {
        super(transactionIdentity);
    }

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    /**
     * The cause is rendered through byteToHex, and the call id through intToHex.
     */
    @Override
    public String toString() {
        return "FloorReject{" +
                "callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                ", cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}

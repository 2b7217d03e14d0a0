/*
 * Acknowledges an end-of-speaking notice as TLV message type 0x1b. It declares no fields, so its
 * content is only what CallSignallingBase holds.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 发言结束通知确认
 */
@TLVMsgBean(type = 0x1b)
public class FloorReleaseAck extends CallSignallingBase {

    public FloorReleaseAck() {

    }

    public FloorReleaseAck(int transactionIdentity) {
        super(transactionIdentity);
    }

    /**
     * Prints the inherited call id in hex before the base details.
     */
    @Override
    public String toString() {
        return "FloorReleaseAck{" +
                "callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                "} " + super.toString();
    }
}

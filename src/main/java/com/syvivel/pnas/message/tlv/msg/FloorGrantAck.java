/*
 * Registers message type 22 with no fields of its own, so it carries only the inherited call id
 * and online call id, and toString prints just those two.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

@TLVMsgBean(type = 22)
public class FloorGrantAck extends CallSignallingBase {

    public FloorGrantAck() {
    }

    public FloorGrantAck(int transactionIdentity) {
        super(transactionIdentity);
    }

    @Override
    public String toString() {
        return "FloorGrantAck{" +
                "callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                "} " + super.toString();
    }
}

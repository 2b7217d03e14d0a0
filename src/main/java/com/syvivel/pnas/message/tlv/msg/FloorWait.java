/*
 * Tells a handset that someone in the group is already speaking and that it has entered the floor
 * queue to wait. It is TLV message type 0x18 with no fields beyond those of CallSignallingBase.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 平台下发给手台，等待话权，组中已经有人在发言时进入话权队列，等待话权
 */
@TLVMsgBean(type = 0x18)
public class FloorWait extends CallSignallingBase {

    public FloorWait() {

    }

    public FloorWait(int transactionIdentity) {
        super(transactionIdentity);
    }

    @Override
    public String toString() {
        return "FloorWait{" +
                "callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                "} " + super.toString();
    }
}

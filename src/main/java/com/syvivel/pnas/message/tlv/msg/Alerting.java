/*
 * Alerting (ringing) message bound to type 0x0F. It adds no fields of its own and takes its call
 * ids from the call signalling base.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 振铃消息
 */
@TLVMsgBean(type = 0x000F)
public class Alerting extends CallSignallingBase {
    public Alerting() {
        super();
    }

    public Alerting(int transactionIdentity) {
        super(transactionIdentity);
    }

    @Override
    public String toString() {
        return "Alerting{" + "callId=" + ValueExchangeUtil.intToHex(getCallId()) + ", onlineCallId=" + getOnlineCallId() + "} " + super.toString();
    }
}

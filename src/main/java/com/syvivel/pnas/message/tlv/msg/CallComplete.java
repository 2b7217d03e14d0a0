/*
 * Call-complete message bound to type 0x09. Like Alerting, it carries no fields beyond the call
 * signalling base and only supplies its own log text.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 呼叫完成信令
 */
@TLVMsgBean(type = 0x09)
public class CallComplete extends CallSignallingBase {
    public CallComplete() {
        super();
    }

    public CallComplete(int transactionIdentity) {
        super(transactionIdentity);
    }

    @Override
    public String toString() {
        return "CallComplete{" + "callId=" + ValueExchangeUtil.intToHex(getCallId()) + ", onlineCallId=" + getOnlineCallId() + "} " + super.toString();
    }
}

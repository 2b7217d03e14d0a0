/*
 * Holds the message registered as type 19, which carries only a cause byte at index 3 beside the
 * inherited call id and online call id. The cause uses tag 9, as in CallReject and both release
 * request classes, and toString prints it in hex.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

@TLVMsgBean(type = 19)
public class CallReleaseResponse extends CallSignallingBase {

    @TLVField(index = 3, tag = 9)
    private Byte cause;

    public CallReleaseResponse() {
    }

    public CallReleaseResponse(int transactionIdentity) {
        super(transactionIdentity);
    }

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "CallReleaseResponse{" +
                "callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                ", cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}

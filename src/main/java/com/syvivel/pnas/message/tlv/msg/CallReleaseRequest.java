/*
 * Holds the message registered as type 18: a cause byte at index 3 and a group uid string at index
 * 4. CallReleaseRequestExtend has the same fields and tags; the annotations differ only in the
 * message type and in groupUid here naming no charset.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

@TLVMsgBean(type = 18)
public class CallReleaseRequest extends CallSignallingBase {

    @TLVField(index = 3, tag = 9)
    private Byte cause;

    @TLVField(index = 4, tag = 16)
    private String groupUid;

    public CallReleaseRequest() {
    }

    public CallReleaseRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    public String getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(String groupUid) {
        this.groupUid = groupUid;
    }

    @Override
    public String toString() {
        // Prints the call id in hex, the online call id and the cause in hex before the inherited
        // string; groupUid does not appear in it.
        return "CallReleaseRequest{" +
                "callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                ", cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}

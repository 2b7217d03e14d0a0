/*
 * Has the same fields, indexes and tags as CallReleaseRequest, but is registered as type 124
 * instead of 18, and its groupUid carries a UTF-8 charset. Getters and setters only read and write
 * the fields, and toString prints the call ids and the cause, with the call id and cause in hex.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

@TLVMsgBean(type = 124)
public class CallReleaseRequestExtend extends CallSignallingBase {

    @TLVField(index = 3, tag = 9)
    private Byte cause;

    /**
     * Tag 16 is the tag CallRequest uses for groupNumber, which is also marked UTF-8.
     */
    @TLVField(charset = TLVCharset.UTF_8, index = 4, tag = 16)
    private String groupUid;

    public CallReleaseRequestExtend() {
    }

    public CallReleaseRequestExtend(int transactionIdentity) {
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
        return "CallReleaseRequestExtend{" +
                "callId=" + ValueExchangeUtil.intToHex(getCallId()) +
                ", onlineCallId=" + getOnlineCallId() +
                ", cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}

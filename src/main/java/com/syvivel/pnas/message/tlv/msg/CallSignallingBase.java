/*
 * Serves as the base of every call message in this set, adding the call id (index 1, tag 5) and
 * the online call id (index 2, tag 81), so subclass indexes start at 3. uiCallId has no TLVField
 * annotation, so it stays outside the tagged fields and is reached only through its getter and
 * setter.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;

public class CallSignallingBase extends TLVMsg {

    @TLVField(index = 1, tag = 5)
    private Integer callId;

    @TLVField(index = 2, tag = 81)
    private String onlineCallId;

    private Integer uiCallId;

    public CallSignallingBase() {
    }

    public CallSignallingBase(int transactionIdentity) {
        super(transactionIdentity);
    }

    public Integer getUiCallId() {
        return uiCallId;
    }

    public void setUiCallId(Integer uiCallId) {
        this.uiCallId = uiCallId;
    }

    public Integer getCallId() {
        return callId;
    }

    public void setCallId(Integer callId) {
        this.callId = callId;
    }

    public String getOnlineCallId() {
        return onlineCallId;
    }

    public void setOnlineCallId(String onlineCallId) {
        this.onlineCallId = onlineCallId;
    }
}

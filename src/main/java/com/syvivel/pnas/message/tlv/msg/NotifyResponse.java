/*
 * Carries a TLV message of type 126 with a sequence number and a cause byte, exposed through plain
 * accessors.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

@TLVMsgBean(type = 126)
public class NotifyResponse extends TLVMsg {
    @TLVField(tag = 54, index = 2)
    private Byte messageSqNumber;
    @TLVField(tag = 9, index = 2)
    private Byte cause;

    public NotifyResponse() {
    }

    public NotifyResponse(int waitOrder) {
        super(waitOrder);
    }

    public Byte getMessageSqNumber() {
        return messageSqNumber;
    }

    public void setMessageSqNumber(Byte messageSqNumber) {
        this.messageSqNumber = messageSqNumber;
    }

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        // cause is shown in hex through ValueExchangeUtil.byteToHex, and TLVMsg's own text follows
        // after the closing brace.
        return "NotifyResponse{" +
                "messageSqNumber=" + messageSqNumber +
                ", cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}

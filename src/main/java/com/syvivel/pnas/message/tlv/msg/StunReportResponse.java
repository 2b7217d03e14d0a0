/*
 * Carries a TLV message of type 113 whose only field is a cause byte. toString prints that byte in
 * hex through ValueExchangeUtil.byteToHex, before TLVMsg's own text.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

@TLVMsgBean(type = 113)
public class StunReportResponse extends TLVMsg {
    /**
     * A Byte, so an absent cause stays null rather than reading as 0.
     */
    @TLVField(tag = 9, index = 1)
    private Byte cause;

    public StunReportResponse() {

    }

    public StunReportResponse(int waitOrder) {
        super(waitOrder);
    }

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "StunReportResponse{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}

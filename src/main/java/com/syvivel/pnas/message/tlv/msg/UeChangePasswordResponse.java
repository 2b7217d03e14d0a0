/*
 * Message bean tagged with @TLVMsgBean type 0x77 whose body is a single cause byte answering a
 * password change. The no-argument constructor leaves the transaction identity to TLVMsg's
 * default, while the int constructor passes it up to TLVMsg. toString puts cause in hex ahead of
 * the inherited text.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

@TLVMsgBean(type = 0x77)
public class UeChangePasswordResponse extends TLVMsg {


    public UeChangePasswordResponse() {
    }

    public UeChangePasswordResponse(int transactionIdentity) {
        super(transactionIdentity);
    }


    /**
     * A boxed Byte rather than a primitive, so it stays null until set and can be told apart from
     * a zero cause.
     */
    @TLVField(index = 1, tag = 0x09)
    private Byte cause;


    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }


    @Override
    public String toString() {
        return "UeChangePasswordResponse{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}

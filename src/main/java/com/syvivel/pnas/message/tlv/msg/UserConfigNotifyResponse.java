/*
 * Message bean tagged as type 0x73 that replies to a user configuration notify with a single cause
 * byte. It is built either with TLVMsg's default transaction identity or with one passed in.
 * toString shows cause in hex before the inherited text.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

@TLVMsgBean(type = 0x73)
public class UserConfigNotifyResponse extends TLVMsg {


    public UserConfigNotifyResponse() {
    }

    public UserConfigNotifyResponse(int transactionIdentity) {
        super(transactionIdentity);
    }


    /**
     * A boxed Byte, so it is null until set and differs from an explicit zero cause.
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
        return "UserConfigNotifyResponse{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}

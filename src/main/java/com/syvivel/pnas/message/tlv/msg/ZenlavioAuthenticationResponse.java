/*
 * Models the terminal authentication response, TLV type 65, carrying a one-byte cause under tag
 * 0x09 and an ESNAuthorization object under tag 0xf1. The cause uses the same tag 0x09 as the
 * other response and accept messages, while tag 0xf1 matches the ESNAuthenticate field of the
 * request.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.obj.ESNAuthorization;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 终端鉴权响应
 */
@TLVMsgBean(type = 65)
public class ZenlavioAuthenticationResponse extends TLVMsg {
    public ZenlavioAuthenticationResponse() {
    }

    public ZenlavioAuthenticationResponse(int transactionIdentity) {
        super(transactionIdentity);
    }

    /**
     * Boxed Byte, so null stands for a cause that was never set.
     */
    @TLVField(index = 1, tag = 0x09)
    private Byte cause;

    @TLVField(index = 2, tag = 0xf1)
    private ESNAuthorization esnAuthorization;

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    public ESNAuthorization getEsnAuthorization() {
        return esnAuthorization;
    }

    public void setEsnAuthorization(ESNAuthorization esnAuthorization) {
        this.esnAuthorization = esnAuthorization;
    }

    @Override
    public String toString() {
        // Cause is formatted through ValueExchangeUtil.byteToHex and the nested object through its
        // own toString, then the base TLVMsg text is appended.
        return "ZenlavioAuthenticationResponse{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                ", esnAuthorization=" + esnAuthorization +
                "} " + super.toString();
    }
}

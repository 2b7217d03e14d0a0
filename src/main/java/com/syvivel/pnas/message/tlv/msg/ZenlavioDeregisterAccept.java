/*
 * Models the deregistration accept message, TLV type 6, which answers ZenlavioDeregisterRequest
 * (type 5) with only a one-byte cause under tag 0x09.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 去注册受理
 */
@TLVMsgBean(type = 6)
public class ZenlavioDeregisterAccept extends TLVMsg {
    public ZenlavioDeregisterAccept() {
    }

    public ZenlavioDeregisterAccept(int transactionIdentity) {
        super(transactionIdentity);
    }

    /**
     * Boxed Byte, so null stands for a cause that was never set.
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
        return "ZenlavioDeregisterAccept{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}

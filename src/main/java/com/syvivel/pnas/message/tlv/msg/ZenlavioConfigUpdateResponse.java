/*
 * Models the configuration update response, TLV type 86, which answers ZenlavioConfigUpdateRequest
 * (type 85) with a single one-byte cause under tag 0x09.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 配置更新响应
 */
@TLVMsgBean(type = 86)
public class ZenlavioConfigUpdateResponse extends TLVMsg {
    public ZenlavioConfigUpdateResponse() {
    }

    public ZenlavioConfigUpdateResponse(int transactionIdentity) {
        super(transactionIdentity);
    }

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
        // Cause is shown through ValueExchangeUtil.byteToHex rather than as a decimal Byte,
        // followed by the base TLVMsg text.
        return "ZenlavioConfigUpdateResponse{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}

/*
 * Carries the single result byte that answers a camera capability notice, as message type 121. The
 * field's annotation supplies tag 0x09 and index 1.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 终端通知摄像头能力响应
 */
@TLVMsgBean(type = 121)
public class UeCapabilityNotifyResponse extends TLVMsg {

    /**
     * 结果
     *
     * @see #setCause(Byte)
     */
    @TLVField(tag = 0x09, index = 1)
    private Byte cause;

    public UeCapabilityNotifyResponse() {
    }

    public UeCapabilityNotifyResponse(int transactionIdentity) {
        super(transactionIdentity);
    }

    public Byte getCause() {
        return cause;
    }

    /**
     * Uses the same tag 0x09 as cause in ZenlavioSyncResponse.
     */
    public void setCause(Byte cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        // Prints the cause through ValueExchangeUtil.byteToHex instead of as a decimal Byte,
        // followed by the base class text.
        return "UeCapabilityNotifyResponse{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}

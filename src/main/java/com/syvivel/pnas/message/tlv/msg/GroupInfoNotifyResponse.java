/*
 * Carries a terminal's reply to a group information notice as TLV message type 0x49. It holds only
 * a cause byte at index 1 under tag 0x09.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 终端回复PAS最新的重组信息
 */
@TLVMsgBean(type = 0x49)
public class GroupInfoNotifyResponse extends TLVMsg {

    // 结果原因
    @TLVField(index = 1, tag = 0x09)
    public Byte cause;

    public GroupInfoNotifyResponse() {
    }

    public GroupInfoNotifyResponse(int transactionIdentity) {
        super(transactionIdentity);
    }

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    /**
     * Shows the cause through byteToHex, followed by the TLVMsg details.
     */
    @Override
    public String toString() {
        return "GroupInfoNotifyResponse{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                "} " + super.toString();
    }
}

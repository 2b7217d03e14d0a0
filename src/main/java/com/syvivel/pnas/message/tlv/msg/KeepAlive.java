/*
 * Keeps a call active as TLV message type 0xfe, a message with no fields of its own beyond those
 * of TLVMsg.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;

/**
 * 保持呼叫活动状态
 */
@TLVMsgBean(type = 0xfe)
public class KeepAlive extends TLVMsg {

    public KeepAlive(){}

    public KeepAlive(int transactionIdentity) {
        super(transactionIdentity);
    }

    @Override
    public String toString() {
        return "KeepAlive{} " + super.toString();
    }
}

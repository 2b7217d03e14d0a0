/*
 * Registration-complete message, marked as type 4 by TLVMsgBean, with no fields of its own beyond
 * what TLVMsg holds.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;

/**
 * 注册完成
 */

@TLVMsgBean(type = 4)
public class ZenlavioRegisterComplete extends TLVMsg {

    /**
     * 注册完成
     */
    public ZenlavioRegisterComplete() {
    }

    public ZenlavioRegisterComplete(int transactionIdentity) {
        super(transactionIdentity);
    }

    @Override
    public String toString() {
        // Prints an empty brace pair followed by TLVMsg's own text.
        return "ZenlavioRegisterComplete{" +
                "} " + super.toString();
    }
}

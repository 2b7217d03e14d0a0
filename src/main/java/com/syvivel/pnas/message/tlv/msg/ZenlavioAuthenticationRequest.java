/*
 * Models the terminal authentication request as a TLV message of type 64, whose only payload field
 * is an ESNAuthenticate object under tag 0xf1. It pairs with ZenlavioAuthenticationResponse, type
 * 65, which puts its ESNAuthorization object under the same tag 0xf1.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.obj.ESNAuthenticate;

/**
 * 终端鉴权请求
 */
@TLVMsgBean(type = 64)
public class ZenlavioAuthenticationRequest extends TLVMsg {
    public ZenlavioAuthenticationRequest() {
    }

    /**
     * Hands transactionIdentity straight to TLVMsg; each response class here has the matching
     * constructor.
     */
    public ZenlavioAuthenticationRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    @TLVField(index = 1, tag = 0xf1)
    private ESNAuthenticate esnAuthenticate;

    public ESNAuthenticate getEsnAuthenticate() {
        return esnAuthenticate;
    }

    public void setEsnAuthenticate(ESNAuthenticate esnAuthenticate) {
        this.esnAuthenticate = esnAuthenticate;
    }

    @Override
    public String toString() {
        return "ZenlavioAuthenticationRequest{" +
                "esnAuthenticate=" + esnAuthenticate +
                "} " + super.toString();
    }
}

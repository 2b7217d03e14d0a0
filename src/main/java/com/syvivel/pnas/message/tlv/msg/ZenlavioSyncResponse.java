/*
 * Carries the answer to a sync request, message type 79: a result byte, an ESN authentication
 * result under tag 0xf0, and the user id. The fields are declared in a different order from their
 * indexes, with subscriberUid declared last but given index 1.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.obj.ESNAuthenticate;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

@TLVMsgBean(type = 79)
public class ZenlavioSyncResponse extends TLVMsg {
    @TLVField(tag = 0x09, index = 2)
    private Byte cause;
    /**
     * ESN 鉴权结果
     */
    @TLVField(tag = 0xf0, index = 3)
    private ESNAuthenticate esnAuthenticate;
    /**
     * 用户标识
     */
    @TLVField(tag = 0x4C, index = 1, charset = TLVCharset.UTF_8)
    private String subscriberUid;

    public ZenlavioSyncResponse() {
    }

    public ZenlavioSyncResponse(int transactionIdentity) {
        super(transactionIdentity);
    }

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    public ESNAuthenticate getEsnAuthenticate() {
        return esnAuthenticate;
    }

    public void setEsnAuthenticate(ESNAuthenticate esnAuthenticate) {
        this.esnAuthenticate = esnAuthenticate;
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    @Override
    public String toString() {
        // Prints cause as hex and the ESN result but leaves out subscriberUid, so this text does
        // not show which user the message is for.
        return "ZenlavioSyncResponse{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                ", esnAuthenticate=" + esnAuthenticate +
                "} " + super.toString();
    }
}

/*
 * Models the deregistration request, TLV type 5, carrying a cause byte under tag 0x09, a register
 * service type byte under tag 0xef and a UTF-8 subscriber UID under tag 0x4c, numbered 1 to 3. The
 * matching accept message is ZenlavioDeregisterAccept, type 6, which returns a cause under the
 * same tag 0x09.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 去注册请求
 */
@TLVMsgBean(type = 5)
public class ZenlavioDeregisterRequest extends TLVMsg {
    public ZenlavioDeregisterRequest() {
    }

    public ZenlavioDeregisterRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    @TLVField(index = 1, tag = 0x09)
    private Byte cause;

    /**
     * Unlike cause, this byte is printed by toString as a signed decimal, so any value above 0x7f
     * shows as negative: 0x80 prints as -128.
     */
    @TLVField(index = 2, tag = 0xef)
    private Byte registerServiceType;

    /**
     * Same tag 0x4c and UTF-8 charset as the subscriber UID in the ESN and configuration update
     * messages.
     */
    @TLVField(index = 3, tag = 0x4c, charset = TLVCharset.UTF_8)
    private String subscriberUid;

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    public Byte getRegisterServiceType() {
        return registerServiceType;
    }

    public void setRegisterServiceType(Byte registerServiceType) {
        this.registerServiceType = registerServiceType;
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    @Override
    public String toString() {
        return "ZenlavioDeregisterRequest{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                ", registerServiceType=" + registerServiceType +
                ", subscriberUid='" + subscriberUid + '\'' +
                "} " + super.toString();
    }
}

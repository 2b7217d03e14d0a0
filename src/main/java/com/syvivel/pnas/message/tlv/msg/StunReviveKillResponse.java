/*
 * Carries a TLV message of type 32 that answers with a cause byte and the UTF-8 subscriber
 * identifier under tag 76. It has plain accessors and a toString that shows cause in hex.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

@TLVMsgBean(type = 32)
public class StunReviveKillResponse extends TLVMsg {
    @TLVField(tag = 9, index = 1)
    private Byte cause;
    @TLVField(tag = 76, charset = TLVCharset.UTF_8, index = 3)
    private String subscriberUid;

    public StunReviveKillResponse() {

    }

    public StunReviveKillResponse(int waitOrder) {
        super(waitOrder);
    }

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    @Override
    public String toString() {
        // subscriberUid is printed without quotes here, so an empty value shows as nothing between
        // the separator and the brace, and a missing one as null.
        return "StunReviveKillResponse{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                ", subscriberUid=" + subscriberUid +
                "} " + super.toString();
    }
}

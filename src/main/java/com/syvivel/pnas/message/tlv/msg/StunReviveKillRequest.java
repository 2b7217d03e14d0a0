/*
 * Carries a TLV message of type 31 with a one-byte type, a nested ESNAuthorization object and a
 * UTF-8 subscriber identifier, each bound by TLVField to a tag and an index. Plain accessors read
 * and replace the fields, and toString prints the nested object through its own toString.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.obj.ESNAuthorization;

@TLVMsgBean(type = 31)
public class StunReviveKillRequest extends TLVMsg {
    @TLVField(tag = 37, index = 1)
    private Byte stunType;
    /**
     * Unlike the other fields here, this is a nested object rather than a byte or a string, bound
     * to tag 241.
     */
    @TLVField(tag = 241, index = 2)
    private ESNAuthorization esnAuthorization;
    @TLVField(tag = 76, charset = TLVCharset.UTF_8, index = 3)
    private String subscriberUid;

    public StunReviveKillRequest() {

    }

    public StunReviveKillRequest(int waitOrder) {
        super(waitOrder);
    }

    public Byte getStunType() {
        return stunType;
    }

    public void setStunType(Byte stunType) {
        this.stunType = stunType;
    }

    public ESNAuthorization getEsnAuthorization() {
        return esnAuthorization;
    }

    public void setEsnAuthorization(ESNAuthorization esnAuthorization) {
        this.esnAuthorization = esnAuthorization;
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    @Override
    public String toString() {
        return "StunReviveKillRequest{" +
                "stunType=" + stunType +
                ", esnAuthorization=" + esnAuthorization +
                ", subscriberUid='" + subscriberUid + '\'' +
                "} " + super.toString();
    }
}

/*
 * Carries a TLV message of type 112 with a subscriber identifier decoded as UTF-8 under tag 76 and
 * a single status byte. It has plain accessors and a toString that appends TLVMsg's own text.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;

@TLVMsgBean(type = 112)
public class StunReportRequest extends TLVMsg {
    @TLVField(tag = 76, charset = TLVCharset.UTF_8, index = 1)
    private String subscriberUid;
    @TLVField(tag = 36, index = 2)
    private Byte stunStatus;

    public StunReportRequest() {

    }

    /**
     * Hands waitOrder to TLVMsg; this class stores nothing of its own from it.
     */
    public StunReportRequest(int waitOrder) {
        super(waitOrder);
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    public Byte getStunStatus() {
        return stunStatus;
    }

    public void setStunStatus(Byte stunStatus) {
        this.stunStatus = stunStatus;
    }

    @Override
    public String toString() {
        return "StunReportRequest{" +
                "subscriberUid='" + subscriberUid + '\'' +
                ", stunStatus=" + stunStatus +
                "} " + super.toString();
    }
}

/*
 * Models the ESN number request, TLV type 80, whose only field is the subscriber UID as a UTF-8
 * string under tag 0x4c. ZenlavioEsnResponse, type 81, carries a UID under the same tag alongside
 * device model, vendor code and serial number.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;

/**
 * ESN号请求
 */
@TLVMsgBean(type = 80)
public class ZenlavioEsnRequest extends TLVMsg {
    public ZenlavioEsnRequest() {
    }

    public ZenlavioEsnRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    /**
     * String field, so null means the UID was not set.
     */
    @TLVField(index = 1, tag = 0x4c, charset = TLVCharset.UTF_8)
    private String subscriberUid;

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    @Override
    public String toString() {
        return "ZenlavioEsnRequest{" +
                "subscriberUid='" + subscriberUid + '\'' +
                "} " + super.toString();
    }
}

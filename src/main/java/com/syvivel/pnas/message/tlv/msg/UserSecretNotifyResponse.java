/*
 * Response of type 0x81 to a user secret notify, echoing only the subscriber identifier as UTF-8
 * text under tag 0x4c. Either constructor may be used, and toString prints the identifier before
 * the inherited text.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;

@TLVMsgBean(type = 0x81)
public class UserSecretNotifyResponse extends TLVMsg {


    public UserSecretNotifyResponse() {
    }

    public UserSecretNotifyResponse(int transactionIdentity) {
        super(transactionIdentity);
    }
    /**
     * Annotation attributes appear in a different order from the other classes; attribute order
     * has no effect on their values.
     */
    @TLVField(charset = TLVCharset.UTF_8, index = 1, tag = 0x4c)
    private String subscriberUid;

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    /**
     * A null subscriberUid prints as "null", without quotes.
     */
    @Override
    public String toString() {
        return "UserSecretNotifyResponse{" +
                "subscriberUid=" + subscriberUid +
                "}" + super.toString();
    }
}

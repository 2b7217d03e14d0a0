/*
 * Carries the unauthenticated notice, message type 82: an authenticate string, an ESN
 * authentication object, the IMSI and the user id. All three strings are UTF-8. The ESN object has
 * the same type and tag 0xf0 as in ZenlavioSyncResponse. The class only stores values, and the
 * annotations supply the tags and indexes.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.obj.ESNAuthenticate;

@TLVMsgBean(type = 82)
public class ZenlavioUnauthenticated extends TLVMsg {

    /**
     * Tag 0xc8 here; ZenlavioRegisterRequest uses 0xc9 for authorization.
     */
    @TLVField(tag = 0xc8, index = 1, charset = TLVCharset.UTF_8)
    private String authenticate;
    @TLVField(tag = 0xf0, index = 2)
    private ESNAuthenticate esnAuthenticate;
    /**
     * Tags 0xD5 and 0x4C match imsiUid and subscriberUid in ZenlavioRegisterRequest.
     */
    @TLVField(tag = 0xD5, index = 3, charset = TLVCharset.UTF_8)
    private String imsiUid;
    @TLVField(tag = 0x4C, index = 4, charset = TLVCharset.UTF_8)
    private String subscriberUid;

    public ZenlavioUnauthenticated() {
    }

    /**
     * Passes the transaction identity to TLVMsg; the no-arg form leaves it to the base class.
     */
    public ZenlavioUnauthenticated(int transactionIdentity) {
        super(transactionIdentity);
    }

    /**
     * Returns the value stored under tag 0xc8 as given, with no parsing.
     */
    public String getAuthenticate() {
        return authenticate;
    }

    public void setAuthenticate(String authenticate) {
        this.authenticate = authenticate;
    }

    public ESNAuthenticate getEsnAuthenticate() {
        return esnAuthenticate;
    }

    public void setEsnAuthenticate(ESNAuthenticate esnAuthenticate) {
        this.esnAuthenticate = esnAuthenticate;
    }

    public String getImsiUid() {
        return imsiUid;
    }

    public void setImsiUid(String imsiUid) {
        this.imsiUid = imsiUid;
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    @Override
    public String toString() {
        // Prints all four fields, quoting the strings, and appends the base class text after the
        // closing brace.
        return "ZenlavioUnauthenticated{" +
                "authenticate='" + authenticate + '\'' +
                ", esnAuthenticate=" + esnAuthenticate +
                ", imsiUid='" + imsiUid + '\'' +
                ", subscriberUid='" + subscriberUid + '\'' +
                "} " + super.toString();
    }
}

/*
 * Carries a sync request, message type 78: a UTF-8 user id under tag 0x4c and an ESN authorization
 * object under tag 0xf1, the same tags the register request uses for these fields. The class only
 * holds values, and the annotations supply the tags and indexes.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.obj.ESNAuthorization;

/**
 * 集群同步请求
 */
@TLVMsgBean(type = 78)
public class ZenlavioSyncRequest extends TLVMsg {
    /**
     * 用户标识
     */
    @TLVField(tag = 0x4c, index = 1, charset = TLVCharset.UTF_8)
    private String subscriberUid;
    /**
     * ESN 鉴权指令
     */
    @TLVField(tag = 0xf1, index = 2)
    private ESNAuthorization esnAuthorization;

    public ZenlavioSyncRequest() {
    }

    /**
     * Passes the transaction identity to TLVMsg; the no-arg form leaves it to the base class.
     */
    public ZenlavioSyncRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    public ESNAuthorization getEsnAuthorization() {
        return esnAuthorization;
    }

    public void setEsnAuthorization(ESNAuthorization esnAuthorization) {
        this.esnAuthorization = esnAuthorization;
    }

    @Override
    public String toString() {
        return "ZenlavioSyncRequest{" +
                "subscriberUid='" + subscriberUid + '\'' +
                ", esnAuthorization=" + esnAuthorization +
                "} " + super.toString();
    }
}

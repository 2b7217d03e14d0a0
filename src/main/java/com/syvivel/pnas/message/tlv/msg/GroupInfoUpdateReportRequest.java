/*
 * Asks for group information to be updated, as TLV message type 0x4a extending TLVMsg. It holds a
 * UTF-8 subscriber identifier at index 1 and an integer group update ID at index 2 under tag 0xcb.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;

/**
 * Broker请求RGS更新组信息
 */
@TLVMsgBean(type = 0x4a)
public class GroupInfoUpdateReportRequest extends TLVMsg {

    // 手台唯一标识
    @TLVField(charset = TLVCharset.UTF_8, index = 1, tag = 0x4c)
    private String subscriberUid;

    // 组信息ID
    @TLVField(index = 2, tag = 0xcb)
    private Integer groupUpdateID;

    public GroupInfoUpdateReportRequest() {
    }

    public GroupInfoUpdateReportRequest(int transactionIdentity) {
        super(transactionIdentity);
    }


    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    /**
     * Spelled with a capital ID, unlike getGroupUpdateId in GroupInfoNotifyRequest, though both
     * fields use tag 0xCB.
     */
    public Integer getGroupUpdateID() {
        return groupUpdateID;
    }

    public void setGroupUpdateID(Integer groupUpdateID) {
        this.groupUpdateID = groupUpdateID;
    }

    /**
     * Both fields print as they are, or as null when unset.
     */
    @Override
    public String toString() {
        return "GroupInfoUpdateReportRequest{" +
                "subscriberUid='" + subscriberUid + '\'' +
                ", groupUpdateID=" + groupUpdateID +
                "} " + super.toString();
    }
}

/*
 * Tells a terminal that newer group information exists, as TLV message type 0x48 extending TLVMsg.
 * It carries the subscriber identifier, a group update number under tag 0xCB, a regroup operation
 * byte and a list of ReGroupInformation objects. The list is declared with two TLVField entries:
 * index 4 with tag 0x14, and an element tag 0x3E.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVFields;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.obj.ReGroupInformation;

import java.util.List;

/**
 * PAS通知终端有最新的组信息
 */
@TLVMsgBean(type = 0x48)
public class GroupInfoNotifyRequest extends TLVMsg {

    // 手台唯一标识
    @TLVField(charset = TLVCharset.UTF_8, index = 1, tag = 0x4c)
    private String subscriberUid;

    // PAS组信息版本号
    @TLVField(index = 2, tag = 0xCB)
    private Integer groupUpdateId;

    // 重组操作模式
    @TLVField(index = 3, tag = 0xC5)
    private Byte regroupOperate;

    // 重组组信息
    @TLVFields(value = {
            @TLVField(index = 4, tag = 0x14),
            @TLVField(tag = 0x3E)})
    private List<ReGroupInformation> reGroupInformationList;

    public GroupInfoNotifyRequest() {
    }

    public GroupInfoNotifyRequest(int transactionIdentity) {
        super(transactionIdentity);
    }


    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    /**
     * The same tag 0xCB is used for groupUpdateID in GroupInfoUpdateReportRequest.
     */
    public Integer getGroupUpdateId() {
        return groupUpdateId;
    }

    public void setGroupUpdateId(Integer groupUpdateId) {
        this.groupUpdateId = groupUpdateId;
    }

    public Byte getRegroupOperate() {
        return regroupOperate;
    }

    public void setRegroupOperate(Byte regroupOperate) {
        this.regroupOperate = regroupOperate;
    }

    /**
     * Returns the list field itself, which is null if it was never set.
     */
    public List<ReGroupInformation> getReGroupInformationList() {
        return reGroupInformationList;
    }

    public void setReGroupInformationList(List<ReGroupInformation> reGroupInformationList) {
        this.reGroupInformationList = reGroupInformationList;
    }

    /**
     * regroupOperate prints in decimal rather than hex, and the list elements through
     * ReGroupInformation's toString.
     */
    @Override
    public String toString() {
        return "GroupInfoNotifyRequest{" +
                "subscriberUid='" + subscriberUid + '\'' +
                ", groupUpdateId=" + groupUpdateId +
                ", regroupOperate=" + regroupOperate +
                ", reGroupInformationList=" + reGroupInformationList +
                "} " + super.toString();
    }
}

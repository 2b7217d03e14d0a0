/*
 * Answers the affiliation change notice as TLV message type 0x4d. It holds a cause byte at index 1
 * under tag 0x09 and a group ID list declared with the same pair of TLVField entries as
 * GroupAffiliationNotifyRequest.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVFields;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import java.util.List;

/**
 * PDA通知终端当前的用户已注册成员组信息变化应答
 */
@TLVMsgBean(type = 0x4d)
public class GroupAffiliationNotifyResponse extends TLVMsg {

    // 结果原因
    @TLVField(index = 1, tag = 0x09)
    private Byte cause;

    // 成员组组数，成员组ID
    @TLVFields(value = {
            @TLVField(index = 2, tag = 0xD7),
            @TLVField(charset = TLVCharset.UTF_8, tag = 0x10)})
    private List<String> groupAffiliationList;

    public GroupAffiliationNotifyResponse() {
    }

    public GroupAffiliationNotifyResponse(int transactionIdentity) {
        super(transactionIdentity);
    }


    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    public List<String> getGroupAffiliationList() {
        return groupAffiliationList;
    }

    /**
     * Stores the caller's list as is, so later changes the caller makes to that list show up in
     * this message.
     */
    public void setGroupAffiliationList(List<String> groupAffiliationList) {
        this.groupAffiliationList = groupAffiliationList;
    }

    /**
     * cause prints through byteToHex, and the list through its own toString.
     */
    @Override
    public String toString() {
        return "GroupAffiliationNotifyResponse{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                ", groupAffiliationList=" + groupAffiliationList +
                "} " + super.toString();
    }
}

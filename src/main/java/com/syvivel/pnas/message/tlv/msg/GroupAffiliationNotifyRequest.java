/*
 * Carries a terminal's notice that its registered group affiliations have changed, as TLV message
 * type 0x4c. It extends TLVMsg directly rather than CallSignallingBase. It holds the subscriber's
 * UTF-8 identifier and a list of group IDs.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVFields;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;

import java.util.List;

/**
 * 终端通知PDA当前的用户已注册成员组信息变化
 */
@TLVMsgBean(type = 0x4c)
public class GroupAffiliationNotifyRequest extends TLVMsg {

    // 手台唯一标识
    @TLVField(charset = TLVCharset.UTF_8, index = 1, tag = 0x4C)
    private String subscriberUid;

    // 成员组组数,成员组ID
    @TLVFields(value = {
            @TLVField(index = 2, tag = 0xD7),
            @TLVField(charset = TLVCharset.UTF_8, tag = 0x10)})
    private List<String> groupAffiliationList;

    public GroupAffiliationNotifyRequest() {
    }

    public GroupAffiliationNotifyRequest(int transactionIdentity) {
        super(transactionIdentity);
    }


    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    /**
     * Returns the stored list reference itself. The list is described by two TLVField entries: one
     * with index 2 and tag 0xD7, and one UTF-8 entry with tag 0x10, the tag the floor messages use
     * for a single group ID.
     */
    public List<String> getGroupAffiliationList() {
        return groupAffiliationList;
    }

    public void setGroupAffiliationList(List<String> groupAffiliationList) {
        this.groupAffiliationList = groupAffiliationList;
    }

    @Override
    public String toString() {
        return "GroupAffiliationNotifyRequest{" +
                "subscriberUid='" + subscriberUid + '\'' +
                ", groupAffiliationList=" + groupAffiliationList +
                "} " + super.toString();
    }
}

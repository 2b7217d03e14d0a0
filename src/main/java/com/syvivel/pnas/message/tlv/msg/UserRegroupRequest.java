/*
 * Request of type 0x74 that asks for a regroup operation on behalf of one subscriber. It carries
 * the operation code, intended to be one of the four constants below, a GroupInformation object
 * and a list of subscriber identifiers. The class only holds and exposes these values. toString
 * lists all four fields before the inherited text.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVFields;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.obj.GroupInformation;

import java.util.List;

@TLVMsgBean(type = 0x74)
public class UserRegroupRequest extends TLVMsg {
    /**
     * Codes meant for reGroupOperate: 1 creates a group, 2 adds members, 3 deletes members and 4
     * deletes the group. setReGroupOperate does not check the value, so any byte can be stored.
     */
    public static final byte CREATE_GROUP = 1;
    public static final byte ADD_MEMBER = 2;
    public static final byte DELETE_MEMBER = 3;
    public static final byte DELETE_GROUP = 4;

    public UserRegroupRequest() {
    }

    public UserRegroupRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    @TLVField(index = 1, tag = 0x4c, charset = TLVCharset.UTF_8)
    private String subscriberUid;

    @TLVField(index = 2, tag = 0xc5)
    private Byte reGroupOperate;

    /**
     * A nested object rather than a scalar. toString prints it through GroupInformation's own
     * toString.
     */
    @TLVField(index = 3, tag = 0xc6)
    private GroupInformation groupInformation;

    /**
     * Two stacked annotations. The first carries index 4 with tag 0xc7, and the second carries
     * only tag 0x4c, the same tag subscriberUid uses above.
     */
    @TLVFields(
            {
                    @TLVField(index = 4, tag = 0xc7),
                    @TLVField(tag = 0x4c)
            }
    )
    private List<String> subscriberList;

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    public Byte getReGroupOperate() {
        return reGroupOperate;
    }

    public void setReGroupOperate(Byte reGroupOperate) {
        this.reGroupOperate = reGroupOperate;
    }

    public GroupInformation getGroupInformation() {
        return groupInformation;
    }

    public void setGroupInformation(GroupInformation groupInformation) {
        this.groupInformation = groupInformation;
    }

    public List<String> getSubscriberList() {
        return subscriberList;
    }

    public void setSubscriberList(List<String> subscriberList) {
        this.subscriberList = subscriberList;
    }

    /**
     * A null groupInformation or subscriberList prints as the text "null" rather than failing.
     */
    @Override
    public String toString() {
        return "UserRegroupRequest{" +
                "subscriberUid='" + subscriberUid + '\'' +
                ", reGroupOperate=" + reGroupOperate +
                ", groupInformation=" + groupInformation +
                ", subscriberList=" + subscriberList +
                "} " + super.toString();
    }

}

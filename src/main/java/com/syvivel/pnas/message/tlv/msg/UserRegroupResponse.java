/*
 * Response of type 0x75 to a regroup request. It carries a cause byte, the resulting
 * GroupInformation and a subscriber list, annotated with the same 0xc6 and 0xc7/0x4c tags as the
 * request but at indexes shifted to follow cause. The class only stores and exposes these values.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVFields;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.obj.GroupInformation;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import java.util.List;

@TLVMsgBean(type = 0x75)
public class UserRegroupResponse extends TLVMsg {


    public UserRegroupResponse() {
    }

    public UserRegroupResponse(int transactionIdentity) {
        super(transactionIdentity);
    }


    /**
     * A boxed Byte, so it is null until set. toString renders it in hex through
     * ValueExchangeUtil.byteToHex.
     */
    @TLVField(index = 1, tag = 0x09)
    private Byte cause;


    @TLVField(index = 2, tag = 0xc6)
    private GroupInformation groupInformation;

    /**
     * Same two-level annotation as in the request: the outer tag 0xc7 sits at index 3 and each
     * entry uses tag 0x4c.
     */
    @TLVFields(
            {
                    @TLVField(index = 3, tag = 0xc7),
                    @TLVField(tag = 0x4c)
            }
    )
    private List<String> subscriberList;

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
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
     * Unlike the request's operation code, cause is shown in hex, while the group and list use
     * their own toString.
     */
    @Override
    public String toString() {
        return "UserRegroupResponse{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                ", groupInformation=" + groupInformation +
                ", subscriberList=" + subscriberList +
                "} " + super.toString();
    }
}

/*
 * Carries a password change as message type 118: the user id, the digest of the current password
 * and the digest of the new one, all UTF-8 strings under tags 0x4C, 0x39 and 0x3A. The class only
 * holds values. Nothing here computes or checks the digests.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;

/**
 * 修改密码消息
 */
@TLVMsgBean(type = 118)
public class UeChangePasswordRequest extends TLVMsg {

    /**
     * 用户标识
     * @see #setSubscriberUid(String)
     */
    @TLVField(tag = 0x4C, index = 1, charset = TLVCharset.UTF_8)
    private String subscriberUid;

    /**
     * 当前密码摘要
     * @see #setHa1(String)
     */
    @TLVField(tag = 0x39, index = 2, charset = TLVCharset.UTF_8)
    private String ha1;

    /**
     * 新密码摘要
     *
     * @see #setNewHa1(String)
     */
    @TLVField(tag = 0x3A, index = 3, charset = TLVCharset.UTF_8)
    private String newHa1;

    public UeChangePasswordRequest() {
    }

    /**
     * Passes the transaction identity to TLVMsg; the no-arg form leaves it to the base class.
     */
    public UeChangePasswordRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    public String getHa1() {
        return ha1;
    }

    /**
     * Stores the digest exactly as given, with no hashing, format or length check here.
     */
    public void setHa1(String ha1) {
        this.ha1 = ha1;
    }

    public String getNewHa1() {
        return newHa1;
    }

    public void setNewHa1(String newHa1) {
        this.newHa1 = newHa1;
    }

    @Override
    public String toString() {
        return "UeChangePasswordRequest{" +
                "subscriberUid='" + subscriberUid + '\'' +
                ", ha1='" + ha1 + '\'' +
                ", newHa1='" + newHa1 + '\'' +
                "} " + super.toString();
    }
}

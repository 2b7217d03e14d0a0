/*
 * Request of type 0x80 that names a subscriber, a list of encryption key version strings and a key
 * operation byte. The key versions use a two-level annotation with an outer tag 0x87 and UTF-8
 * entries under tag 0x90. The getter for the operation unboxes the stored value to an int.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVFields;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;

import java.util.List;

@TLVMsgBean(type = 0x80)
public class UserSecretNotifyRequest extends TLVMsg {


    public UserSecretNotifyRequest() {
    }

    public UserSecretNotifyRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    @TLVField(index = 1, tag = 0x4c, charset = TLVCharset.UTF_8)
    private String subscriberUid;

    /**
     * The outer annotation holds index 2 and tag 0x87. The inner one gives each list entry tag
     * 0x90 and UTF-8 text.
     */
    @TLVFields(
            {
                    @TLVField(index = 2, tag = 0x87),
                    @TLVField(tag = 0x90, charset = TLVCharset.UTF_8)
            }
    )
    private List<String> eKeyVersionList;

    @TLVField(index = 3, tag = 0x86)
    private Byte encryptKeyOperate;

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    public List<String> getEKeyVersionList() {
        return eKeyVersionList;
    }

    public void setEKeyVersionList(List<String> eKeyVersionList) {
        this.eKeyVersionList = eKeyVersionList;
    }

    /**
     * Unboxes the stored Byte, so it throws NullPointerException when the field was never set. A
     * byte such as 0xff comes back as -1, not 255.
     */
    public int getEncryptKeyOperate() {
        return encryptKeyOperate.intValue();
    }

    public void setEncryptKeyOperate(Byte encryptKeyOperate) {
        this.encryptKeyOperate = encryptKeyOperate;
    }


    /**
     * No space separates the closing brace from super.toString() here, unlike the other messages.
     */
    @Override
    public String toString() {
        return "UserSecretNotifyRequest{" +
                "subscriberUid=" + subscriberUid +
                ", eKeyVersionList=" + eKeyVersionList +
                ", encryptKeyOperate=" + encryptKeyOperate +
                "}" + super.toString();
    }
}

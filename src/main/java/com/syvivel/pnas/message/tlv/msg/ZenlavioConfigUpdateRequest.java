/*
 * Models a configuration update request, TLV type 85, carrying a UTF-8 subscriber UID under tag
 * 0x4c and a list of status message configuration items. Items are kept only in encoded form:
 * addStatusMessage encodes a StatusMessageConfigurationItemHelp and stores its bytes as a String,
 * and getStatusMessageList decodes every stored String back into a new item. toString goes through
 * getStatusMessageList, so printing the message decodes the whole list.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVFields;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.help.StatusMessageConfigurationItemHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置更新请求
 */
@TLVMsgBean(type = 85)
public class ZenlavioConfigUpdateRequest extends TLVMsg {
    public ZenlavioConfigUpdateRequest() {
    }

    public ZenlavioConfigUpdateRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    @TLVField(index = 1, tag = 0x4c, charset = TLVCharset.UTF_8)
    private String subscriberUID;

    public String getSubscriberUID() {
        return subscriberUID;
    }

    public void setSubscriberUID(String subscriberUID) {
        this.subscriberUID = subscriberUID;
    }

    /**
     * Entries hold encoded items, not readable text; the list starts empty and this class fills it
     * only through addStatusMessage.
     */
    @TLVFields({
            @TLVField(index = 2, tag = 0xda),
            @TLVField(tag = 0xdb),
    })
    private List<String> statusMessageConfigurationList = new ArrayList<>();

    public void addStatusMessage(StatusMessageConfigurationItemHelp statusMessage) {
        byte[] bytes = statusMessage.encode();
        // An item whose encode returns null is skipped without notice, so the list can hold fewer
        // entries than the number of calls.
        if (bytes != null) {
            // new String(bytes) here and s.getBytes() in getStatusMessageList both use the
            // platform default charset, so the two calls must change together.
            statusMessageConfigurationList.add(new String(bytes));
        }
    }

    public List<StatusMessageConfigurationItemHelp> getStatusMessageList() {
        // Builds a new list on every call, so adding to or removing from the result leaves the
        // stored entries alone; a null or empty field gives an empty list.
        List<StatusMessageConfigurationItemHelp> list = new ArrayList<>();
        if (statusMessageConfigurationList != null) {
            for (String s : statusMessageConfigurationList) {
                StatusMessageConfigurationItemHelp statusMessageConfigurationItemHelp =
                        new StatusMessageConfigurationItemHelp().decode(s.getBytes());
                list.add(statusMessageConfigurationItemHelp);
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "ZenlavioConfigUpdateRequest{" +
                "subscriberUID='" + subscriberUID + '\'' +
                ", statusMessageConfigurationList=" + getStatusMessageList() +
                "} " + super.toString();
    }
}

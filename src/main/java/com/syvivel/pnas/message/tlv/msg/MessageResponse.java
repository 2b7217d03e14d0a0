/*
 * Models a TLV message of type 67, each field bound by TLVField to a tag and an index, with one
 * list field bound through a TLVFields group. Besides plain accessors, getFileServerString turns
 * the server bytes into text. toString renders cause in hex and the key-version list through
 * EKeyVersionHelp, then appends TLVMsg's own text.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVFields;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.help.EKeyVersionHelp;
import com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import java.util.List;

@TLVMsgBean(type = 67)
public class MessageResponse extends TLVMsg {

    @TLVField(tag = 54, index = 1)
    private Byte messageSqNumber;
    @TLVField(tag = 9, index = 2)
    private Byte cause;
    @TLVField(tag = 210, index = 3)
    private byte[] fileServer;
    @TLVField(tag = 211, charset = TLVCharset.UTF_8, index = 4)
    private String authorizationGrantInformation;
    @TLVField(tag = 191, index = 5)
    private Byte fileUploadInfo;
    /**
     * This list carries two TLVField entries grouped by TLVFields: tag 135 with index 6, and tag
     * 144 with UTF-8 but no index.
     */
    @TLVFields({
            @TLVField(tag = 135, index = 6),
            @TLVField(tag = 144, charset = TLVCharset.UTF_8)
    })
    private List<String> eKeyVersionList;
    @TLVField(tag = 147, index = 7)
    private Byte lmessageDivideNumber;

    public MessageResponse() {

    }

    public MessageResponse(int waitOrder) {
        super(waitOrder);
    }



    /**
     * Returns null at once when fileServer is absent, before calling
     * IpAddressHelp.getServerString. Any exception from that call is printed and also ends as
     * null, so toString never fails on this field.
     */
    public String getFileServerString() {
        if (fileServer == null) {
            return null;
        }
        try {
            return IpAddressHelp.getServerString(fileServer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Byte getMessageSqNumber() {
        return messageSqNumber;
    }

    public void setMessageSqNumber(Byte messageSqNumber) {
        this.messageSqNumber = messageSqNumber;
    }

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    public String getAuthorizationGrantInformation() {
        return authorizationGrantInformation;
    }

    public void setAuthorizationGrantInformation(String authorizationGrantInformation) {
        this.authorizationGrantInformation = authorizationGrantInformation;
    }

    public Byte getFileUploadInfo() {
        return fileUploadInfo;
    }

    public void setFileUploadInfo(Byte fileUploadInfo) {
        this.fileUploadInfo = fileUploadInfo;
    }

    public List<String> getEKeyVersionList() {
        return eKeyVersionList;
    }

    public void setEKeyVersionList(List<String> eKeyVersionList) {
        this.eKeyVersionList = eKeyVersionList;
    }

    public Byte getLmessageDivideNumber() {
        return lmessageDivideNumber;
    }

    public void setLmessageDivideNumber(Byte lmessageDivideNumber) {
        this.lmessageDivideNumber = lmessageDivideNumber;
    }

    @Override
    public String toString() {
        // cause goes through ValueExchangeUtil.byteToHex rather than plain concatenation, and the
        // key-version list goes through EKeyVersionHelp.printEKeyVersionList; TLVMsg's text
        // follows after a space.
        return "MessageResponse{" +
                "messageSqNumber=" + messageSqNumber +
                ", cause=" + ValueExchangeUtil.byteToHex(cause) +
                ", fileServer=" + getFileServerString() +
                ", authorizationGrantInformation='" + authorizationGrantInformation + '\'' +
                ", fileUploadInfo=" + fileUploadInfo +
                ", eKeyVersionList=" + EKeyVersionHelp.printEKeyVersionList(eKeyVersionList) +
                ", lmessageDivideNumber=" + lmessageDivideNumber +
                '}' + " " + super.toString();
    }
}

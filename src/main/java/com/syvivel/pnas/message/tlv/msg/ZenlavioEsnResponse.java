/*
 * Models the ESN number response, TLV type 81, which answers ZenlavioEsnRequest with a cause byte,
 * the subscriber UID and three device attributes: model, vendor code and serial number. The fields
 * are numbered 1 to 5 with tags 0x09, 0x4c, 0xfc, 0xfd and 0xfe. The three strings are declared
 * UTF-8, and the two bytes are boxed, so either may be null. toString prints the cause in hex but
 * the vendor code as a plain decimal Byte.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * ESN号响应
 */
@TLVMsgBean(type = 81)
public class ZenlavioEsnResponse extends TLVMsg {
    public ZenlavioEsnResponse() {
    }

    public ZenlavioEsnResponse(int transactionIdentity) {
        super(transactionIdentity);
    }

    /**
     * Same cause tag 0x09 as the other responses and the deregistration messages.
     */
    @TLVField(index = 1, tag = 0x09)
    private Byte cause;

    @TLVField(index = 2, tag = 0x4c, charset = TLVCharset.UTF_8)
    private String subscriberUid;

    @TLVField(index = 3, tag = 0xfc, charset = TLVCharset.UTF_8)
    private String deviceModel;

    /**
     * Printed by toString as a signed decimal, so a vendor code of 0x90 shows as -112;
     * Byte.toUnsignedInt gives 144 when an unsigned value is needed.
     */
    @TLVField(index = 4, tag = 0xfd)
    private Byte venderCode;

    @TLVField(index = 5, tag = 0xfe, charset = TLVCharset.UTF_8)
    private String serialNumber;

    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public Byte getVenderCode() {
        return venderCode;
    }

    public void setVenderCode(Byte venderCode) {
        this.venderCode = venderCode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null field prints as 'null' and an empty one
        // as ''.
        return "ZenlavioEsnResponse{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                ", subscriberUid='" + subscriberUid + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", venderCode=" + venderCode +
                ", serialNumber='" + serialNumber + '\'' +
                "} " + super.toString();
    }
}

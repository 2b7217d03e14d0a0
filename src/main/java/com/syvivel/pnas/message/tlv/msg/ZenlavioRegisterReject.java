/*
 * Holds a registration rejection, marked as message type 3 by TLVMsgBean, as TLVField-annotated
 * members. Apart from the cause code and the registration type, each field reuses the tag of the
 * matching field in ZenlavioRegisterAccept. The redundancy IPs and ports are kept as raw bytes and
 * Shorts. Two formatting getters, whose output also feeds toString, turn each pair into "ip:port"
 * text.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 注册失败响应
 */
@TLVMsgBean(type = 3)
public class ZenlavioRegisterReject extends TLVMsg {

    /**
     * 注册失败响应
     */
    public ZenlavioRegisterReject() {
    }

    /**
     * Passes the transaction identity up to TLVMsg; every field here starts null.
     */
    public ZenlavioRegisterReject(int transactionIdentity) {
        super(transactionIdentity);
    }

    /**
     * 注册失败原因码
     */
    @TLVField(index = 1, tag = 0x09)
    private Byte cause;

    /**
     * 集群注册类型
     */
    @TLVField(index = 2, tag = 0x2a)
    private Byte zenlavioRegisterType;

    /**
     * uid类型
     */
    @TLVField(index = 3, tag = 0x73)
    private Byte uidType;

    /**
     * 冗余系统主用服务器IP
     */
    @TLVField(index = 4, tag = 0x76)
    private byte[] redundancySystemPnasMasterIp;

    /**
     * 冗余系统主用服务器端口号
     */
    @TLVField(index = 5, tag = 0x77)
    private Short redundancySystemPnasMasterPort;

    /**
     * 冗余系统备用服务器IP
     */
    @TLVField(index = 6, tag = 0x79)
    private byte[] redundancySystemPnasSlaveIp;

    /**
     * 冗余系统备用服务器端口号
     */
    @TLVField(index = 7, tag = 0x80)
    private Short redundancySystemPnasSlavePort;

    /**
     * These use the same tags, 0x115 and 0x116, as the realm fields of ZenlavioRegisterAccept.
     * Both values are above 0xFF.
     */
    @TLVField(charset = TLVCharset.UTF_8, index = 8, tag = 0x115)
    private String localRealm;
    @TLVField(charset = TLVCharset.UTF_8, index = 9, tag = 0x116)
    private String peerRealm;


    /**
     * Raw cause code; toString prints it through ValueExchangeUtil.byteToHex, while the other Byte
     * fields print as boxed values.
     */
    public Byte getCause() {
        return cause;
    }

    public void setCause(Byte cause) {
        this.cause = cause;
    }

    public Byte getZenlavioRegisterType() {
        return zenlavioRegisterType;
    }

    public void setZenlavioRegisterType(Byte zenlavioRegisterType) {
        this.zenlavioRegisterType = zenlavioRegisterType;
    }

    public Byte getUidType() {
        return uidType;
    }

    public void setUidType(Byte uidType) {
        this.uidType = uidType;
    }

    /**
     * Formatted the same way as in ZenlavioRegisterAccept: one port with no http/https choice, and
     * any exception is printed and returned as null. This class has no setters for the redundancy
     * IPs or ports.
     */
    public String getRedundancySystemPnasMasterString() {
        try {
            return IpAddressHelp.getOnlyIpString(redundancySystemPnasMasterIp) + ":" + ValueExchangeUtil.getUnsignedByte(redundancySystemPnasMasterPort);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Slave counterpart of the master formatter above, which pairs redundancySystemPnasSlaveIp
     * with redundancySystemPnasSlavePort.
     */
    public String getRedundancySystemPnasSlaveString() {
        try {
            return IpAddressHelp.getOnlyIpString(redundancySystemPnasSlaveIp) + ":" + ValueExchangeUtil.getUnsignedByte(redundancySystemPnasSlavePort);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getLocalRealm() {
        return localRealm;
    }

    public void setLocalRealm(String localRealm) {
        this.localRealm = localRealm;
    }

    public String getPeerRealm() {
        return peerRealm;
    }

    public void setPeerRealm(String peerRealm) {
        this.peerRealm = peerRealm;
    }

    @Override
    public String toString() {
        // Lists the fields with the two redundancy addresses formatted, so a formatting failure
        // shows as null, then appends TLVMsg's own text.
        return "ZenlavioRegisterReject{" +
                "cause=" + ValueExchangeUtil.byteToHex(cause) +
                ", zenlavioRegisterType=" + zenlavioRegisterType +
                ", uidType=" + uidType +
                ", redundancySystemPnasMaster=" + getRedundancySystemPnasMasterString() +
                ", redundancySystemPnasSlave=" + getRedundancySystemPnasSlaveString() +
                ", localRealm=" + getLocalRealm() +
                ", peerRealm=" + getPeerRealm() +
                "} " + super.toString();
    }
}

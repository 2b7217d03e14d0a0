/*
 * Builds and reads the registration request, message type 1, whose fields each carry a TLVField
 * tag and index. The index values do not follow declaration order: authorizationOld takes 21
 * between 7 and 8. Most members are plain accessors, but ipAddress, the two version fields,
 * ueProperty, dataCodecCapability and ueZenlavioCapability are stored as encoded byte arrays.
 * Typed setters turn values into those bytes through the help classes, and the matching getters
 * decode a fresh object on each call. ueProperty is a two-byte flag set, created on first use,
 * that four setters edit one bit at a time.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.help.ClientVersionHelp;
import com.syvivel.pnas.message.tlv.msg.help.DataCodecCapabilityHelp;
import com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp;
import com.syvivel.pnas.message.tlv.msg.help.UeZenlavioCapabilityHelp;
import com.syvivel.pnas.message.tlv.msg.obj.AudioCodecCapability;
import com.syvivel.pnas.message.tlv.msg.obj.ESNAuthorization;
import com.syvivel.pnas.message.tlv.msg.obj.VideoCodecCapability;

import java.util.Arrays;

/**
 * 集群注册请求
 */
@TLVMsgBean(type = 1)
public class ZenlavioRegisterRequest extends TLVMsg {
    /**
     * 注册类型
     *
     * @see #setZenlavioRegisterType(Byte)
     */
    @TLVField(tag = 0x2a, index = 1)
    private Byte zenlavioRegisterType;

    /**
     * 音频编解码能力
     *
     * @see #setAudioCodecCapability(AudioCodecCapability)
     */
    @TLVField(tag = 0x02, index = 2)
    private AudioCodecCapability audioCodecCapability;

    /**
     * 视频编解码能力
     *
     * @see #setVideoCodecCapability(VideoCodecCapability)
     */
    @TLVField(tag = 0x2e, index = 3)
    private VideoCodecCapability videoCodecCapability;

    /**
     * 数据编解码能力
     *
     * @see #setDataCodecCapability(DataCodecCapabilityHelp)
     */
    @TLVField(tag = 0x92, index = 4)
    private byte[] dataCodecCapability;

    /**
     * 用户标识
     *
     * @see #setSubscriberUid(String)
     */
    @TLVField(tag = 0x4c, index = 5, charset = TLVCharset.UTF_8)
    private String subscriberUid;

    /**
     * P终端IP地址
     *
     * @see #setIpAddress(byte[])
     */
    @TLVField(tag = 0x1d, index = 6)
    private byte[] ipAddress;

    /**
     * 认证信息
     *
     * @see #setAuthorization(String)
     */
    @TLVField(tag = 0xc9, index = 7, charset = TLVCharset.UTF_8)
    private String authorization;

    /**
     * 认证信息(旧标准)
     *
     * @see #setAuthorizationOld(String)
     */
    @TLVField(tag = 0xa5, index = 21, charset = TLVCharset.UTF_8)
    private String authorizationOld;

    /**
     * ESN 认证指令
     *
     * @see #setEsnAuthorization(ESNAuthorization)
     */
    @TLVField(tag = 0xf1, index = 8)
    private ESNAuthorization esnAuthorization;

    /**
     * 设备id
     *
     * @see #setDeviceId(String)
     */
    @TLVField(tag = 0xca, index = 9, charset = TLVCharset.UTF_8)
    private String deviceId;

    /**
     * 注册业务类型
     *
     * @see #setRegisterServiceType(Byte)
     */
    @TLVField(tag = 0xef, index = 10)
    private Byte registerServiceType;

    /**
     * 摄像头类型
     *
     * @see #setCameraType(Byte)
     */
    @TLVField(tag = 0xdd, index = 11)
    private Byte cameraType;

    /**
     * idCard
     *
     * @see #setIdCard(String)
     */
    @TLVField(tag = 0x3c, index = 12, charset = TLVCharset.UTF_8)
    private String idCard;

    /**
     * 客户端版本
     *
     * @see #setClientVersionString(String)
     */
    @TLVField(tag = 0x40, index = 13)
    private byte[] clientVersion;

    /**
     * PNAS协议版本
     *
     * @see #setPnasProtoVersionString(String)
     */
    @TLVField(tag = 0x4d, index = 14)
    private byte[] pnasProtoVersion;

    /**
     * 终端大类
     *
     * @see #setTerminalCategory(Byte)
     */
    @TLVField(tag = 0x4f, index = 15)
    private Byte terminalCategory;

    /**
     * 终端型号
     *
     * @see #setTerminalModel(String)
     */
    @TLVField(tag = 0x50, index = 16, charset = TLVCharset.UTF_8)
    private String terminalModel;

    /**
     * 终端特征 UEProperty
     *
     * @see #setUeProperty(byte[])
     */
    @TLVField(tag = 0x46, index = 17)
    private byte[] ueProperty;

    /**
     * P终端集群能力
     *
     * @see #setUeZenlavioCapability(UeZenlavioCapabilityHelp)
     */
    @TLVField(tag = 0x2b, index = 18)
    private byte[] ueZenlavioCapability;

    /**
     * 用户标识类型
     *
     * @see #setUidType(Byte)
     */
    @TLVField(tag = 0x73, index = 19)
    private Byte uidType;

    /**
     * 业务标识
     *
     * @see #setBusinessId(String)
     */
    @TLVField(tag = 0x62, index = 20, charset = TLVCharset.UTF_8)
    private String businessId;
    /**
     * SSRC 标识
     *
     * @see #setSsrc(Integer)
     */
    @TLVField(tag = 0xED, index = 22)
    private Integer ssrc;

    /**
     * 强制重新进行注册
     *
     * @see #setMandatoryReg(Byte)
     */
    @TLVField(tag = 0x118, index = 23)
    private Byte mandatoryReg;

    /**
     * 定位模式
     *
     * @see #setLocationMode(Byte)
     */
    @TLVField(tag = 0x132, index = 24)
    private Byte locationMode;

    /**
     * IMEI
     *
     * @see #setImeiId(String)
     */
    @TLVField(tag = 0x133, index = 25, charset = TLVCharset.UTF_8)
    private String imeiId;


    /**
     * IMSI
     *
     * @see #setImsiUid(String)
     */
    @TLVField(tag = 0xD5, index = 26, charset = TLVCharset.UTF_8)
    private String imsiUid;

    /**
     * Leaves the transaction identity to TLVMsg; the int overload passes one through.
     */
    public ZenlavioRegisterRequest() {
    }

    public ZenlavioRegisterRequest(int transactionIdentity) {
        super(transactionIdentity);
    }

    public void setIpAddressString(String ipAddressV) {
        IpAddressHelp ipAddressHelp = new IpAddressHelp();
        ipAddressHelp.setIpAddressString(ipAddressV);
        byte[] encode = ipAddressHelp.encode();
        if (ipAddressV.contains(":")) {
            // ipv6
            ipAddress = new byte[17];
            ipAddress[0] = 2;
        } else {
            // ipv4
            ipAddress = new byte[5];
            ipAddress[0] = 1;
        }
        System.arraycopy(encode, 0, ipAddress, 1, encode.length);
    }

    /**
     * Converts the int with integer2StringIP and stores it through the string path. That text
     * never contains a colon, so the result is always the 5-byte IPv4 form.
     */
    public void setIpAddressInt(int address) {
        setIpAddressString(integer2StringIP(address));
    }

    private String integer2StringIP(int ipaddr) {
        StringBuilder sb = new StringBuilder();
        boolean needPoint = false;
        for (int i = 0; i < 4; ++i) {
            if (needPoint) {
                sb.append('.');
            }
            needPoint = true;
            int offset = 8 * i;
            int num = (ipaddr >> offset) & 0xFF;
            sb.append(num);
        }
        return sb.toString();
    }

    /**
     * Drops the leading family byte and lets IpAddressHelp decode the rest, so bytes set through
     * setIpAddress must already start with that byte. Returns null when no address is set. An
     * empty array would ask for a length of -1 and throw.
     */
    public String getIpAddressString() {
        if (ipAddress != null) {
            byte[] ipAddressReal = new byte[ipAddress.length - 1];
            System.arraycopy(ipAddress, 1, ipAddressReal, 0, ipAddressReal.length);
            IpAddressHelp help = new IpAddressHelp();
            help.decode(ipAddressReal);
            return help.getIpAddressString();
        }
        return null;
    }

    /**
     * Encodes the text through a ClientVersionHelp built with 3. There is no matching getter, so
     * the text form is not kept.
     */
    public void setClientVersionString(String value) {
        ClientVersionHelp clientVersionHelp = new ClientVersionHelp(3);
        clientVersion = clientVersionHelp.encode(value);
    }

    /**
     * Uses the same helper and argument as setClientVersionString but writes pnasProtoVersion.
     */
    public void setPnasProtoVersionString(String value) {
        ClientVersionHelp clientVersionHelp = new ClientVersionHelp(3);
        pnasProtoVersion = clientVersionHelp.encode(value);
    }

    /**
     * Sets or clears bit 0x01 of the first ueProperty byte. Like the other flag setters, it first
     * creates a zeroed two-byte array if none exists, then changes only its own bit, so flags set
     * earlier survive. Starting from null, setUseUDPTransport(true) followed by
     * setSupportVideoConf(true) leaves {0x11, 0x00}. If setUeProperty was given an empty array,
     * the index here throws.
     */
    public void setUseUDPTransport(boolean useUDPTransport) {
        if (ueProperty == null) {
            ueProperty = new byte[2];
        }
        if (useUDPTransport) {
            ueProperty[0] |= 0x01;
        } else {
            // 0xfe is the complement of 0x01 within a byte, so only that bit is cleared; each
            // clear mask below is likewise the complement of its set bit.
            ueProperty[0] &= 0xfe;
        }
    }

    /**
     * Masking leaves 0 or 1 as an int, so the signed byte cannot make the test negative. Returns
     * false when no flags were ever set.
     */
    public boolean getUseUDPTransport() {
        if (ueProperty != null) {
            return (ueProperty[0] & 0x01) > 0;
        }
        return false;
    }

    /**
     * Handles bit 0x20. None of the flag setters touches the second ueProperty byte, and no getter
     * reads this bit back.
     */
    public void setPullFullDuplexConf(boolean isSupport) {
        if (ueProperty == null) {
            ueProperty = new byte[2];
        }
        if (isSupport) {
            ueProperty[0] |= 0x20;
        } else {
            ueProperty[0] &= 0xdf;
        }
    }

    /**
     * Handles bit 0x40, which no getter reads back.
     */
    public void setTransferConf(boolean isSupport) {
        if (ueProperty == null) {
            ueProperty = new byte[2];
        }
        if (isSupport) {
            ueProperty[0] |= 0x40;
        } else {
            ueProperty[0] &= 0xbf;
        }
    }

    /**
     * Handles bit 0x10, which getSupportVideoConf reads back.
     */
    public void setSupportVideoConf(boolean isSupport) {
        if (ueProperty == null) {
            ueProperty = new byte[2];
        }
        if (isSupport) {
            ueProperty[0] |= 0x10;
        } else {
            ueProperty[0] &= 0xef;
        }
    }

    /**
     * Uses the same masking as getUseUDPTransport with bit 0x10, giving 0 or 16.
     */
    public boolean getSupportVideoConf() {
        if (ueProperty != null) {
            return (ueProperty[0] & 0x10) > 0;
        }
        return false;
    }

    public Byte getZenlavioRegisterType() {
        return zenlavioRegisterType;
    }

    public void setZenlavioRegisterType(Byte zenlavioRegisterType) {
        this.zenlavioRegisterType = zenlavioRegisterType;
    }

    public AudioCodecCapability getAudioCodecCapability() {
        return audioCodecCapability;
    }

    public void setAudioCodecCapability(AudioCodecCapability audioCodecCapability) {
        this.audioCodecCapability = audioCodecCapability;
    }

    public VideoCodecCapability getVideoCodecCapability() {
        return videoCodecCapability;
    }

    public void setVideoCodecCapability(VideoCodecCapability videoCodecCapability) {
        this.videoCodecCapability = videoCodecCapability;
    }

    /**
     * Decodes the stored bytes into a new helper on every call. Unlike getUeZenlavioCapability
     * there is no null check, so with nothing set the null goes straight to decode.
     */
    public DataCodecCapabilityHelp getDataCodecCapability() {
        return new DataCodecCapabilityHelp().decode(dataCodecCapability);
    }

    /**
     * Keeps only the bytes that encode returns, not the helper. A null argument throws
     * NullPointerException.
     */
    public void setDataCodecCapability(DataCodecCapabilityHelp dataCodecCapabilityHelp) {
        this.dataCodecCapability = dataCodecCapabilityHelp.encode();
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    /**
     * Returns the field itself, family byte included. getIpAddressString gives the text form.
     */
    public byte[] getIpAddress() {
        return ipAddress;
    }

    /**
     * Stores the array as given. getIpAddressString expects its first byte to be the family
     * marker.
     */
    public void setIpAddress(byte[] ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getAuthorizationOld() {
        return authorizationOld;
    }

    /**
     * Writes authorizationOld, tag 0xa5, although the parameter is named authorization.
     */
    public void setAuthorizationOld(String authorization) {
        this.authorizationOld = authorization;
    }

    public ESNAuthorization getEsnAuthorization() {
        return esnAuthorization;
    }

    public void setEsnAuthorization(ESNAuthorization esnAuthorization) {
        this.esnAuthorization = esnAuthorization;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Byte getRegisterServiceType() {
        return registerServiceType;
    }

    public void setRegisterServiceType(Byte registerServiceType) {
        this.registerServiceType = registerServiceType;
    }

    public Byte getCameraType() {
        return cameraType;
    }

    public void setCameraType(Byte cameraType) {
        this.cameraType = cameraType;
    }

    public Byte getMandatoryReg() {
        return mandatoryReg;
    }

    public void setMandatoryReg(Byte mandatoryReg) {
        this.mandatoryReg = mandatoryReg;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public Byte getTerminalCategory() {
        return terminalCategory;
    }

    public void setTerminalCategory(Byte terminalCategory) {
        this.terminalCategory = terminalCategory;
    }

    /**
     * Returns the live flag array, so writing into it changes what the flag getters report.
     */
    public byte[] getUeProperty() {
        return ueProperty;
    }

    /**
     * Replaces every flag at once. The flag setters then edit this array instead of creating a new
     * one.
     */
    public void setUeProperty(byte[] ueProperty) {
        this.ueProperty = ueProperty;
    }

    public String getTerminalModel() {
        return terminalModel;
    }

    public void setTerminalModel(String terminalModel) {
        this.terminalModel = terminalModel;
    }

    /**
     * Returns null when unset; otherwise decodes a new helper on each call. Use the setter to
     * store changes.
     */
    public UeZenlavioCapabilityHelp getUeZenlavioCapability() {
        if (ueZenlavioCapability == null) {
            return null;
        }
        return new UeZenlavioCapabilityHelp().decode(ueZenlavioCapability);
    }

    /**
     * Encodes at once. A null argument throws NullPointerException, so this setter cannot clear
     * the field.
     */
    public void setUeZenlavioCapability(UeZenlavioCapabilityHelp ueZenlavioCapability) {
        this.ueZenlavioCapability = ueZenlavioCapability.encode();
    }

    public Byte getUidType() {
        return uidType;
    }

    public void setUidType(Byte uidType) {
        this.uidType = uidType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public Integer getSsrc() {
        return ssrc;
    }

    public void setSsrc(Integer ssrc) {
        this.ssrc = ssrc;
    }

    public Byte getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(Byte locationMode) {
        this.locationMode = locationMode;
    }

    public String getImeiId() {
        return imeiId;
    }

    public void setImeiId(String imeiId) {
        this.imeiId = imeiId;
    }

    public String getImsiUid() {
        return imsiUid;
    }

    public void setImsiUid(String imsiUid) {
        this.imsiUid = imsiUid;
    }

    /**
     * Decodes the IP address and zenlavio capability, so it can throw wherever their getters do.
     * Version fields and ueProperty print as raw byte arrays, and dataCodecCapability is not
     * printed.
     */
    @Override
    public String toString() {
        // Prints businessId, terminalModel and imeiId without quotes, unlike the other strings.
        return "ZenlavioRegisterRequest{" +
                "zenlavioRegisterType=" + zenlavioRegisterType +
                ", audioCodecCapability=" + audioCodecCapability +
                ", videoCodecCapability=" + videoCodecCapability +
                ", subscriberUid='" + subscriberUid + '\'' +
                ", ipAddress=" + getIpAddressString() +
                ", authorization='" + authorization + '\'' +
                ", authorizationOld='" + authorizationOld + '\'' +
                ", esnAuthorization=" + esnAuthorization +
                ", deviceId='" + deviceId + '\'' +
                ", registerServiceType=" + registerServiceType +
                ", cameraType=" + cameraType +
                ", idCard='" + idCard + '\'' +
                ", clientVersion=" + Arrays.toString(clientVersion) +
                ", pnasProtoVersion=" + Arrays.toString(pnasProtoVersion) +
                ", terminalCategory=" + terminalCategory +
                ", ueProperty=" + Arrays.toString(ueProperty) +
                ", ueZenlavioCapability=" + getUeZenlavioCapability() +
                ", uidType=" + uidType +
                ", businessId=" + businessId +
                ", ssrc=" + ssrc +
                ",terminalModel=" + terminalModel +
                ", mandatoryReg=" + mandatoryReg +
                ", locationMode=" + locationMode +
                ", imeiId=" + imeiId +
                ", imsiUid='" + imsiUid + '\'' +
                "} " + super.toString();
    }
}

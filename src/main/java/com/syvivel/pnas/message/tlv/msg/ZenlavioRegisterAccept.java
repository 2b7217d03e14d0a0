/*
 * Holds the fields of a successful registration reply, marked as message type 2 by TLVMsgBean, as
 * members that each carry a TLVField index and tag, with UTF-8 set on the text fields. Every field
 * except msgTimestamp is a boxed number, a String or a byte array, so a field never set stays
 * null. Server addresses are kept as raw bytes and turned into "ip:port" text only on demand by
 * the formatting getters, which print any exception and return null. Three of those getters pick
 * an http or https port from PnasConfigUtil each time they run, so their output follows that
 * global setting.
 */
package com.syvivel.pnas.message.tlv.msg;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVMsgBean;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.field.TLVCharset;
import com.syvivel.pnas.message.tlv.msg.help.AmbeParameterHelp;
import com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp;
import com.syvivel.pnas.message.tlv.utils.AccountPermissionUtil;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

/**
 * 注册成功响应
 */

@TLVMsgBean(type = 2)
public class ZenlavioRegisterAccept extends TLVMsg {

    /**
     * 注册成功响应
     */
    public ZenlavioRegisterAccept() {
    }

    /**
     * Hands the transaction identity to the TLVMsg constructor; all payload fields start null,
     * msgTimestamp starts at 0, and the rest are filled through the setters.
     */
    public ZenlavioRegisterAccept(int transactionIdentity) {
        super(transactionIdentity);
    }

    /**
     * 集群用户ID
     */
    @TLVField(index = 1, tag = 0x4c, charset = TLVCharset.UTF_8)
    private String subscriberUid;

    /**
     * 集群用户标识(用来鉴权，如为SIP注册，则不存在密码鉴权)
     */
    @TLVField(index = 2, tag = 0x2d, charset = TLVCharset.UTF_8)
    private String userName;

    /**
     * 集群全局紧急ID
     */
    @TLVField(index = 3, tag = 0x0b, charset = TLVCharset.UTF_8)
    private String emergencyUid;

    /**
     * 集群全局紧急组ID
     */
    @TLVField(index = 4, tag = 0x31, charset = TLVCharset.UTF_8)
    private String emergencyGroupUid;

    /**
     * STUN穿越状态
     */
    @TLVField(index = 5, tag = 0x24)
    private Byte stunStatus;

    /**
     * GIS服务器地址
     */
    @TLVField(index = 6, tag = 0xcc)
    private byte[] gisServer;

    /**
     * uid
     */
    @TLVField(index = 7, tag = 0xe8, charset = TLVCharset.UTF_8)
    private String defaultPucUid;

    /**
     * uid
     */
    @TLVField(index = 8, tag = 0xe9, charset = TLVCharset.UTF_8)
    private String dutyReportUid;

    /**
     * uid
     */
    @TLVField(index = 9, tag = 0xea, charset = TLVCharset.UTF_8)
    private String emergencyAlarmUid;

    /**
     * UID拨号预存规则
     */
    @TLVField(index = 10, tag = 0xeb)
    private Byte dialingRule;

    /**
     * GIS服务器地址
     */
    @TLVField(index = 11, tag = 0xde)
    private byte[] gisServer1;

    /**
     * 优先级
     */
    @TLVField(index = 12, tag = 0x22)
    private Byte priority;

    /**
     * 重组标示
     */
    @TLVField(index = 13, tag = 0x41)
    private Byte regroupFlag;

    /**
     * 音频媒体流量模式
     */
    @TLVField(index = 14, tag = 0x45)
    private Byte audioTrafficMode;

    /**
     * 音频媒体服务资源IP和端口
     */
    @TLVField(index = 15, tag = 0x47)
    private byte[] audioRtpRes;

    /**
     * 视频媒体服务资源IP和端口
     */
    @TLVField(index = 16, tag = 0x48)
    private byte[] videoRtpRes;

    /**
     * 保活时间（秒）
     */
    @TLVField(index = 17, tag = 0x49)
    private Short keepAliveTime;

    /**
     * 加密方式
     */
    @TLVField(index = 18, tag = 0x43)
    private Byte encryptType;

    /**
     * 加密算法
     */
    @TLVField(index = 19, tag = 0x44)
    private Byte encryptAlgorithm;

    /**
     * (根据GPS和基站查Map）的控制开关
     */
    @TLVField(index = 20, tag = 0x42)
    private Byte gpsMap;

    /**
     * 定位类型
     */
    @TLVField(index = 21, tag = 0x4b)
    private Byte locationType;

    /**
     * 个呼控制开关
     */
    @TLVField(index = 22, tag = 0x4e)
    private Byte personContactSwitch;

    /**
     * 人员联系方式服务器http端口
     */
    @TLVField(index = 23, tag = 0x63)
    private Short presHttpPort;

    /**
     * 人员联系方式服务器https端口
     */
    @TLVField(index = 24, tag = 0x64)
    private Short presHttpsPort;

    /**
     * 人员联系方式服务器地址
     */
    @TLVField(index = 25, tag = 0x65)
    private byte[] presIpAddress;

    /**
     * 固定日志服务器http端口
     */
    @TLVField(index = 26, tag = 0x66)
    private Short logHttpPort;

    /**
     * 固定日志服务器https端口
     */
    @TLVField(index = 27, tag = 0x67)
    private Short logHttpsPort;

    /**
     * 固定日志服务器地址
     */
    @TLVField(index = 28, tag = 0x68)
    private byte[] logIpAddress;

    /**
     * 业务ID
     */
    @TLVField(index = 29, tag = 0x62, charset = TLVCharset.UTF_8)
    private String businessId;

    /**
     * 面像识别http端口
     */
    @TLVField(index = 30, tag = 0x69)
    private Short frsHttpPort;

    /**
     * 面像识别https端口
     */
    @TLVField(index = 31, tag = 0x70)
    private Short frsHttpsPort;

    /**
     * 面像识别服务器地址
     */
    @TLVField(index = 32, tag = 0x71)
    private byte[] frsIpAddress;

    /**
     * 用户识别码
     */
    @TLVField(charset = TLVCharset.UTF_8, index = 34, tag = 0x74)
    private String realmName;

    /**
     * uid类型
     */
    @TLVField(index = 33, tag = 0x73)
    private Byte uidType;

    /**
     * 冗余系统PNAS主用服务器IP
     */
    @TLVField(index = 35, tag = 0x76)
    private byte[] redundancySystemPnasMasterIp;

    /**
     * 冗余系统PNAS主用服务器端口号
     */
    @TLVField(index = 36, tag = 0x77)
    private Short redundancySystemPnasMasterPort;

    /**
     * 冗余系统PNAS备用服务器IP
     */
    @TLVField(index = 37, tag = 0x79)
    private byte[] redundancySystemPnasSlaveIp;

    /**
     * 冗余系统PNAS备用服务器端口号
     */
    @TLVField(index = 38, tag = 0x80)
    private Short redundancySystemPnasSlavePort;

    /**
     * 注册属性
     */
    @TLVField(index = 39, tag = 0x72)
    private Byte personContactPolicy;

    /**
     * PDT业务功能开关
     */
    @TLVField(index = 40, tag = 0x83)
    private Byte pdtSysSwitch;

    /**
     * KMS服务器地址
     */
    @TLVField(index = 41, tag = 0x84)
    private byte[] kmsIpAddress;

    /**
     * KMS服务器端口号
     */
    @TLVField(index = 42, tag = 0x85)
    private Short kmsHttpsPort;

    /**
     * 组加密开关
     */
    @TLVField(index = 43, tag = 0x88)
    private Byte encryptSwitch;

    /**
     * 语音参数
     */
    @TLVField(index = 44, tag = 0x81)
    private byte[] ambeParameter;

    /**
     * These tags (0x115, 0x116, 0x122, and 0x123 below) are above 0xFF and do not fit in one byte,
     * unlike every other tag in this class. localRealm and peerRealm use the same tags as the
     * matching fields of ZenlavioRegisterReject.
     */
    @TLVField(charset = TLVCharset.UTF_8, index = 45, tag = 0x115)
    private String localRealm;
    @TLVField(charset = TLVCharset.UTF_8, index = 46, tag = 0x116)
    private String peerRealm;
    @TLVField(charset = TLVCharset.UTF_8, index = 47, tag = 0x122)
    private String quickCallNum;

    /**
     * Raw permission bytes that this class never decodes; toString renders them through
     * AccountPermissionUtil.toString, and the getter and setter pass the array reference through
     * unchanged.
     */
    @TLVField(index = 48, tag = 0x123)
    private byte[] accountPermission;

    /**
     * A primitive long, unlike every other field, so an absent value reads as 0 rather than null;
     * this class gives it a getter but no setter.
     */
    @TLVField(index = 49, tag = 0x61)
    private long msgTimestamp;


    /**
     * Formats the first GIS address by passing the whole byte array to
     * IpAddressHelp.getServerString, unlike the log, presence and FRS getters, which join a
     * separate IP field and port field. Any exception is printed to stderr and turned into null,
     * so callers and toString must accept a null result.
     */
    public String getGisServerString() {
        try {
            return IpAddressHelp.getServerString(gisServer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Joins the log server IP from getOnlyIpString with a port chosen when the method runs:
     * logHttpsPort when PnasConfigUtil reports getUseHttps() as true, otherwise logHttpPort. The
     * chosen Short goes through ValueExchangeUtil.getUnsignedByte before the join. For example,
     * with https on, the result is the IP text, a colon and the converted https port, so flipping
     * the setting changes the output for the same message. An exception from the helpers or the
     * config lookup gives null.
     */
    public String getLogServerString() {
        try {
            return IpAddressHelp.getOnlyIpString(logIpAddress) + ":" + ValueExchangeUtil.getUnsignedByte((PnasConfigUtil.getInstance().getUseHttps() ? logHttpsPort : logHttpPort));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the scheme of getLogServerString for the presence server: presIpAddress gives the
     * IP, and the https flag in PnasConfigUtil picks presHttpsPort or presHttpPort on each call,
     * with null returned on any exception.
     */
    public String getPresenceServerString() {
        try {
            return IpAddressHelp.getOnlyIpString(presIpAddress) + ":" + ValueExchangeUtil.getUnsignedByte((PnasConfigUtil.getInstance().getUseHttps() ? presHttpsPort : presHttpPort));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same scheme for the face recognition server, reading frsIpAddress and choosing
     * frsHttpsPort or frsHttpPort from the current https setting.
     */
    public String getFrsServerString() {
        try {
            return IpAddressHelp.getOnlyIpString(frsIpAddress) + ":" + ValueExchangeUtil.getUnsignedByte((PnasConfigUtil.getInstance().getUseHttps() ? frsHttpsPort : frsHttpPort));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the master PNAS address from its IP bytes and its single port; there is no http/https
     * choice, so the config flag has no effect. ZenlavioRegisterReject formats its redundancy
     * fields, which share these tags, the same way.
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
     * Slave counterpart of getRedundancySystemPnasMasterString, which pairs
     * redundancySystemPnasSlaveIp with redundancySystemPnasSlavePort; an exception is printed and
     * null is returned.
     */
    public String getRedundancySystemPnasSlaveString() {
        try {
            return IpAddressHelp.getOnlyIpString(redundancySystemPnasSlaveIp) + ":" + ValueExchangeUtil.getUnsignedByte(redundancySystemPnasSlavePort);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Formats the second GIS address field, tag 0xde, the same way getGisServerString formats tag
     * 0xcc; toString lists the two separately as gisServer and gisServer1.
     */
    public String getGisServer1String() {
        try {
            return IpAddressHelp.getServerString(gisServer1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The field comment says the audio RTP bytes hold both IP and port, so they go whole to
     * getServerString instead of being joined from separate fields.
     */
    public String getAudioRtpResString() {
        try {
            return IpAddressHelp.getServerString(audioRtpRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Video counterpart of getAudioRtpResString, with the same null-on-exception behaviour.
     */
    public String getVideoRtpResString() {
        try {
            return IpAddressHelp.getServerString(videoRtpRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getSubscriberUid() {
        return subscriberUid;
    }

    public void setSubscriberUid(String subscriberUid) {
        this.subscriberUid = subscriberUid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmergencyUid() {
        return emergencyUid;
    }

    public void setEmergencyUid(String emergencyUid) {
        this.emergencyUid = emergencyUid;
    }

    public String getEmergencyGroupUid() {
        return emergencyGroupUid;
    }

    public void setEmergencyGroupUid(String emergencyGroupUid) {
        this.emergencyGroupUid = emergencyGroupUid;
    }

    public Byte getStunStatus() {
        return stunStatus;
    }

    public void setStunStatus(Byte stunStatus) {
        this.stunStatus = stunStatus;
    }

    /**
     * Returns the stored array itself, so changes to it change this message; getGisServerString
     * gives the formatted form.
     */
    public byte[] getGisServer() {
        return gisServer;
    }

    public void setGisServer(byte[] gisServer) {
        this.gisServer = gisServer;
    }

    public String getDefaultPucUid() {
        return defaultPucUid;
    }

    public void setDefaultPucUid(String defaultPucUid) {
        this.defaultPucUid = defaultPucUid;
    }

    public String getDutyReportUid() {
        return dutyReportUid;
    }

    public void setDutyReportUid(String dutyReportUid) {
        this.dutyReportUid = dutyReportUid;
    }

    public String getEmergencyAlarmUid() {
        return emergencyAlarmUid;
    }

    public void setEmergencyAlarmUid(String emergencyAlarmUid) {
        this.emergencyAlarmUid = emergencyAlarmUid;
    }

    public Byte getDialingRule() {
        return dialingRule;
    }

    public void setDialingRule(Byte dialingRule) {
        this.dialingRule = dialingRule;
    }

    public byte[] getGisServer1() {
        return gisServer1;
    }

    public void setGisServer1(byte[] gisServer1) {
        this.gisServer1 = gisServer1;
    }

    public Byte getPriority() {
        return priority;
    }

    public void setPriority(Byte priority) {
        this.priority = priority;
    }

    public Byte getRegroupFlag() {
        return regroupFlag;
    }

    public void setRegroupFlag(Byte regroupFlag) {
        this.regroupFlag = regroupFlag;
    }

    public Byte getAudioTrafficMode() {
        return audioTrafficMode;
    }

    public void setAudioTrafficMode(Byte audioTrafficMode) {
        this.audioTrafficMode = audioTrafficMode;
    }

    public byte[] getAudioRtpRes() {
        return audioRtpRes;
    }

    public void setAudioRtpRes(byte[] audioRtpRes) {
        this.audioRtpRes = audioRtpRes;
    }

    public byte[] getVideoRtpRes() {
        return videoRtpRes;
    }

    public void setVideoRtpRes(byte[] videoRtpRes) {
        this.videoRtpRes = videoRtpRes;
    }

    /**
     * Returns the raw Short; toString instead shows the value after it passes through
     * ValueExchangeUtil.getUnsignedByte.
     */
    public Short getKeepAliveTime() {
        return keepAliveTime;
    }

    public void setKeepAliveTime(Short keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    public Byte getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(Byte encryptType) {
        this.encryptType = encryptType;
    }

    public Byte getEncryptAlgorithm() {
        return encryptAlgorithm;
    }

    public void setEncryptAlgorithm(Byte encryptAlgorithm) {
        this.encryptAlgorithm = encryptAlgorithm;
    }

    public Byte getGpsMap() {
        return gpsMap;
    }

    public void setGpsMap(Byte gpsMap) {
        this.gpsMap = gpsMap;
    }

    public Byte getLocationType() {
        return locationType;
    }

    public void setLocationType(Byte locationType) {
        this.locationType = locationType;
    }

    public Byte getPersonContactSwitch() {
        return personContactSwitch;
    }

    public void setPersonContactSwitch(Byte personContactSwitch) {
        this.personContactSwitch = personContactSwitch;
    }

    public Short getPresHttpPort() {
        return presHttpPort;
    }

    /**
     * getPresenceServerString reads only one of presHttpPort and presHttpsPort, chosen by the
     * https flag when that getter runs. Setting only one port can therefore leave the formatted
     * address using the other one, which is still null.
     */
    public void setPresHttpPort(Short presHttpPort) {
        this.presHttpPort = presHttpPort;
    }

    public Short getPresHttpsPort() {
        return presHttpsPort;
    }

    public void setPresHttpsPort(Short presHttpsPort) {
        this.presHttpsPort = presHttpsPort;
    }

    public byte[] getPresIpAddress() {
        return presIpAddress;
    }

    public void setPresIpAddress(byte[] presIpAddress) {
        this.presIpAddress = presIpAddress;
    }

    public Short getLogHttpPort() {
        return logHttpPort;
    }

    /**
     * As with the presence ports, getLogServerString reads either this port or logHttpsPort,
     * depending on the https setting when it is called.
     */
    public void setLogHttpPort(Short logHttpPort) {
        this.logHttpPort = logHttpPort;
    }

    public Short getLogHttpsPort() {
        return logHttpsPort;
    }

    public void setLogHttpsPort(Short logHttpsPort) {
        this.logHttpsPort = logHttpsPort;
    }

    public byte[] getLogIpAddress() {
        return logIpAddress;
    }

    public void setLogIpAddress(byte[] logIpAddress) {
        this.logIpAddress = logIpAddress;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public Short getFrsHttpPort() {
        return frsHttpPort;
    }

    /**
     * getFrsServerString reads this port only when the https setting is off; otherwise it uses
     * frsHttpsPort.
     */
    public void setFrsHttpPort(Short frsHttpPort) {
        this.frsHttpPort = frsHttpPort;
    }

    public Short getFrsHttpsPort() {
        return frsHttpsPort;
    }

    public void setFrsHttpsPort(Short frsHttpsPort) {
        this.frsHttpsPort = frsHttpsPort;
    }

    public byte[] getFrsIpAddress() {
        return frsIpAddress;
    }

    public void setFrsIpAddress(byte[] frsIpAddress) {
        this.frsIpAddress = frsIpAddress;
    }

    /**
     * realmName carries index 34 while uidType, declared after it, carries 33, so the order of the
     * fields in the source does not follow their index.
     */
    public String getRealmName() {
        return realmName;
    }

    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }

    public Byte getUidType() {
        return uidType;
    }

    public void setUidType(Byte uidType) {
        this.uidType = uidType;
    }

    public Byte getPersonContactPolicy() {
        return personContactPolicy;
    }

    public void setPersonContactPolicy(Byte personContactPolicy) {
        this.personContactPolicy = personContactPolicy;
    }

    public Byte getPdtSysSwitch() {
        return pdtSysSwitch;
    }

    public void setPdtSysSwitch(Byte pdtSysSwitch) {
        this.pdtSysSwitch = pdtSysSwitch;
    }

    /**
     * Unlike the log, presence and FRS getters, the KMS address always uses kmsHttpsPort, whatever
     * the https setting. It has no String suffix, and this class has no setter for the KMS IP or
     * port.
     */
    public String getKmsServer() {
        try {
            return IpAddressHelp.getOnlyIpString(kmsIpAddress) + ":" + ValueExchangeUtil.getUnsignedByte(kmsHttpsPort);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Byte getEncryptSwitch() {
        return encryptSwitch;
    }

    public void setEncryptSwitch(Byte encryptSwitch) {
        this.encryptSwitch = encryptSwitch;
    }

    /**
     * Wraps the raw bytes in a new AmbeParameterHelp on every call, so repeated calls return
     * distinct objects; returns null when no parameter bytes are stored.
     */
    public AmbeParameterHelp getAmbeParameter() {
        if (ambeParameter == null) {
            return null;
        }
        return new AmbeParameterHelp(ambeParameter);
    }

    /**
     * Stores whatever getData() returns from the helper, so the argument must not be null: a null
     * helper throws NullPointerException here instead of clearing the field.
     */
    public void setAmbeParameter(AmbeParameterHelp ambeParameterHelp) {
        this.ambeParameter = ambeParameterHelp.getData();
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

    public String getQuickCallNum() {
        return quickCallNum;
    }

    public void setQuickCallNum(String quickCallNum) {
        this.quickCallNum = quickCallNum;
    }

    public byte[] getAccountPermission() {
        return accountPermission;
    }

    /**
     * Stores the array reference as given; toString later passes it to
     * AccountPermissionUtil.toString.
     */
    public void setAccountPermission(byte[] accountPermission) {
        this.accountPermission = accountPermission;
    }

    /**
     * Returns the primitive timestamp, which is 0 when it was never filled.
     */
    public long getMsgTimeStamp() {
        return msgTimestamp;
    }

    @Override
    public String toString() {
        // Builds a one-line dump that mixes raw values with formatted addresses. The server fields
        // go through the formatting getters, so an address that fails to format shows as null
        // instead of stopping toString, and the log, presence and FRS entries depend on the
        // current https setting. getAmbeParameter adds the helper's own text, and TLVMsg's
        // toString is appended at the end.
        return "ZenlavioRegisterAccept{" +
                "subscriberUid='" + subscriberUid + '\'' +
                ", userName='" + userName + '\'' +
                ", emergencyUid='" + emergencyUid + '\'' +
                ", emergencyGroupUid='" + emergencyGroupUid + '\'' +
                ", stunStatus=" + stunStatus +
                ", gisServer=" + getGisServerString() +
                ", logServer=" + getLogServerString() +
                ", presenceServer=" + getPresenceServerString() +
                ", frsServer=" + getFrsServerString() +
                ", defaultPucUid='" + defaultPucUid + '\'' +
                ", dutyReportUid='" + dutyReportUid + '\'' +
                ", emergencyAlarmUid='" + emergencyAlarmUid + '\'' +
                ", dialingRule=" + dialingRule +
                ", gisServer1=" + getGisServer1String() +
                ", priority=" + priority +
                ", regroupFlag=" + regroupFlag +
                ", audioTrafficMode=" + audioTrafficMode +
                ", audioRtpRes=" + getAudioRtpResString() +
                ", videoRtpRes=" + getVideoRtpResString() +
                ", keepAliveTime=" + ValueExchangeUtil.getUnsignedByte(keepAliveTime) +
                ", encryptType=" + encryptType +
                ", encryptAlgorithm=" + encryptAlgorithm +
                ", gpsMap=" + gpsMap +
                ", locationType=" + locationType +
                ", personContactSwitch=" + personContactSwitch +
                ", businessId=" + businessId +
                ", uidType=" + uidType +
                ", realmName=" + realmName +
                ", redundancySystemPnasMaster=" + getRedundancySystemPnasMasterString() +
                ", redundancySystemPnasSlave=" + getRedundancySystemPnasSlaveString() +
                ", personContactPolicy=" + personContactPolicy +
                ", pdtSysSwitch=" + pdtSysSwitch +
                ", kmsServer=" + getKmsServer() +
                ", encryptSwitch=" + encryptSwitch +
                ", ambeParameter=" + getAmbeParameter() +
                ", localRealm=" + getLocalRealm() +
                ", peerRealm=" + getPeerRealm() +
                ", quickCallNum='" + quickCallNum + '\'' +
                ", accountPermission=" + AccountPermissionUtil.toString(getAccountPermission()) +
                ", msgTimestamp=" + msgTimestamp +
                "} " + super.toString();
    }
}

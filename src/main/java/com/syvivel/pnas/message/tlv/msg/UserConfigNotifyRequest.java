/*
 * Carries the per-user configuration sent as message type 0x72: several UTF-8 identifiers, a run
 * of single-byte switches and flags, a KMS address and port, AMBE parameter bytes, a quick call
 * number and account permission bytes. Most fields use plain getters and setters. kmsIpAddress and
 * kmsHttpsPort have no accessors of their own and are exposed only joined together by
 * getKmsServer. ambeParameter is held as raw bytes and reaches callers only through the
 * AmbeParameterHelp wrapper. toString uses these derived views instead of printing the raw fields.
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

@TLVMsgBean(type = 0x72)
public class UserConfigNotifyRequest extends TLVMsg {


    public UserConfigNotifyRequest() {
    }

    public UserConfigNotifyRequest(int transactionIdentity) {
        super(transactionIdentity);
    }


    /**
     * Each tagged field here has an index from 1 to 20 with no gaps or repeats and a distinct tag.
     * Every String field declares UTF_8 as its charset.
     */
    @TLVField(index = 1, tag = 0x4c, charset = TLVCharset.UTF_8)
    private String subscriberUid;


    @TLVField(index = 2, tag = 0x2d, charset = TLVCharset.UTF_8)
    private String userName;

    @TLVField(index = 3, tag = 0x0b, charset = TLVCharset.UTF_8)
    private String emergencyUid;

    @TLVField(index = 4, tag = 0x31, charset = TLVCharset.UTF_8)
    private String emergencyGroupUid;

    @TLVField(index = 5, tag = 0xea, charset = TLVCharset.UTF_8)
    private String emergencyAlarmUid;

    @TLVField(index = 6, tag = 0xe8, charset = TLVCharset.UTF_8)
    private String defaultPucUid;

    @TLVField(index = 7, tag = 0xe9, charset = TLVCharset.UTF_8)
    private String dutyReportUid;

    /**
     * The byte settings from here through organizeSwitch are boxed Bytes, so each is null when
     * unset. toString prints them as signed decimal, so 0xff shows as -1, unlike the hex used for
     * cause in the response messages.
     */
    @TLVField(index = 8, tag = 0x22)
    private Byte priority;

    @TLVField(index = 9, tag = 0x41)
    private Byte regroupFlag;

    @TLVField(index = 10, tag = 0x43)
    private Byte encryptType;

    @TLVField(index = 11, tag = 0x44)
    private Byte encryptAlgorithm;

    @TLVField(index = 12, tag = 0x72)
    private Byte personContactPolicy;

    @TLVField(index = 13, tag = 0x88)
    private Byte encryptSwitch;

    @TLVField(index = 14, tag = 0x83)
    private Byte pdtSysSwitch;

    @TLVField(index = 15, tag = 0x89)
    private Byte organizeSwitch;

    /**
     * Has no getter or setter. It is read only by getKmsServer, which formats it through
     * IpAddressHelp.getOnlyIpString.
     */
    @TLVField(index = 16, tag = 0x84)
    private byte[] kmsIpAddress;

    /**
     * Used only by getKmsServer, which passes it to ValueExchangeUtil.getUnsignedByte to build the
     * port text.
     */
    @TLVField(index = 17, tag = 0x85)
    private Short kmsHttpsPort;

    /**
     * Kept as raw bytes. getAmbeParameter wraps them in an AmbeParameterHelp, and setAmbeParameter
     * stores the helper's getData result.
     */
    @TLVField(index = 18, tag = 0x81)
    private byte[] ambeParameter;

    /**
     * This tag and 0x123 below are larger than 0xff, so these two tags do not fit in a single
     * byte, unlike every other tag in this class.
     */
    @TLVField(index = 19, tag = 0x122, charset = TLVCharset.UTF_8)
    private String quickCallNum;

    /**
     * Opaque permission bytes. Only toString interprets them, through AccountPermissionUtil.
     */
    @TLVField(index = 20, tag = 0x123)
    private byte[] accountPermission;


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

    public String getEmergencyAlarmUid() {
        return emergencyAlarmUid;
    }

    public void setEmergencyAlarmUid(String emergencyAlarmUid) {
        this.emergencyAlarmUid = emergencyAlarmUid;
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

    public Byte getPersonContactPolicy() {
        return personContactPolicy;
    }

    public void setPersonContactPolicy(Byte personContactPolicy) {
        this.personContactPolicy = personContactPolicy;
    }

    public Byte getEncryptSwitch() {
        return encryptSwitch;
    }

    public void setEncryptSwitch(Byte encryptSwitch) {
        this.encryptSwitch = encryptSwitch;
    }

    public Byte getPdtSysSwitch() {
        return pdtSysSwitch;
    }

    public void setPdtSysSwitch(Byte pdtSysSwitch) {
        this.pdtSysSwitch = pdtSysSwitch;
    }

    public Byte getOrganizeSwitch() {
        return organizeSwitch;
    }

    public void setOrganizeSwitch(Byte organizeSwitch) {
        this.organizeSwitch = organizeSwitch;
    }

    /**
     * Builds the text "address:port" from the two KMS fields. It returns null when no address
     * bytes are held, and also when either conversion throws, since the exception is printed and
     * not rethrown; callers such as toString therefore never see it.
     */
    public String getKmsServer() {
        if (this.kmsIpAddress == null) {
            return null;
        }

        try {
            return IpAddressHelp.getOnlyIpString(this.kmsIpAddress) + ":" + ValueExchangeUtil.getUnsignedByte(this.kmsHttpsPort);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a new wrapper on each call, and returns null when no parameter bytes are stored.
     */
    public AmbeParameterHelp getAmbeParameter() {
        if (this.ambeParameter == null) {
            return null;
        }
        return new AmbeParameterHelp(this.ambeParameter);
    }

    /**
     * information must not be null, because getData is called on it directly. This setter
     * therefore cannot be used to clear the field.
     */
    public void setAmbeParameter(AmbeParameterHelp information) {
        this.ambeParameter = information.getData();
    }

    public String getQuickCallNum() {
        return quickCallNum;
    }

    public void setQuickCallNum(String quickCallNum) {
        this.quickCallNum = quickCallNum;
    }

    /**
     * Both accessors hand the array over by reference with no copy taken, so later edits by either
     * side affect this message.
     */
    public byte[] getAccountPermission() {
        return accountPermission;
    }

    public void setAccountPermission(byte[] accountPermission) {
        this.accountPermission = accountPermission;
    }


    /**
     * The KMS server, AMBE parameter and account permission parts come from getKmsServer,
     * getAmbeParameter and AccountPermissionUtil.toString. Concatenating the raw arrays would
     * print only their type and identity hash.
     */
    @Override
    public String toString() {
        return "UserConfigNotifyRequest{" +
                "subscriberUid='" + subscriberUid + '\'' +
                ", userName='" + userName + '\'' +
                ", emergencyUid='" + emergencyUid + '\'' +
                ", emergencyGroupUid='" + emergencyGroupUid + '\'' +
                ", emergencyAlarmUid='" + emergencyAlarmUid + '\'' +
                ", defaultPucUid='" + defaultPucUid + '\'' +
                ", dutyReportUid='" + dutyReportUid + '\'' +
                ", priority=" + priority +
                ", regroupFlag=" + regroupFlag +
                ", encryptType=" + encryptType +
                ", encryptAlgorithm=" + encryptAlgorithm +
                ", personContactPolicy=" + personContactPolicy +
                ", encryptSwitch=" + encryptSwitch +
                ", pdtSysSwitch=" + pdtSysSwitch +
                ", organizeSwitch=" + organizeSwitch +
                ", kmsServer=" + this.getKmsServer() +

                ", ambeParameter=" + this.getAmbeParameter() +

                ", quickCallNum='" + quickCallNum + '\'' +

                ", accountPermission=" + AccountPermissionUtil.toString(getAccountPermission()) +
                "} " + super.toString();
    }
}

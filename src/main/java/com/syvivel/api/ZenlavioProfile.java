/*
 * Carries one account profile (ids, names, registration and server address strings, phone numbers
 * and int flags) as a mutable Parcelable bean that can also be stored through a greenDAO table.
 * Parcel transport runs through writeToParcel and the Parcel constructor, which share one fixed
 * field order, and CREATOR gives Android access to that constructor. The static database helpers
 * fetch the DAO from the GreenDaoDatabaseUtil singleton on each call and treat the table as
 * holding at most one row. Reads and deletes go through unique(), while update and insert skip
 * null input and print and swallow exceptions. Column-name strings and content URIs for an
 * accounts status table sit alongside as constants.
 */
package com.syvivel.api;

import app.settings.GreenDaoDatabaseUtil;
import app.util2.LogUtil2;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syvivel.greendao.entity.ZenlavioProfileDao;

public class ZenlavioProfile implements Parcelable {
    public static final String ACCOUNTS_TABLE_NAME = "accounts";
    public static final String ACCOUNTS_STATUS_TABLE_NAME = "accounts_status";
    /**
     * Both content type strings are ZenlavioManager's base dir and item type strings with the same
     * ".account_status" suffix appended, so the list type and the single-item type differ only in
     * their base.
     */
    public static final String ACCOUNT_STATUS_CONTENT_TYPE = ZenlavioManager.BASE_DIR_TYPE + ".account_status";
    public static final String ACCOUNT_STATUS_CONTENT_ITEM_TYPE = ZenlavioManager.BASE_ITEM_TYPE + ".account_status";
    public static final Uri ACCOUNT_STATUS_URI = Uri.parse("content://com.syvivel.ocean.db.micro/accounts_status");
    /**
     * Same authority and path as ACCOUNT_STATUS_URI but with a trailing slash, so appending a row
     * id string gives a per-row path ending in accounts_status/5 for id 5.
     */
    public static final Uri ACCOUNT_STATUS_ID_URI_BASE = Uri.parse("content://com.syvivel.ocean.db.micro/accounts_status/");
    /**
     * Sentinel kept apart from the field default: a fresh profile starts with id 0, not with this
     * value.
     */
    public static final long INVALID_ID = -1;
    /**
     * Log tag passed to LogUtil2.debug by updateProfileToDB.
     */
    private static final String THIS_FILE = "ZenlavioProfile";
    /**
     * Android's Parcelable contract looks up this public static field named CREATOR to rebuild
     * instances; createFromParcel delegates to the Parcel constructor, so that constructor's read
     * order decides what comes back.
     */
    public static final Creator<ZenlavioProfile> CREATOR = new Creator<ZenlavioProfile>() {
        @Override
        public ZenlavioProfile createFromParcel(Parcel in) {
            return new ZenlavioProfile(in);
        }

        @Override
        public ZenlavioProfile[] newArray(int size) {
            // Returns an array of the requested length holding only nulls, for the framework to
            // fill.
            return new ZenlavioProfile[size];
        }
    };
    /**
     * Column-name strings, spelled independently of the Java fields: ueIP maps to "ue_ip_address"
     * and rejectCause to "server_reject_cause", and several fields such as userDomain have no
     * constant at all.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_DISPLAY_NAME = "display_name";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_REG_URI = "reg_uri";
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_STUN_STATUS = "stun_status";
    public static final String FIELD_ACCOUNT_TYPE = "account_type";
    public static final String FIELD_UE_IP_ADDRESS = "ue_ip_address";
    public static final String FIELD_UE_PORT = "ue_port";
    public static final String FIELD_REGISTER_UETYPE = "register_ue_type";
    public static final String FIELD_REGISTER_SERVICE_TYPE = "register_service_type";
    public static final String FIELD_ZENLAVIO_CAPABILITY = "zenlavio_capability";
    public static final String FIELD_EMERGENCY_NUMBER = "emergency_number";
    public static final String FIELD_EMERGENCY_GROUP_NUMBER = "emergency_group_number";
    public static final String FIELD_DIALING_RULE = "dialing_rule";
    public static final String FIELD_WWW_AUTHENTICATE = "www_authenticate";
    public static final String FIELD_ESN_AUTHENTICATE = "esn_authenticate";
    public static final String FIELD_SERVER_REJECT_CAUSE = "server_reject_cause";
    public static final String FIELD_EMERGENCY_ALARM_NUMBER = "emergency_alarm_number";
    /**
     * String fields start as "", ints at 0 and active at true, so a profile from the no-argument
     * constructor returns no null from a plain getter. The other two constructors can still store
     * null.
     */
    private long id = 0;
    private String display_name = "";
    private boolean active = true;
    private String reg_uri = "";
    private String username = "";
    private String userDomain = "";
    /**
     * Starts at StunStatus.STUN_STATUS_0, the only field default taken from a named constant.
     */
    private int stun_status = StunStatus.STUN_STATUS_0;
    private int account_type = 0;
    private String DevID = "";
    private int UEType = 0;
    private int RegisterServiceType = 0;
    private int zenlavioCapability = 0;
    private String emergencyNumber = "";
    private String emergencyGroupNumber = "";
    private String emergencyAlarmNumber = "";
    private String quickCallNumber = "";
    private String ueIP = "";
    private String uePort = "";
    private String gisServer = "";
    private String gisPort = "";
    private String logServer = "";
    private String logPort = "";
    private String presenceServer = "";
    private String presencePort = "";
    private String appversionServer = "";
    private String appversionPort = "";
    private String dutyReportServer = "";
    private String pucNumber = "";
    private String dialingRule = "";
    private String wwwAuth = "";
    private String esnAuth = "";
    private int userPasswordLimitedTime = 0;
    private int rejectCause = 0;
    private String frsServer = "";
    private String frsPort = "";
    /**
     * These five ints have no initializer and so start at 0, like the other int fields.
     */
    private int ucPriority;
    private int regroupFlag;
    private int gpsMap;
    private int encryptType;
    private int encryptAlgorithm;

    /**
     * Assigns each instance field from its positional parameter and stores the references as
     * given, so null arguments replace the "" defaults. Many neighbouring parameters share the
     * type String or int, so swapping two arguments still compiles. The parameter order also
     * differs from the Parcel order: quickCallNumber follows emergencyAlarmNumber here but is last
     * on the wire.
     */
    public ZenlavioProfile(long id, String display_name, boolean active, String reg_uri, String username, String domain, int stun_status, int account_type, String DevID,
                              int UEType, int RegisterServiceType, int zenlavioCapability, String emergencyNumber, String emergencyGroupNumber,
                              String emergencyAlarmNumber, String quickCallNumber, String ueIP, String uePort, String gisServer, String gisPort,
                              String logServer, String logPort, String presenceServer, String presencePort, String appversionServer, String appversionPort,
                              String dutyReportServer, String pucNumber, String dialingRule, String wwwAuth, String esnAuth, int ucPriority, int regroupFlag,
                              int gpsMap, int encryptType, int encryptAlgorithm,int userPasswordLimitedTime, int rejectCause, String frsServer, String frsPort) {
        super();

        this.id = id;
        this.display_name = display_name;
        this.active = active;
        this.reg_uri = reg_uri;
        this.username = username;
        this.userDomain = domain;
        this.stun_status = stun_status;
        this.account_type = account_type;
        this.DevID = DevID;
        this.UEType = UEType;
        this.RegisterServiceType = RegisterServiceType;
        this.zenlavioCapability = zenlavioCapability;
        this.emergencyNumber = emergencyNumber;
        this.emergencyGroupNumber = emergencyGroupNumber;
        this.emergencyAlarmNumber = emergencyAlarmNumber;
        this.quickCallNumber = quickCallNumber;
        this.ueIP = ueIP;
        this.uePort = uePort;
        this.gisServer = gisServer;
        this.gisPort = gisPort;
        this.logServer = logServer;
        this.logPort = logPort;
        this.presenceServer = presenceServer;
        this.presencePort = presencePort;
        this.appversionServer = appversionServer;
        this.appversionPort = appversionPort;
        this.dutyReportServer = dutyReportServer;
        this.pucNumber = pucNumber;
        this.dialingRule = dialingRule;
        this.wwwAuth = wwwAuth;
        this.esnAuth = esnAuth;
        this.ucPriority = ucPriority;
        this.regroupFlag = regroupFlag;
        this.gpsMap = gpsMap;
        this.encryptType = encryptType;
        this.encryptAlgorithm = encryptAlgorithm;
        this.userPasswordLimitedTime = userPasswordLimitedTime;
        this.rejectCause = rejectCause;
        this.frsServer = frsServer;
        this.frsPort = frsPort;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so one skipped or reordered read shifts every later value into the wrong field or
     * type. readString yields null wherever null was written.
     */
    public ZenlavioProfile(Parcel in) {
        this.id = in.readLong();
        this.display_name = in.readString();
        // Any non-zero byte counts as true; writeToParcel only ever writes 1 or 0.
        this.active = in.readByte() != 0;
        this.reg_uri = in.readString();
        this.username = in.readString();
        this.userDomain = in.readString();
        this.stun_status = in.readInt();
        this.account_type = in.readInt();
        this.DevID = in.readString();
        this.UEType = in.readInt();
        this.RegisterServiceType = in.readInt();
        this.zenlavioCapability = in.readInt();
        this.emergencyNumber = in.readString();
        this.emergencyGroupNumber = in.readString();
        this.emergencyAlarmNumber = in.readString();
        this.ueIP = in.readString();
        this.uePort = in.readString();
        this.gisServer = in.readString();
        this.gisPort = in.readString();
        this.logServer = in.readString();
        this.logPort = in.readString();
        this.presenceServer = in.readString();
        this.presencePort = in.readString();
        this.appversionServer = in.readString();
        this.appversionPort = in.readString();
        this.dutyReportServer = in.readString();
        this.pucNumber = in.readString();
        this.dialingRule = in.readString();
        this.wwwAuth = in.readString();
        this.esnAuth = in.readString();
        this.ucPriority = in.readInt();
        this.regroupFlag = in.readInt();
        this.gpsMap = in.readInt();
        this.encryptType = in.readInt();
        this.encryptAlgorithm = in.readInt();
        this.userPasswordLimitedTime = in.readInt();
        this.rejectCause = in.readInt();
        this.frsServer = in.readString();
        this.frsPort = in.readString();
        // quickCallNumber is read last, after frsPort, matching its last-place write. A new field
        // added at this same end of both methods leaves every earlier position unchanged.
        this.quickCallNumber = in.readString();
    }

    /**
     * Leaves every field at its initializer: empty strings, active true, id and ints 0, and stun
     * status STUN_STATUS_0.
     */
    public ZenlavioProfile() {
        super();
    }

    @Override
    public int describeContents() {
        // 0 declares no special objects such as file descriptors in the flattened form; every
        // field written is a primitive or a String.
        return 0;
    }

    /**
     * Must stay the mirror image of ZenlavioProfile(Parcel): same fields, same types, same order.
     * flags are ignored, so the output does not vary with how the parcel is used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.display_name);
        // The boolean travels as one byte, 1 for true and 0 for false, which the Parcel
        // constructor turns back with its != 0 test.
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeString(this.reg_uri);
        dest.writeString(this.username);
        dest.writeString(this.userDomain);
        dest.writeInt(this.stun_status);
        dest.writeInt(this.account_type);
        dest.writeString(this.DevID);
        dest.writeInt(this.UEType);
        dest.writeInt(this.RegisterServiceType);
        dest.writeInt(this.zenlavioCapability);
        dest.writeString(this.emergencyNumber);
        dest.writeString(this.emergencyGroupNumber);
        dest.writeString(this.emergencyAlarmNumber);
        dest.writeString(this.ueIP);
        dest.writeString(this.uePort);
        dest.writeString(this.gisServer);
        dest.writeString(this.gisPort);
        dest.writeString(this.logServer);
        dest.writeString(this.logPort);
        dest.writeString(this.presenceServer);
        dest.writeString(this.presencePort);
        dest.writeString(this.appversionServer);
        dest.writeString(this.appversionPort);
        dest.writeString(this.dutyReportServer);
        dest.writeString(this.pucNumber);
        dest.writeString(this.dialingRule);
        dest.writeString(this.wwwAuth);
        dest.writeString(this.esnAuth);
        dest.writeInt(this.ucPriority);
        dest.writeInt(this.regroupFlag);
        dest.writeInt(this.gpsMap);
        dest.writeInt(this.encryptType);
        dest.writeInt(this.encryptAlgorithm);
        dest.writeInt(this.userPasswordLimitedTime);
        dest.writeInt(this.rejectCause);
        dest.writeString(this.frsServer);
        dest.writeString(this.frsPort);
        dest.writeString(this.quickCallNumber);
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    // Falls back to the user name when no display name is set
    public String getDisplay_name() {
        // TextUtils.isEmpty is true for both null and "", so either one falls back. For example,
        // display_name "" with username "1001" returns "1001". When both are empty the username
        // value itself is returned, which may be null.
        return TextUtils.isEmpty(this.display_name) ? this.username : this.display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getReg_uri() {
        return this.reg_uri;
    }

    public void setReg_uri(String reg_uri) {
        this.reg_uri = reg_uri;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getStun_status() {
        return this.stun_status;
    }

    public void setStun_status(int stun_status) {
        this.stun_status = stun_status;
    }

    public int getAccount_type() {
        return this.account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public String getDevID() {
        return this.DevID;
    }

    public void setDevID(String devID) {
        this.DevID = devID;
    }

    public int getUEType() {
        return this.UEType;
    }

    public void setUEType(int UEType) {
        this.UEType = UEType;
    }

    public int getRegisterServiceType() {
        return this.RegisterServiceType;
    }

    public void setRegisterServiceType(int registerServiceType) {
        this.RegisterServiceType = registerServiceType;
    }

    public int getZenlavioCapability() {
        return this.zenlavioCapability;
    }

    public void setZenlavioCapability(int zenlavioCapability) {
        this.zenlavioCapability = zenlavioCapability;
    }

    public String getEmergencyNumber() {
        return this.emergencyNumber;
    }

    public void setEmergencyNumber(String emergencyNumber) {
        this.emergencyNumber = emergencyNumber;
    }

    public String getEmergencyGroupNumber() {
        return this.emergencyGroupNumber;
    }

    public void setEmergencyGroupNumber(String emergencyGroupNumber) {
        this.emergencyGroupNumber = emergencyGroupNumber;
    }

    public String getEmergencyAlarmNumber() {
        return this.emergencyAlarmNumber;
    }

    public void setEmergencyAlarmNumber(String emergencyAlarmNumber) {
        this.emergencyAlarmNumber = emergencyAlarmNumber;
    }

    public String getQuickCallNumber() {
        return quickCallNumber;
    }

    public void setQuickCallNumber(String quickCallNumber) {
        this.quickCallNumber = quickCallNumber;
    }

    public String getUeIP() {
        return this.ueIP;
    }

    public void setUeIP(String ueIP) {
        this.ueIP = ueIP;
    }

    public String getUePort() {
        return this.uePort;
    }

    public void setUePort(String uePort) {
        this.uePort = uePort;
    }

    public String getGisServer() {
        return this.gisServer;
    }

    public void setGisServer(String gisServer) {
        this.gisServer = gisServer;
    }

    public String getGisPort() {
        return this.gisPort;
    }

    public void setGisPort(String gisPort) {
        this.gisPort = gisPort;
    }

    public String getLogServer() {
        return this.logServer;
    }

    public void setLogServer(String logServer) {
        this.logServer = logServer;
    }

    public String getLogPort() {
        return this.logPort;
    }

    public void setLogPort(String logPort) {
        this.logPort = logPort;
    }

    public String getPresenceServer() {
        return this.presenceServer;
    }

    public void setPresenceServer(String presenceServer) {
        this.presenceServer = presenceServer;
    }

    public String getPresencePort() {
        return this.presencePort;
    }

    public void setPresencePort(String presencePort) {
        this.presencePort = presencePort;
    }

    public String getAppversionServer() {
        return this.appversionServer;
    }

    public void setAppversionServer(String appversionServer) {
        this.appversionServer = appversionServer;
    }

    public String getAppversionPort() {
        return this.appversionPort;
    }

    public void setAppversionPort(String appversionPort) {
        this.appversionPort = appversionPort;
    }

    public String getDutyReportServer() {
        return this.dutyReportServer;
    }

    public void setDutyReportServer(String dutyReportServer) {
        this.dutyReportServer = dutyReportServer;
    }

    public String getPucNumber() {
        return this.pucNumber;
    }

    public void setPucNumber(String pucNumber) {
        this.pucNumber = pucNumber;
    }

    public String getDialingRule() {
        return this.dialingRule;
    }

    public void setDialingRule(String dialingRule) {
        this.dialingRule = dialingRule;
    }

    public String getWwwAuth() {
        return this.wwwAuth;
    }

    public void setWwwAuth(String wwwAuth) {
        this.wwwAuth = wwwAuth;
    }

    public String getEsnAuth() {
        return this.esnAuth;
    }

    public void setEsnAuth(String esnAuth) {
        this.esnAuth = esnAuth;
    }

    public int getRejectCause() {
        return this.rejectCause;
    }

    public void setRejectCause(int rejectCause) {
        this.rejectCause = rejectCause;
    }

    /**
     * Returns the same field as isActive, so the two getters always agree.
     */
    public boolean getActive() {
        return this.active;
    }

    public String getUserDomain() {
        return this.userDomain;
    }

    /**
     * Stored in userDomain; the full constructor's parameter and the toString label call it
     * domain.
     */
    public void setUserDomain(String domain) {
        this.userDomain = domain;
    }

    public int getUcPriority() {
        return this.ucPriority;
    }

    public void setUcPriority(int ucPriority) {
        this.ucPriority = ucPriority;
    }

    public int getRegroupFlag() {
        return this.regroupFlag;
    }

    public void setRegroupFlag(int regroupFlag) {
        this.regroupFlag = regroupFlag;
    }

    public int getGpsMap() {
        return this.gpsMap;
    }

    public void setGpsMap(int gpsMap) {
        this.gpsMap = gpsMap;
    }

    public int getEncryptType() {
        return this.encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public int getEncryptAlgorithm() {
        return this.encryptAlgorithm;
    }

    public void setEncryptAlgorithm(int encryptAlgorithm) {
        this.encryptAlgorithm = encryptAlgorithm;
    }

    public int getUserPasswordLimitedTime() {
        return this.userPasswordLimitedTime;
    }

    public void setUserPasswordLimitedTime(int userPasswordLimitedTime) {
        this.userPasswordLimitedTime = userPasswordLimitedTime;
    }

    /**
     * Builds an unfiltered query over the whole table. greenDAO's unique() returns null for an
     * empty table and throws if more than one row exists, so callers get the single profile, null,
     * or an exception.
     */
    public static ZenlavioProfile queryZenlavioProfileFromDB() {
        ZenlavioProfileDao zenlavioProfileDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioProfileDao();

        return zenlavioProfileDao.queryBuilder().build().unique();
    }

    /**
     * Looks up the row the same way as queryZenlavioProfileFromDB and deletes it only if one is
     * present. There is no try block here, so a unique() failure on several rows propagates to the
     * caller, unlike in the update and insert helpers.
     */
    public static void DeleteProfileFromDB() {
        ZenlavioProfileDao zenlavioProfileDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioProfileDao();
        ZenlavioProfile zenlavioProfile = zenlavioProfileDao.queryBuilder().build().unique();
        if (zenlavioProfile != null) {
            zenlavioProfileDao.delete(zenlavioProfile);
        }
    }

    /**
     * greenDAO update writes the entity over the existing row matched by its key, so the profile
     * passed in must carry that row's key. Both debug lines are logged even when the input is null
     * or the update fails.
     */
    public static void updateProfileToDB(ZenlavioProfile zenlavioProfile) {
        LogUtil2.debug(THIS_FILE, "updateProfileToDB");
        if(zenlavioProfile != null) {
            try {
                ZenlavioProfileDao zenlavioProfileDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioProfileDao();
                zenlavioProfileDao.update(zenlavioProfile);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        LogUtil2.debug(THIS_FILE, "updateProfileToDB end");
    }

    /**
     * Same contract as updateProfileToDB: null is ignored and failures are printed and swallowed.
     * Together with the single-row assumption in queryZenlavioProfileFromDB, a second insert makes
     * later unique() lookups throw.
     */
    public static void insertProfileToDB(ZenlavioProfile zenlavioProfile) {
        if(zenlavioProfile != null) {
            try {
                ZenlavioProfileDao zenlavioProfileDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioProfileDao();
                zenlavioProfileDao.insert(zenlavioProfile);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public String getFrsServer() {
        return frsServer;
    }

    public void setFrsServer(String frsServer) {
        this.frsServer = frsServer;
    }

    public String getFrsPort() {
        return frsPort;
    }

    public void setFrsPort(String frsPort) {
        this.frsPort = frsPort;
    }

    /**
     * Prints the raw display_name field rather than getDisplay_name()'s fallback, and labels
     * userDomain as domain. It omits quickCallNumber, ucPriority, regroupFlag, gpsMap,
     * encryptType, encryptAlgorithm and userPasswordLimitedTime, so two profiles differing only
     * there print alike.
     */
    @Override
    public String toString() {
        return "ZenlavioProfile{" +
                "id=" + id +
                ", display_name='" + display_name + '\'' +
                ", active=" + active +
                ", reg_uri='" + reg_uri + '\'' +
                ", username='" + username + '\'' +
                ", domain='" + userDomain + '\'' +
                ", stun_status=" + stun_status +
                ", account_type=" + account_type +
                ", DevID='" + DevID + '\'' +
                ", UEType=" + UEType +
                ", RegisterServiceType=" + RegisterServiceType +
                ", zenlavioCapability=" + zenlavioCapability +
                ", emergencyNumber='" + emergencyNumber + '\'' +
                ", emergencyGroupNumber='" + emergencyGroupNumber + '\'' +
                ", emergencyAlarmNumber='" + emergencyAlarmNumber + '\'' +
                ", ueIP='" + ueIP + '\'' +
                ", uePort='" + uePort + '\'' +
                ", gisServer='" + gisServer + '\'' +
                ", gisPort='" + gisPort + '\'' +
                ", logServer='" + logServer + '\'' +
                ", logPort='" + logPort + '\'' +
                ", presenceServer='" + presenceServer + '\'' +
                ", presencePort='" + presencePort + '\'' +
                ", appversionServer='" + appversionServer + '\'' +
                ", appversionPort='" + appversionPort + '\'' +
                ", dutyReportServer='" + dutyReportServer + '\'' +
                ", pucNumber='" + pucNumber + '\'' +
                ", dialingRule='" + dialingRule + '\'' +
                ", wwwAuth='" + wwwAuth + '\'' +
                ", esnAuth='" + esnAuth + '\'' +
                ", rejectCause=" + rejectCause +
                ", frsServer='" + frsServer + '\'' +
                ", frsPort='" + frsPort + '\'' +
                '}';
    }


    /**
     * Int constants for the stun_status field; the private constructor keeps this holder from
     * being instantiated.
     */
    public static class StunStatus {
        public static final int STUN_STATUS_0 = 0;
        public static final int STUN_STATUS_1 = 1;
        public static final int STUN_STATUS_2 = 2;

        private StunStatus() {
        }
    }


}

/*
 * Maps ZenlavioProfile objects to rows of the forty-column ZENLAVIO_PROFILE table through
 * greenDAO's AbstractDao. Unlike the other tables here, the key is a primitive long id that the
 * caller supplies: it is always bound, never null, and _id has no AUTOINCREMENT. bindValues writes
 * the fields to statement parameters 1 to 40 in column order, skipping null strings, and
 * readEntity reads cursor columns offset to offset plus 39 back, with active stored as a 0 or 1
 * integer. Properties ordinals, createTable order, bind indices and read indices all map by
 * position and must change together; hasKey cannot answer for a primitive key and throws.
 */
package com.syvivel.greendao.entity;

import app.db.dao.AppDaoSession;
import com.syvivel.api.ZenlavioProfile;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
  * DAO for table "ZENLAVIO_PROFILE".
*/
public class ZenlavioProfileDao extends AbstractDao<ZenlavioProfile, Long> {

    /**
     * Must match the quoted name in createTable and dropTable, which spell it out as literals.
     */
    public static final String TABLENAME = "ZENLAVIO_PROFILE";

    /**
     * Properties of entity ZenlavioProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id uses long.class, not Long, so every profile carries a key value; one never set is 0
         * and is stored as 0.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Display_name = new Property(1, String.class, "display_name", false, "DISPLAY_NAME");
        /**
         * Active is a Java boolean kept in an INTEGER NOT NULL column as 1 for true and 0 for
         * false.
         */
        public final static Property Active = new Property(2, boolean.class, "active", false, "ACTIVE");
        public final static Property Reg_uri = new Property(3, String.class, "reg_uri", false, "REG_URI");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property UserDomain = new Property(5, String.class, "userDomain", false, "USER_DOMAIN");
        public final static Property Stun_status = new Property(6, int.class, "stun_status", false, "STUN_STATUS");
        public final static Property Account_type = new Property(7, int.class, "account_type", false, "ACCOUNT_TYPE");
        /**
         * The DevID and UEType property names keep their odd casing, while their columns are
         * DEV_ID and UETYPE; queries should take column names from these Properties rather than
         * build them from the field names.
         */
        public final static Property DevID = new Property(8, String.class, "DevID", false, "DEV_ID");
        public final static Property UEType = new Property(9, int.class, "UEType", false, "UETYPE");
        public final static Property RegisterServiceType = new Property(10, int.class, "RegisterServiceType", false, "REGISTER_SERVICE_TYPE");
        public final static Property ZenlavioCapability = new Property(11, int.class, "zenlavioCapability", false, "ZENLAVIO_CAPABILITY");
        public final static Property EmergencyNumber = new Property(12, String.class, "emergencyNumber", false, "EMERGENCY_NUMBER");
        public final static Property EmergencyGroupNumber = new Property(13, String.class, "emergencyGroupNumber", false, "EMERGENCY_GROUP_NUMBER");
        public final static Property EmergencyAlarmNumber = new Property(14, String.class, "emergencyAlarmNumber", false, "EMERGENCY_ALARM_NUMBER");
        public final static Property QuickCallNumber = new Property(15, String.class, "quickCallNumber", false, "QUICK_CALL_NUMBER");
        /**
         * IP and port values are held as String and stored as TEXT, so nothing in this mapping
         * checks that a port is numeric or in range.
         */
        public final static Property UeIP = new Property(16, String.class, "ueIP", false, "UE_IP");
        public final static Property UePort = new Property(17, String.class, "uePort", false, "UE_PORT");
        public final static Property GisServer = new Property(18, String.class, "gisServer", false, "GIS_SERVER");
        public final static Property GisPort = new Property(19, String.class, "gisPort", false, "GIS_PORT");
        public final static Property LogServer = new Property(20, String.class, "logServer", false, "LOG_SERVER");
        public final static Property LogPort = new Property(21, String.class, "logPort", false, "LOG_PORT");
        public final static Property PresenceServer = new Property(22, String.class, "presenceServer", false, "PRESENCE_SERVER");
        public final static Property PresencePort = new Property(23, String.class, "presencePort", false, "PRESENCE_PORT");
        public final static Property AppversionServer = new Property(24, String.class, "appversionServer", false, "APPVERSION_SERVER");
        public final static Property AppversionPort = new Property(25, String.class, "appversionPort", false, "APPVERSION_PORT");
        public final static Property DutyReportServer = new Property(26, String.class, "dutyReportServer", false, "DUTY_REPORT_SERVER");
        public final static Property PucNumber = new Property(27, String.class, "pucNumber", false, "PUC_NUMBER");
        public final static Property DialingRule = new Property(28, String.class, "dialingRule", false, "DIALING_RULE");
        public final static Property WwwAuth = new Property(29, String.class, "wwwAuth", false, "WWW_AUTH");
        public final static Property EsnAuth = new Property(30, String.class, "esnAuth", false, "ESN_AUTH");
        /**
         * UcPriority through RejectCause, ordinals 31 to 37, form one run of primitive ints with
         * NOT NULL columns, bound together at parameters 32 to 38.
         */
        public final static Property UcPriority = new Property(31, int.class, "ucPriority", false, "UC_PRIORITY");
        public final static Property RegroupFlag = new Property(32, int.class, "regroupFlag", false, "REGROUP_FLAG");
        public final static Property GpsMap = new Property(33, int.class, "gpsMap", false, "GPS_MAP");
        public final static Property EncryptType = new Property(34, int.class, "encryptType", false, "ENCRYPT_TYPE");
        public final static Property EncryptAlgorithm = new Property(35, int.class, "encryptAlgorithm", false, "ENCRYPT_ALGORITHM");
        public final static Property UserPasswordLimitedTime = new Property(36, int.class, "userPasswordLimitedTime", false, "USER_PASSWORD_LIMITED_TIME");
        public final static Property RejectCause = new Property(37, int.class, "rejectCause", false, "REJECT_CAUSE");
        /**
         * FrsServer and FrsPort come after the int run, at ordinals 38 and 39, so they bind at
         * parameters 39 and 40.
         */
        public final static Property FrsServer = new Property(38, String.class, "frsServer", false, "FRS_SERVER");
        public final static Property FrsPort = new Property(39, String.class, "frsPort", false, "FRS_PORT");
    }


    public ZenlavioProfileDao(DaoConfig config) {
        super(config);
    }
    
    public ZenlavioProfileDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY NOT NULL without AUTOINCREMENT, so it is SQLite's rowid: the
        // bound id is stored as given, and a plain insert of an id already in the table fails on
        // the primary key. Every primitive field has a NOT NULL column, and every String field a
        // nullable TEXT column.
        db.execSQL("CREATE TABLE " + constraint + "\"ZENLAVIO_PROFILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DISPLAY_NAME\" TEXT ," + // 1: display_name
                "\"ACTIVE\" INTEGER NOT NULL ," + // 2: active
                "\"REG_URI\" TEXT ," + // 3: reg_uri
                "\"USERNAME\" TEXT ," + // 4: username
                "\"USER_DOMAIN\" TEXT ," + // 5: userDomain
                "\"STUN_STATUS\" INTEGER NOT NULL ," + // 6: stun_status
                "\"ACCOUNT_TYPE\" INTEGER NOT NULL ," + // 7: account_type
                "\"DEV_ID\" TEXT ," + // 8: DevID
                "\"UETYPE\" INTEGER NOT NULL ," + // 9: UEType
                "\"REGISTER_SERVICE_TYPE\" INTEGER NOT NULL ," + // 10: RegisterServiceType
                "\"ZENLAVIO_CAPABILITY\" INTEGER NOT NULL ," + // 11: zenlavioCapability
                "\"EMERGENCY_NUMBER\" TEXT ," + // 12: emergencyNumber
                "\"EMERGENCY_GROUP_NUMBER\" TEXT ," + // 13: emergencyGroupNumber
                "\"EMERGENCY_ALARM_NUMBER\" TEXT ," + // 14: emergencyAlarmNumber
                "\"QUICK_CALL_NUMBER\" TEXT ," + // 15: quickCallNumber
                "\"UE_IP\" TEXT ," + // 16: ueIP
                "\"UE_PORT\" TEXT ," + // 17: uePort
                "\"GIS_SERVER\" TEXT ," + // 18: gisServer
                "\"GIS_PORT\" TEXT ," + // 19: gisPort
                "\"LOG_SERVER\" TEXT ," + // 20: logServer
                "\"LOG_PORT\" TEXT ," + // 21: logPort
                "\"PRESENCE_SERVER\" TEXT ," + // 22: presenceServer
                "\"PRESENCE_PORT\" TEXT ," + // 23: presencePort
                "\"APPVERSION_SERVER\" TEXT ," + // 24: appversionServer
                "\"APPVERSION_PORT\" TEXT ," + // 25: appversionPort
                "\"DUTY_REPORT_SERVER\" TEXT ," + // 26: dutyReportServer
                "\"PUC_NUMBER\" TEXT ," + // 27: pucNumber
                "\"DIALING_RULE\" TEXT ," + // 28: dialingRule
                "\"WWW_AUTH\" TEXT ," + // 29: wwwAuth
                "\"ESN_AUTH\" TEXT ," + // 30: esnAuth
                "\"UC_PRIORITY\" INTEGER NOT NULL ," + // 31: ucPriority
                "\"REGROUP_FLAG\" INTEGER NOT NULL ," + // 32: regroupFlag
                "\"GPS_MAP\" INTEGER NOT NULL ," + // 33: gpsMap
                "\"ENCRYPT_TYPE\" INTEGER NOT NULL ," + // 34: encryptType
                "\"ENCRYPT_ALGORITHM\" INTEGER NOT NULL ," + // 35: encryptAlgorithm
                "\"USER_PASSWORD_LIMITED_TIME\" INTEGER NOT NULL ," + // 36: userPasswordLimitedTime
                "\"REJECT_CAUSE\" INTEGER NOT NULL ," + // 37: rejectCause
                "\"FRS_SERVER\" TEXT ," + // 38: frsServer
                "\"FRS_PORT\" TEXT);"); // 39: frsPort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZENLAVIO_PROFILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZenlavioProfile entity) {
        // Clearing first makes each skipped null string bind as NULL instead of keeping text left
        // from an earlier profile bound through the same statement.
        stmt.clearBindings();
        // The id is bound unconditionally, so two profiles whose ids were never set both claim _id
        // 0 and the second plain insert is rejected.
        stmt.bindLong(1, entity.getId());
 
        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(2, display_name);
        }
        // Converts the boolean to 1 or 0 for the INTEGER column; readEntity turns any nonzero
        // value back into true.
        stmt.bindLong(3, entity.getActive() ? 1L: 0L);
 
        String reg_uri = entity.getReg_uri();
        if (reg_uri != null) {
            stmt.bindString(4, reg_uri);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String userDomain = entity.getUserDomain();
        if (userDomain != null) {
            stmt.bindString(6, userDomain);
        }
        // Parameters 7 and 8 hold stun_status and account_type, ordinals 6 and 7 plus one.
        stmt.bindLong(7, entity.getStun_status());
        stmt.bindLong(8, entity.getAccount_type());
 
        // The local keeps the field's name DevID; it binds at parameter 9, ordinal 8 plus one.
        String DevID = entity.getDevID();
        if (DevID != null) {
            stmt.bindString(9, DevID);
        }
        // UEType, RegisterServiceType and zenlavioCapability, ordinals 9 to 11, are always bound
        // at parameters 10 to 12 and widened from int by bindLong.
        stmt.bindLong(10, entity.getUEType());
        stmt.bindLong(11, entity.getRegisterServiceType());
        stmt.bindLong(12, entity.getZenlavioCapability());
 
        // The four number fields that follow, emergencyNumber to quickCallNumber, are nullable
        // text bound at parameters 13 to 16.
        String emergencyNumber = entity.getEmergencyNumber();
        if (emergencyNumber != null) {
            stmt.bindString(13, emergencyNumber);
        }
 
        String emergencyGroupNumber = entity.getEmergencyGroupNumber();
        if (emergencyGroupNumber != null) {
            stmt.bindString(14, emergencyGroupNumber);
        }
 
        String emergencyAlarmNumber = entity.getEmergencyAlarmNumber();
        if (emergencyAlarmNumber != null) {
            stmt.bindString(15, emergencyAlarmNumber);
        }
 
        String quickCallNumber = entity.getQuickCallNumber();
        if (quickCallNumber != null) {
            stmt.bindString(16, quickCallNumber);
        }
 
        // From ueIP through dutyReportServer the fields are nullable text at parameters 17 to 27,
        // each left NULL when the field is null.
        String ueIP = entity.getUeIP();
        if (ueIP != null) {
            stmt.bindString(17, ueIP);
        }
 
        String uePort = entity.getUePort();
        if (uePort != null) {
            stmt.bindString(18, uePort);
        }
 
        String gisServer = entity.getGisServer();
        if (gisServer != null) {
            stmt.bindString(19, gisServer);
        }
 
        String gisPort = entity.getGisPort();
        if (gisPort != null) {
            stmt.bindString(20, gisPort);
        }
 
        String logServer = entity.getLogServer();
        if (logServer != null) {
            stmt.bindString(21, logServer);
        }
 
        String logPort = entity.getLogPort();
        if (logPort != null) {
            stmt.bindString(22, logPort);
        }
 
        String presenceServer = entity.getPresenceServer();
        if (presenceServer != null) {
            stmt.bindString(23, presenceServer);
        }
 
        String presencePort = entity.getPresencePort();
        if (presencePort != null) {
            stmt.bindString(24, presencePort);
        }
 
        String appversionServer = entity.getAppversionServer();
        if (appversionServer != null) {
            stmt.bindString(25, appversionServer);
        }
 
        String appversionPort = entity.getAppversionPort();
        if (appversionPort != null) {
            stmt.bindString(26, appversionPort);
        }
 
        String dutyReportServer = entity.getDutyReportServer();
        if (dutyReportServer != null) {
            stmt.bindString(27, dutyReportServer);
        }
 
        String pucNumber = entity.getPucNumber();
        if (pucNumber != null) {
            stmt.bindString(28, pucNumber);
        }
 
        String dialingRule = entity.getDialingRule();
        if (dialingRule != null) {
            stmt.bindString(29, dialingRule);
        }
 
        // wwwAuth and esnAuth are nullable text at parameters 30 and 31, the last strings before
        // the int run.
        String wwwAuth = entity.getWwwAuth();
        if (wwwAuth != null) {
            stmt.bindString(30, wwwAuth);
        }
 
        String esnAuth = entity.getEsnAuth();
        if (esnAuth != null) {
            stmt.bindString(31, esnAuth);
        }
        // The seven int fields from ucPriority to rejectCause have no null check and always fill
        // parameters 32 to 38.
        stmt.bindLong(32, entity.getUcPriority());
        stmt.bindLong(33, entity.getRegroupFlag());
        stmt.bindLong(34, entity.getGpsMap());
        stmt.bindLong(35, entity.getEncryptType());
        stmt.bindLong(36, entity.getEncryptAlgorithm());
        stmt.bindLong(37, entity.getUserPasswordLimitedTime());
        stmt.bindLong(38, entity.getRejectCause());
 
        String frsServer = entity.getFrsServer();
        if (frsServer != null) {
            stmt.bindString(39, frsServer);
        }
 
        // frsPort is the final parameter, 40, its ordinal 39 plus one; a column added at the end
        // would take 41.
        String frsPort = entity.getFrsPort();
        if (frsPort != null) {
            stmt.bindString(40, frsPort);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ZenlavioProfile entity) {
        // Binds exactly as the DatabaseStatement overload, for Android's SQLiteStatement; an index
        // change in one must be copied to the other.
        stmt.clearBindings();
        // As in the other overload, the primitive id is always bound, 0 included.
        stmt.bindLong(1, entity.getId());
 
        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(2, display_name);
        }
        stmt.bindLong(3, entity.getActive() ? 1L: 0L);
 
        String reg_uri = entity.getReg_uri();
        if (reg_uri != null) {
            stmt.bindString(4, reg_uri);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String userDomain = entity.getUserDomain();
        if (userDomain != null) {
            stmt.bindString(6, userDomain);
        }
        stmt.bindLong(7, entity.getStun_status());
        stmt.bindLong(8, entity.getAccount_type());
 
        String DevID = entity.getDevID();
        if (DevID != null) {
            stmt.bindString(9, DevID);
        }
        stmt.bindLong(10, entity.getUEType());
        stmt.bindLong(11, entity.getRegisterServiceType());
        stmt.bindLong(12, entity.getZenlavioCapability());
 
        String emergencyNumber = entity.getEmergencyNumber();
        if (emergencyNumber != null) {
            stmt.bindString(13, emergencyNumber);
        }
 
        String emergencyGroupNumber = entity.getEmergencyGroupNumber();
        if (emergencyGroupNumber != null) {
            stmt.bindString(14, emergencyGroupNumber);
        }
 
        String emergencyAlarmNumber = entity.getEmergencyAlarmNumber();
        if (emergencyAlarmNumber != null) {
            stmt.bindString(15, emergencyAlarmNumber);
        }
 
        String quickCallNumber = entity.getQuickCallNumber();
        if (quickCallNumber != null) {
            stmt.bindString(16, quickCallNumber);
        }
 
        String ueIP = entity.getUeIP();
        if (ueIP != null) {
            stmt.bindString(17, ueIP);
        }
 
        String uePort = entity.getUePort();
        if (uePort != null) {
            stmt.bindString(18, uePort);
        }
 
        String gisServer = entity.getGisServer();
        if (gisServer != null) {
            stmt.bindString(19, gisServer);
        }
 
        String gisPort = entity.getGisPort();
        if (gisPort != null) {
            stmt.bindString(20, gisPort);
        }
 
        String logServer = entity.getLogServer();
        if (logServer != null) {
            stmt.bindString(21, logServer);
        }
 
        String logPort = entity.getLogPort();
        if (logPort != null) {
            stmt.bindString(22, logPort);
        }
 
        String presenceServer = entity.getPresenceServer();
        if (presenceServer != null) {
            stmt.bindString(23, presenceServer);
        }
 
        String presencePort = entity.getPresencePort();
        if (presencePort != null) {
            stmt.bindString(24, presencePort);
        }
 
        String appversionServer = entity.getAppversionServer();
        if (appversionServer != null) {
            stmt.bindString(25, appversionServer);
        }
 
        String appversionPort = entity.getAppversionPort();
        if (appversionPort != null) {
            stmt.bindString(26, appversionPort);
        }
 
        String dutyReportServer = entity.getDutyReportServer();
        if (dutyReportServer != null) {
            stmt.bindString(27, dutyReportServer);
        }
 
        String pucNumber = entity.getPucNumber();
        if (pucNumber != null) {
            stmt.bindString(28, pucNumber);
        }
 
        String dialingRule = entity.getDialingRule();
        if (dialingRule != null) {
            stmt.bindString(29, dialingRule);
        }
 
        String wwwAuth = entity.getWwwAuth();
        if (wwwAuth != null) {
            stmt.bindString(30, wwwAuth);
        }
 
        String esnAuth = entity.getEsnAuth();
        if (esnAuth != null) {
            stmt.bindString(31, esnAuth);
        }
        stmt.bindLong(32, entity.getUcPriority());
        stmt.bindLong(33, entity.getRegroupFlag());
        stmt.bindLong(34, entity.getGpsMap());
        stmt.bindLong(35, entity.getEncryptType());
        stmt.bindLong(36, entity.getEncryptAlgorithm());
        stmt.bindLong(37, entity.getUserPasswordLimitedTime());
        stmt.bindLong(38, entity.getRejectCause());
 
        String frsServer = entity.getFrsServer();
        if (frsServer != null) {
            stmt.bindString(39, frsServer);
        }
 
        String frsPort = entity.getFrsPort();
        if (frsPort != null) {
            stmt.bindString(40, frsPort);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check: _id is NOT NULL, so the boxed key is never null for a row read from
        // this table.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ZenlavioProfile readEntity(Cursor cursor, int offset) {
        // Column index is offset plus ordinal, so with offset 3 active is read from column 5 and
        // frsPort from column 42. active is getShort compared with 0, giving true for 1 and for
        // any other nonzero value. Strings are null-checked, while the NOT NULL numeric columns
        // are read directly.
        ZenlavioProfile entity = new ZenlavioProfile( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // display_name
            cursor.getShort(offset + 2) != 0, // active
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // reg_uri
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userDomain
            cursor.getInt(offset + 6), // stun_status
            cursor.getInt(offset + 7), // account_type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // DevID
            cursor.getInt(offset + 9), // UEType
            cursor.getInt(offset + 10), // RegisterServiceType
            cursor.getInt(offset + 11), // zenlavioCapability
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // emergencyNumber
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // emergencyGroupNumber
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // emergencyAlarmNumber
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // quickCallNumber
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // ueIP
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // uePort
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // gisServer
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // gisPort
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // logServer
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // logPort
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // presenceServer
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // presencePort
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // appversionServer
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // appversionPort
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // dutyReportServer
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // pucNumber
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // dialingRule
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // wwwAuth
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // esnAuth
            cursor.getInt(offset + 31), // ucPriority
            cursor.getInt(offset + 32), // regroupFlag
            cursor.getInt(offset + 33), // gpsMap
            cursor.getInt(offset + 34), // encryptType
            cursor.getInt(offset + 35), // encryptAlgorithm
            cursor.getInt(offset + 36), // userPasswordLimitedTime
            cursor.getInt(offset + 37), // rejectCause
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // frsServer
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39) // frsPort
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ZenlavioProfile entity, int offset) {
        // Refills an existing profile in place, overwriting its id with the row's _id.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDisplay_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Same rule as the constructor path: any nonzero stored value becomes true.
        entity.setActive(cursor.getShort(offset + 2) != 0);
        entity.setReg_uri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserDomain(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStun_status(cursor.getInt(offset + 6));
        entity.setAccount_type(cursor.getInt(offset + 7));
        entity.setDevID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // These three int reads match parameters 10 to 12 in bindValues, at cursor ordinals 9 to
        // 11.
        entity.setUEType(cursor.getInt(offset + 9));
        entity.setRegisterServiceType(cursor.getInt(offset + 10));
        entity.setZenlavioCapability(cursor.getInt(offset + 11));
        entity.setEmergencyNumber(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEmergencyGroupNumber(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEmergencyAlarmNumber(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setQuickCallNumber(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUeIP(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUePort(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setGisServer(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setGisPort(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLogServer(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLogPort(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPresenceServer(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPresencePort(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setAppversionServer(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setAppversionPort(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDutyReportServer(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setPucNumber(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDialingRule(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setWwwAuth(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setEsnAuth(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        // The int run from ucPriority to rejectCause reads ordinals 31 to 37, in the same order it
        // is bound.
        entity.setUcPriority(cursor.getInt(offset + 31));
        entity.setRegroupFlag(cursor.getInt(offset + 32));
        entity.setGpsMap(cursor.getInt(offset + 33));
        entity.setEncryptType(cursor.getInt(offset + 34));
        entity.setEncryptAlgorithm(cursor.getInt(offset + 35));
        entity.setUserPasswordLimitedTime(cursor.getInt(offset + 36));
        entity.setRejectCause(cursor.getInt(offset + 37));
        entity.setFrsServer(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        // The last column, ordinal 39; a column added to the table must be read after this one.
        entity.setFrsPort(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ZenlavioProfile entity, long rowId) {
        // Because _id is the rowid, the rowId returned for an insert equals the id that was bound,
        // so writing it back leaves the profile's id unchanged.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ZenlavioProfile entity) {
        if(entity != null) {
            // Boxes the primitive id, so a non-null profile always yields a non-null key, 0 if
            // never set.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ZenlavioProfile entity) {
        // A primitive id cannot mark a profile as unsaved, so this always throws. Base-class paths
        // that ask it, such as save, fail with this exception; callers must choose insert,
        // insertOrReplace or update themselves.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that profiles may be updated.
        return true;
    }
    
}

/*
 * Holds one call-log row as plain fields, built from a database cursor. The constructor copies the
 * cursor's current row into ContentValues, and createFromContentValue converts each column to its
 * field type. A column missing from the projection or holding NULL therefore leaves the field at
 * its Java default (0, false or null). Only getters are offered, and toString prints a subset for
 * logs.
 */
package com.syvivel.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * One row of the "calllogs" table (columns as in DBProvider.CALLLOG_COLUMNS). type is 1 for an
 * incoming and 2 for an outgoing call; "new" is 1 for a missed call not yet seen.
 */
public class ZenlavioCallLog {
    /**
     * These are the column names of the row; FIELD_NEW fills callStatus, not a field named after
     * it.
     */
    public static final String FIELD_ID = "_id";
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_DURATION = "duration";
    public static final String FIELD_NEW = "new";
    public static final String FIELD_NUMBER = "number";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_ACCOUNT_ID = "account_id";
    public static final String FIELD_STATUS_CODE = "status_code";
    public static final String FIELD_STATUS_TEXT = "status_text";
    public static final String FIELD_OPT_CALL_TYPE_DESC = "opt_call_type_desc";
    public static final String FIELD_OPT_PRIORITY_ATTRIBUTE = "opt_priority_attribute";
    public static final String FIELD_OPT_E2EE_ENABLE = "opt_e2ee_enable";
    public static final String FIELD_OPT_CALL_PRIORITY = "opt_call_priority";
    public static final String FIELD_OPT_FOAOROACSU_INDICATE = "opt_foaoroacsu_indicate";
    public static final String FIELD_CURRENT_RECORD_PATH = "current_record_path";

    private int id;
    private String username;
    private String name;
    private long date;
    private long duration;
    private int callStatus;
    private String number;
    private int type;
    private int accountId;
    private int statusCode;
    private String statusText;
    private int optCallTypeDesc;
    private int optPriorityAttribute;
    private boolean optE2eeEnable;
    private int optCallPriority;
    private int optFoaoroacsuIndicate;
    private String currentRecordPath;

    /** Reads the row the cursor is on. */
    public ZenlavioCallLog(Cursor c) {
        // The cursor must already be positioned on a row; the constructor neither moves nor closes
        // it.
        ContentValues args = new ContentValues();
        // cursorRowToContentValues stores BLOB columns as byte[] and all others as strings, so
        // integer columns arrive here as text and are parsed by the getAs calls below.
        DatabaseUtils.cursorRowToContentValues(c, args);
        createFromContentValue(args);
    }

    /** Assigns each field whose column is present and non-null; the others keep their value. */
    public final void createFromContentValue(ContentValues args) {
        // The method is final because the constructor calls it, so a subclass cannot replace what
        // runs during construction.
        Integer tmp_i;
        Long tmp_l;
        String tmp_s;
        // getAsInteger and getAsLong parse string values and give null for text that is not a
        // number, so such a column is skipped just like a NULL one.
        if ((tmp_i = args.getAsInteger(FIELD_ID)) != null) id = tmp_i;
        if ((tmp_s = args.getAsString(FIELD_USERNAME)) != null) username = tmp_s;
        if ((tmp_s = args.getAsString(FIELD_NAME)) != null) name = tmp_s;
        // date and duration are stored as read, with no unit conversion.
        if ((tmp_l = args.getAsLong(FIELD_DATE)) != null) date = tmp_l;
        if ((tmp_l = args.getAsLong(FIELD_DURATION)) != null) duration = tmp_l;
        if ((tmp_i = args.getAsInteger(FIELD_NEW)) != null) callStatus = tmp_i;
        if ((tmp_s = args.getAsString(FIELD_NUMBER)) != null) number = tmp_s;
        if ((tmp_i = args.getAsInteger(FIELD_TYPE)) != null) type = tmp_i;
        if ((tmp_i = args.getAsInteger(FIELD_ACCOUNT_ID)) != null) accountId = tmp_i;
        if ((tmp_i = args.getAsInteger(FIELD_STATUS_CODE)) != null) statusCode = tmp_i;
        if ((tmp_s = args.getAsString(FIELD_STATUS_TEXT)) != null) statusText = tmp_s;
        if ((tmp_i = args.getAsInteger(FIELD_OPT_CALL_TYPE_DESC)) != null) optCallTypeDesc = tmp_i;
        if ((tmp_i = args.getAsInteger(FIELD_OPT_PRIORITY_ATTRIBUTE)) != null) optPriorityAttribute = tmp_i;
        // The column is read as a string so both stored forms count. An integer 1 arrives as "1",
        // and a text "TRUE" matches ignoring case; both give true. "0", "yes" or any other text
        // gives false.
        if ((tmp_s = args.getAsString(FIELD_OPT_E2EE_ENABLE)) != null) {
            optE2eeEnable = "1".equals(tmp_s) || "true".equalsIgnoreCase(tmp_s);
        }
        if ((tmp_i = args.getAsInteger(FIELD_OPT_CALL_PRIORITY)) != null) optCallPriority = tmp_i;
        if ((tmp_i = args.getAsInteger(FIELD_OPT_FOAOROACSU_INDICATE)) != null) optFoaoroacsuIndicate = tmp_i;
        if ((tmp_s = args.getAsString(FIELD_CURRENT_RECORD_PATH)) != null) currentRecordPath = tmp_s;
    }

    public int getId() { return id; }
    public String getUsername() { return username; }
    public String getName() { return name; }
    public long getDate() { return date; }
    public long getDuration() { return duration; }
    /** The "new" column: 1 while a missed call is not yet seen. */
    public int getCallStatus() { return callStatus; }
    public String getNumber() { return number; }
    public int getType() { return type; }
    public int getAccountId() { return accountId; }
    public int getStatusCode() { return statusCode; }
    public String getStatusText() { return statusText; }
    public int getOptCallTypeDesc() { return optCallTypeDesc; }
    public int getOptPriorityAttribute() { return optPriorityAttribute; }
    public boolean isOptE2eeEnable() { return optE2eeEnable; }
    public int getOptCallPriority() { return optCallPriority; }
    public int getOptFoaoroacsuIndicate() { return optFoaoroacsuIndicate; }
    public String getCurrentRecordPath() { return currentRecordPath; }

    @Override
    public String toString() {
        // Prints only id, number, name, type, new, date, duration and opt_call_type_desc; the
        // other fields are left out.
        return "ZenlavioCallLog{id=" + id + ", number='" + number + "', name='" + name + "', type=" + type
                + ", new=" + callStatus + ", date=" + date + ", duration=" + duration
                + ", opt_call_type_desc=" + optCallTypeDesc + '}';
    }
}

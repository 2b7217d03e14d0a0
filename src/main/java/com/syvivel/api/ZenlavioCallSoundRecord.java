/*
 * Maps one row of the call-recording table to a read-only object. The constants name the table,
 * its columns, its MIME types and its content URIs. The cursor constructor copies the current row
 * into ContentValues, and createFromContentValue then fills each field whose column is present and
 * non-null. Fields with no value keep their Java defaults (0 or null), and no setters exist after
 * construction.
 */
package com.syvivel.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * 录音表映射
 */
public class ZenlavioCallSoundRecord {
    public static final String TABLE_NAME = "callsoundrecord";

    public static final String FIELD_ID = "_id";
    public static final String FIELD_NUMBER = "number";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_CALLID = "callid";
    public static final String FIELD_CALLSTART = "callstart";
    public static final String FIELD_PATH = "path";
    public static final String FIELD_DURATION = "duration";
    public static final String FIELD_CALL_NUMBER = "callnumber";

    /**
     * Both MIME types are the shared ZenlavioManager base types with the table suffix appended.
     */
    public static final String CALL_SOUND_RECORD_CONTENT_TYPE = ZenlavioManager.BASE_DIR_TYPE
            + ".callsoundrecord";
    public static final String CALL_SOUND_RECORD_CONTENT_ITEM_TYPE = ZenlavioManager.BASE_ITEM_TYPE
            + ".callsoundrecord";
    public static final Uri CALL_SOUND_RECORD_URI = Uri.parse("content://com.syvivel.ocean.db.micro/callsoundrecord");
    /**
     * The trailing slash lets a row id be appended directly to address a single recording.
     */
    public static final Uri CALL_SOUND_RECORD_ID_URI_BASE = Uri.parse("content://com.syvivel.ocean.db.micro/callsoundrecord/");


    private int id;
    private String number;
    private int type;
    private String username;
    private long date;
    private int callid;
    private long callstart;
    private String path;
    private String callnumber;
    private int duration;

    /**
     * The cursor must already be positioned on a row; only that row is read, and the cursor is not
     * moved or closed.
     */
    public ZenlavioCallSoundRecord(Cursor c) {
        ContentValues args = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, args);
        createFromContentValue(args);
    }

    /**
     * Each column is read only if its key is present and converts to the requested type; a value
     * that cannot be converted yields null, so the field keeps its previous value.
     */
    public final void createFromContentValue(ContentValues args) {
        Integer tmp_i;
        Long tmp_l;
        String tmp_s;

        if ((tmp_i = args.getAsInteger(FIELD_ID)) != null) {
            id = tmp_i;
        }

        if ((tmp_s = args.getAsString(FIELD_NUMBER)) != null) {
            number = tmp_s;
        }

        if ((tmp_i = args.getAsInteger(FIELD_TYPE)) != null) {
            type = tmp_i;
        }

        if ((tmp_s = args.getAsString(FIELD_USERNAME)) != null) {
            username = tmp_s;
        }


        if ((tmp_l = args.getAsLong(FIELD_DATE)) != null) {
            date = tmp_l;
        }


        if ((tmp_i = args.getAsInteger(FIELD_CALLID)) != null) {
            callid = tmp_i;
        }


        if ((tmp_l = args.getAsLong(FIELD_DATE)) != null) {
            date = tmp_l;
        }


        if ((tmp_l = args.getAsLong(FIELD_CALLSTART)) != null) {
            callstart = tmp_l;
        }


        if ((tmp_s = args.getAsString(FIELD_PATH)) != null) {
            path = tmp_s;
        }


        // Duration is read as an int, while date and callstart are read as longs.
        if ((tmp_i = args.getAsInteger(FIELD_DURATION)) != null) {
            duration = tmp_i;
        }

        if ((tmp_s = args.getAsString(FIELD_CALL_NUMBER)) != null) {
            callnumber = tmp_s;
        }

    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public long getDate() {
        return date;
    }

    public int getCallid() {
        return callid;
    }

    public long getCallstart() {
        return callstart;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public String getCallnumber() {
        return callnumber;
    }

    @Override
    public String toString() {
        return "ZenlavioCallSoundRecord{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", type=" + type +
                ", username='" + username + '\'' +
                ", date=" + date +
                ", callid=" + callid +
                ", callstart=" + callstart +
                ", path='" + path + '\'' +
                ", callnumber='" + callnumber + '\'' +
                ", duration=" + duration +
                '}';
    }
}

/*
 * Reads one mute setting from the provider's message_disturbing table into read-only fields. It
 * also defines the column names, URIs and MIME types that clients use to query that table.
 */
package com.syvivel.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * One row of the "message_disturbing" table: whether messages from one sender are muted for one
 * account.
 */
public class ZenlavioMessageDisturbing {
    public static final String TABLE_NAME = "message_disturbing";

    public static final String FIELD_ID = "_id";
    public static final String FIELD_ACCOUNT_USER_NAME = "account_user_name";
    public static final String FIELD_MESSAGE_FROM = "message_from";
    public static final String FIELD_MESSAGE_NO_DISTURBING = "message_no_disturbing";

    /**
     * With the shared prefixes, these become
     * "vnd.android.cursor.dir/vnd.syvivel.ocean.message_disturbing" for the table and the matching
     * cursor.item form for one row.
     */
    public static final String MESSAGE_DISTURBING_CONTENT_TYPE = ZenlavioManager.BASE_DIR_TYPE + "." + TABLE_NAME;
    public static final String MESSAGE_DISTURBING_CONTENT_ITEM_TYPE = ZenlavioManager.BASE_ITEM_TYPE + "." + TABLE_NAME;
    public static final Uri MESSAGE_DISTURBING_URI = Uri.parse("content://" + ZenlavioManager.AUTHORITY + "/" + TABLE_NAME);
    /**
     * The trailing slash lets a row id be appended directly, for example message_disturbing/7.
     */
    public static final Uri MESSAGE_DISTURBING_ID_URI_BASE = Uri.parse("content://" + ZenlavioManager.AUTHORITY + "/" + TABLE_NAME + "/");

    private int id;
    private String accountUserName;
    /**
     * Holds the message_from column despite its name.
     */
    private String recipientFrom;
    private boolean noDisturbing;

    /** Reads the row the cursor is on. */
    public ZenlavioMessageDisturbing(Cursor c) {
        // Reads the current row without moving or closing the cursor. Columns that are absent or
        // NULL leave the fields at 0, null or false.
        ContentValues args = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, args);
        Integer tmp_i;
        String tmp_s;
        if ((tmp_i = args.getAsInteger(FIELD_ID)) != null) {
            id = tmp_i;
        }
        if ((tmp_s = args.getAsString(FIELD_ACCOUNT_USER_NAME)) != null) {
            accountUserName = tmp_s;
        }
        if ((tmp_s = args.getAsString(FIELD_MESSAGE_FROM)) != null) {
            recipientFrom = tmp_s;
        }
        if ((tmp_i = args.getAsInteger(FIELD_MESSAGE_NO_DISTURBING)) != null) {
            // Only the value 1 mutes; 0, 2 or non-numeric text all give false.
            noDisturbing = tmp_i == 1;
        }
    }

    public int getId() {
        return id;
    }

    public String getAccountUserName() {
        return accountUserName;
    }

    public String getRecipientFrom() {
        return recipientFrom;
    }

    public boolean isNoDisturbing() {
        return noDisturbing;
    }
}

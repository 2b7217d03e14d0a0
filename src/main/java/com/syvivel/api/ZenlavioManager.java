/*
 * Gathers string and Uri constants so that the provider and its clients build identical URIs and
 * MIME types from one authority.
 */
package com.syvivel.api;

import android.net.Uri;

/**
 * Constants shared by the service, its content provider (DBProvider) and the clients: the call-log
 * URIs, the MIME type prefixes of the provider's tables, the database name, the header value of
 * the version download request and the key of the encrypted files and preferences.
 */
public class ZenlavioManager {

    /** Authority of DBProvider; the other tables' URIs use the same one. */
    public static final String AUTHORITY = "com.syvivel.ocean.db.micro";

    /** Prefix of the MIME type of a whole table; each table appends "." and its name. */
    public static final String BASE_DIR_TYPE = "vnd.android.cursor.dir/vnd.syvivel.ocean";
    /** Prefix of the MIME type of a single row. */
    public static final String BASE_ITEM_TYPE = "vnd.android.cursor.item/vnd.syvivel.ocean";

    /**
     * CALLLOG_URI and CALLLOG_ID_URI_BASE are built from this name, so changing it also changes
     * their path.
     */
    public static final String CALLLOG_TABLE_NAME = "calllogs";
    /**
     * For example, CALLLOG_CONTENT_TYPE is "vnd.android.cursor.dir/vnd.syvivel.ocean.calllog", and
     * the item type ends the same way under the item prefix.
     */
    public static final String CALLLOG_CONTENT_TYPE = BASE_DIR_TYPE + ".calllog";
    public static final String CALLLOG_CONTENT_ITEM_TYPE = BASE_ITEM_TYPE + ".calllog";
    public static final Uri CALLLOG_URI = Uri.parse("content://" + AUTHORITY + "/" + CALLLOG_TABLE_NAME);
    /** The trailing slash lets a row id be appended directly. */
    public static final Uri CALLLOG_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/" + CALLLOG_TABLE_NAME + "/");

    /** Name of the SQLCipher database file of DBProvider. */
    public static final String DATABASE_NAME = "com.syvivel.ocean.db";

    /** Value of the "Ptt-Extension" header of the version check and download requests. */
    public static final String PTT_EXTENSION_VERSION_DOWNLOAD = "versionDownload";

    /** Key of the encrypted media files and of the encrypted "audio" preferences. */
    public static final String FILE_SECRET_KEY = "zenlavio.file.key";
}

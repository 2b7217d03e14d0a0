/*
 * Holds the record of one instant-message session: sender and recipient, session id, server,
 * remote and local file paths, a size limit, upload and download auth strings and an error code.
 * It converts that record to and from three forms: an Android Parcel, a ContentValues row keyed by
 * the column-name constants, and a database Cursor row. The Cursor path copies the row into
 * ContentValues and then goes through createFromContentValue, so both the database and map inputs
 * share one loader. writeToParcel and readFromParcel must keep the same field order, because a
 * Parcel carries no field names.
 */
package com.syvivel.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ZenlavioImSessionState implements Parcelable, Serializable{

    /**
     * Fixed identifier for Java serialization; changing it makes instances serialized earlier fail
     * to deserialize.
     */
    private static final long serialVersionUID = -3630993161572724435L;

    /**
     * Starts at -1 through this initializer even when the Cursor or Parcel constructor runs. It is
     * public, so callers can also change it without the setter.
     */
    public long pjsuaId = -1;

    private boolean isOutgoing;

    private String imFrom;
    private String imTo;
    private String sessionId;
    /**
     * The no-arg constructor sets 1, the same value as ImSrauthType.IM_SRAUTH_TYPE_1.
     */
    private int srauth;

    /**
     * The no-arg constructor sets 1, the same value as ImHandlefileType.IM_HANDLE_FILE_TYPE_1.
     */
    private int handleFile;

    private String authGrantMo;
    private String authGrantMt;

    private String server;
    private String remoteFilePath;
    private String localFilePath;
    /**
     * Stored as a long in both the Parcel and ContentValues. The no-arg constructor sets -1.
     */
    private long XSizeLimit;

    private String XUploadAuth;
    private String XDownloadAuth;

    /**
     * The no-arg constructor sets -1, which matches none of the ImErrorCode values 0 to 4.
     */
    private int errorCode;

    /**
     * Each nested constant holder has only a private constructor, so it only groups int values and
     * is never instantiated.
     */
    public static class ImHandlefileType {
        public static final int IM_HANDLE_FILE_TYPE_0 = 0;
        public static final int IM_HANDLE_FILE_TYPE_1 = 1;

        private ImHandlefileType() {}
    }

    public static class ImSrauthType {
        public static final int IM_SRAUTH_TYPE_0 = 0;
        public static final int IM_SRAUTH_TYPE_1 = 1;

        private ImSrauthType() {}
    }

    /**
     * These values are the standard HTTP status numbers for the named outcomes, for example 403
     * for forbidden and 503 for unavailable.
     */
    public static class ImStatusCode {
        public static final int IM_STATUS_OK = 200;
        public static final int IM_STATUS_FOUND = 302;
        public static final int IM_STATUS_BAD_REQUEST = 400;
        public static final int IM_STATUS_FORBIDDEN = 403;
        public static final int IM_STATUS_NOT_FOUND = 404;
        public static final int IM_STATUS_INTERNAL_SERVER_ERROR = 500;
        public static final int IM_STATUS_SERVER_UNAVAILABLE = 503;

        private ImStatusCode() {}
    }

    /**
     * The steps are numbered 0 to 5, and failure uses 10, which leaves a gap after the last step.
     * No field of this class stores these values.
     */
    public static class ImSessionState {
        public static final int SESSION_STATE_SIP_AUTH = 0;
        public static final int SESSION_STATE_HTTP_UPLOAD_AUTH = 1;
        public static final int SESSION_STATE_HTTP_UPLOAD = 2;
        public static final int SESSION_STATE_HTTP_DOWNLOAD_AUTH = 3;
        public static final int SESSION_STATE_HTTP_DOWNLOAD = 4;
        public static final int SESSION_STATE_MESSAGE_SEND = 5;
        public static final int SESSION_STATE_FAILURE = 10;

        private ImSessionState() {}
    }

    public static class ImErrorCode {
        public static final int IM_ERROR_UPLOAD_AUTH_FAILUE = 0;
        public static final int IM_ERROR_UPLOAD_FAILUE = 1;
        public static final int IM_ERROR_DOWNLOAD_AUTH_FAILUE = 2;
        public static final int IM_ERROR_DOWNLOAD_FAILUE = 3;
        public static final int IM_ERROR_FAILURE_UNKNOWN = 4;
        private ImErrorCode() {}
    }

    /**
     * These keys name the ContentValues entries and table columns. The getContentValues,
     * getAsContentValue and createFromContentValue methods all use them, so renaming a key changes
     * which column is read and written.
     */
    public static final String IM_PJSUA_ID = "im_pjsua_id";
    public static final String IM_GOING = "is_out_going";
    public static final String IM_FROM = "im_from";
    public static final String IM_TO = "im_to";
    public static final String IM_SESSION_ID = "im_session_id";
    public static final String IM_SRAUTH = "im_srauth";
    public static final String IM_HANDLE_FILE = "im_handle_file";
    public static final String IM_AUTH_GRANT_MO = "auth_grant_mo";
    public static final String IM_AUTH_GRANT_MT = "auth_grant_to";
    public static final String IM_SERVER = "im_server";
    public static final String IM_REMOTE_FILE_PATH = "remote_file_path";
    public static final String IM_LOCAL_FILE_PATH = "im_local_file_path";
    public static final String IM_FILE_SIZE_LIMIT = "file_size_limit";
    public static final String IM_UPLOAD_AUTH = "im_upload_auth";
    public static final String IM_DOWNLOAD_AUTH = "im_download_auth";
    public static final String IM_ERROR_CODE = "im_error_code";

    /**
     * These strings are not final, so any code can reassign them at runtime, and every reader sees
     * the new value.
     */
    public static String PTT_EXTENSION_UPLOAD_AUTH = "pttupload;uploadtype=auth";
    public static String PTT_EXTENSION_UPLOAD = "pttupload;uploadtype=upload";
    public static String PTT_EXTENSION_DOWNLOAD_AUTH = "pttupload;downloadtype=auth";
    public static String PTT_EXTENSION_DOWNLOAD = "pttdownload;downloadtype=download";


    /** The table name */
    public static final String IM_SESSIONS_TABLE_NAME = "im_sessions";
    /** Content type of a list of im sessions. */
    public static final String IM_SESSION_CONTENT_TYPE = ZenlavioManager.BASE_DIR_TYPE + ".im_session";
    /** Content type of a single im session. */
    public static final String IM_SESSION_CONTENT_ITEM_TYPE = ZenlavioManager.BASE_ITEM_TYPE + ".im_session";
    /** The content URI for this table. */
    public static final Uri IM_SESSIONS_URI = Uri.parse("content://com.syvivel.ocean.db.micro/"
            + IM_SESSIONS_TABLE_NAME);
    /** The base URI */
    public static final Uri IM_SESSIONS_URI_BASE = Uri.parse("content://com.syvivel.ocean.db.micro/"
            + IM_SESSIONS_TABLE_NAME + "/");

    /**
     * Gives a blank session: empty strings for from and to, null for the optional strings, and -1
     * for the numeric fields that have no known value.
     */
    public ZenlavioImSessionState() {
        pjsuaId = -1;
        isOutgoing = false;
        imFrom = "";
        imTo = "";
        sessionId = null;
        srauth = 1;
        handleFile = 1;
        authGrantMo = null;
        authGrantMt = null;
        server = null;
        remoteFilePath = null;
        localFilePath = null;
        XSizeLimit = -1;
        XUploadAuth = null;
        XDownloadAuth = null;
        errorCode = -1;
    }

    /**
     * Reads only the cursor's current row. This constructor does not run the no-arg defaults, so a
     * missing or null column leaves the field at its Java default: imFrom stays null, srauth stays
     * 0 and XSizeLimit stays 0, not "", 1 and -1. pjsuaId still starts at -1.
     */
    public ZenlavioImSessionState(Cursor c) {
        createFromDb(c);
    }

    /**
     * The CREATOR uses this constructor to rebuild an instance from a Parcel written by
     * writeToParcel.
     */
    public ZenlavioImSessionState(Parcel in){
        readFromParcel(in);
    }

    /**
     * Puts every field, including null strings. An update built from this map therefore writes
     * null into those columns rather than leaving them unchanged.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(IM_PJSUA_ID, pjsuaId);
        cv.put(IM_GOING, isOutgoing);
        cv.put(IM_FROM, imFrom);
        cv.put(IM_TO, imTo);
        cv.put(IM_SESSION_ID, sessionId);
        cv.put(IM_SRAUTH, srauth);
        cv.put(IM_HANDLE_FILE, handleFile);
        cv.put(IM_AUTH_GRANT_MO, authGrantMo);
        cv.put(IM_AUTH_GRANT_MT, authGrantMt);
        cv.put(IM_SERVER, server);
        cv.put(IM_REMOTE_FILE_PATH, remoteFilePath);
        cv.put(IM_LOCAL_FILE_PATH, localFilePath);
        cv.put(IM_FILE_SIZE_LIMIT, XSizeLimit);
        cv.put(IM_UPLOAD_AUTH, XUploadAuth);
        cv.put(IM_DOWNLOAD_AUTH, XDownloadAuth);
        cv.put(IM_ERROR_CODE, errorCode);

        return cv;
    }

    /**
     * Returns 0 because the Parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, or later values shift into
     * the wrong fields. The boolean travels as an int: true is written as 1 and read back as true,
     * and any value other than 1 reads as false.
     */
    private final void readFromParcel(Parcel in) {
        pjsuaId = in.readLong();
        isOutgoing = in.readInt() == 1;
        imFrom = in.readString();
        imTo = in.readString();
        sessionId = in.readString();
        srauth = in.readInt();
        handleFile = in.readInt();
        authGrantMo = in.readString();
        authGrantMt = in.readString();
        server = in.readString();
        remoteFilePath = in.readString();
        localFilePath = in.readString();
        XSizeLimit = in.readLong();
        XUploadAuth = in.readString();
        XDownloadAuth = in.readString();
        errorCode = in.readInt();
    }

    /**
     * Writes the long and the ints at fixed positions among the strings. Adding a field means
     * adding it at the same position here and in readFromParcel.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(pjsuaId);
        out.writeInt(isOutgoing ? 1 : 0);
        out.writeString(imFrom);
        out.writeString(imTo);
        out.writeString(sessionId);
        out.writeInt(srauth);
        out.writeInt(handleFile);
        out.writeString(authGrantMo);
        out.writeString(authGrantMt);
        out.writeString(server);
        out.writeString(remoteFilePath);
        out.writeString(localFilePath);
        out.writeLong(XSizeLimit);
        out.writeString(XUploadAuth);
        out.writeString(XDownloadAuth);
        out.writeInt(errorCode);
    }

    /**
     * Android's Parcelable mechanism needs this public static CREATOR to unmarshal instances and
     * arrays of this type.
     */
    public static final Parcelable.Creator<ZenlavioImSessionState> CREATOR
    = new Parcelable.Creator<ZenlavioImSessionState>() {
        public ZenlavioImSessionState createFromParcel(Parcel in) {
            return new ZenlavioImSessionState(in);
        }
        public ZenlavioImSessionState[] newArray(int size) {
            return new ZenlavioImSessionState[size];
        }
    };

    /**
     * The cursor must already sit on a row. This method neither moves it nor closes it.
     */
    public final void createFromDb(Cursor c) {
        ContentValues args = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, args);
        createFromContentValue(args);
    }

    /**
     * Merges rather than replaces. Each key that is absent or holds null leaves the current field
     * value as it is, so loading a partial map keeps the earlier values for the missing keys.
     */
    public final void createFromContentValue(ContentValues args) {

        // This value is read as an Integer and widened to the long field.
        Integer iAttr = args.getAsInteger(IM_PJSUA_ID);
        if (iAttr != null) {
            pjsuaId = iAttr.intValue();
        }

        // If the key is absent or null, isOutgoing keeps its current value. On a Cursor-built
        // instance that value is false.
        Boolean isAttr = args.getAsBoolean(IM_GOING);
        if (isAttr != null) {
            isOutgoing = isAttr.booleanValue();
        }

        String sAttr;

        sAttr = args.getAsString(IM_FROM);
        if (sAttr != null) {
            imFrom = sAttr;
        }

        sAttr = args.getAsString(IM_TO);
        if (sAttr != null) {
            imTo = sAttr;
        }

        sAttr = args.getAsString(IM_SESSION_ID);
        if (sAttr != null) {
            sessionId = sAttr;
        }

        iAttr = args.getAsInteger(IM_SRAUTH);
        if (iAttr != null) {
            srauth = iAttr.intValue();
        }

        iAttr = args.getAsInteger(IM_HANDLE_FILE);
        if (iAttr != null) {
            handleFile = iAttr.intValue();
        }

        sAttr = args.getAsString(IM_AUTH_GRANT_MO);
        if (sAttr != null) {
            authGrantMo = sAttr;
        }

        sAttr = args.getAsString(IM_AUTH_GRANT_MT);
        if (sAttr != null) {
            authGrantMt = sAttr;
        }

        sAttr = args.getAsString(IM_SERVER);
        if (sAttr != null) {
            server = sAttr;
        }

        sAttr = args.getAsString(IM_REMOTE_FILE_PATH);
        if (sAttr != null) {
            remoteFilePath = sAttr;
        }

        sAttr = args.getAsString(IM_LOCAL_FILE_PATH);
        if (sAttr != null) {
            localFilePath = sAttr;
        }

        // The size limit is read as a Long because the field is a long.
        Long lAttr = args.getAsLong(IM_FILE_SIZE_LIMIT);
        if (lAttr != null) {
            XSizeLimit = lAttr.longValue();
        }

        sAttr = args.getAsString(IM_UPLOAD_AUTH);
        if (sAttr != null) {
            XUploadAuth = sAttr;
        }

        sAttr = args.getAsString(IM_DOWNLOAD_AUTH);
        if (sAttr != null) {
            XDownloadAuth = sAttr;
        }

        // The Integer is auto-unboxed here, and the null check above keeps that safe from a
        // NullPointerException.
        iAttr = args.getAsInteger(IM_ERROR_CODE);
        if (iAttr != null) {
            errorCode = iAttr;
        }
    }

    /**
     * Builds the same map with the same keys as getContentValues, including the null values.
     */
    public ContentValues getAsContentValue() {

        ContentValues cv = new ContentValues();
        cv.put(IM_PJSUA_ID, pjsuaId);
        cv.put(IM_GOING, isOutgoing);
        cv.put(IM_FROM, imFrom);
        cv.put(IM_TO, imTo);
        cv.put(IM_SESSION_ID, sessionId);
        cv.put(IM_SRAUTH, srauth);
        cv.put(IM_HANDLE_FILE, handleFile);
        cv.put(IM_AUTH_GRANT_MO, authGrantMo);
        cv.put(IM_AUTH_GRANT_MT, authGrantMt);
        cv.put(IM_SERVER, server);
        cv.put(IM_REMOTE_FILE_PATH, remoteFilePath);
        cv.put(IM_LOCAL_FILE_PATH, localFilePath);
        cv.put(IM_FILE_SIZE_LIMIT, XSizeLimit);
        cv.put(IM_UPLOAD_AUTH, XUploadAuth);
        cv.put(IM_DOWNLOAD_AUTH, XDownloadAuth);
        cv.put(IM_ERROR_CODE, errorCode);

        return cv;
    }

    /**
     * Returns the same value as the public pjsuaId field, which callers can also read directly.
     */
    public long getPjsuaId() {
        return pjsuaId;
    }

    public void setPjsuaId(long pjsuaId) {
        this.pjsuaId = pjsuaId;
    }

    public boolean isOutgoing() {
        return isOutgoing;
    }

    public void setOutgoing(boolean isOutgoing) {
        this.isOutgoing = isOutgoing;
    }

    public String getImFrom() {
        return imFrom;
    }

    public void setImFrom(String imFrom) {
        this.imFrom = imFrom;
    }

    public String getImTo() {
        return imTo;
    }

    public void setImTo(String imTo) {
        this.imTo = imTo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSrauth() {
        return srauth;
    }

    public void setSrauth(int srauth) {
        this.srauth = srauth;
    }

    public int getHandleFile() {
        return handleFile;
    }

    public void setHandleFile(int handleFile) {
        this.handleFile = handleFile;
    }

    public String getAuthGrantMo() {
        return authGrantMo;
    }

    public void setAuthGrantMo(String authGrantMo) {
        this.authGrantMo = authGrantMo;
    }

    public String getAuthGrantMt() {
        return authGrantMt;
    }

    public void setAuthGrantMt(String authGrantMt) {
        this.authGrantMt = authGrantMt;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getRemoteFilePath() {
        return remoteFilePath;
    }

    public void setRemoteFilePath(String remoteFilePath) {
        this.remoteFilePath = remoteFilePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * Sets the local path that the IM_LOCAL_FILE_PATH column stores. Only the parameter name
     * differs from the field name.
     */
    public void setLocalFilePath(String filePath) {
        this.localFilePath = filePath;
    }

    public long getXSizeLimit() {
        return XSizeLimit;
    }

    public void setXSizeLimit(long xSizeLimit) {
        this.XSizeLimit = xSizeLimit;
    }

    public String getXUploadAuth() {
        return XUploadAuth;
    }

    public void setXUploadAuth(String xUploadAuth) {
        this.XUploadAuth = xUploadAuth;
    }

    public String getXDownloadAuth() {
        return XDownloadAuth;
    }

    public void setXDownloadAuth(String xDownloadAuth) {
        this.XDownloadAuth = xDownloadAuth;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Callers can set any int here. The no-arg constructor uses -1 as its starting value.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}

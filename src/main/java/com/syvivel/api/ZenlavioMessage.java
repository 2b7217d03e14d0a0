/*
 * Holds one chat or call-record message and moves it between three forms. The first is a database
 * row, whose column names are the FIELD_ constants: getContentValues writes it and
 * createFromContentValue reads it back, fed by the Cursor constructor. The second is an Android
 * Parcel, through writeToParcel and initFromParcel, which must keep the same field order. The
 * third is a constructor taking the main fields plus a Bundle of extras. Predicates classify the
 * message from bodyType, status and from, body helpers strip appended call details for display,
 * and file helpers pick, check or delete its local file.
 */
package com.syvivel.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hytalkpro.my.R;

import java.io.File;
import java.util.Locale;

/**
 * This class encapsulates zenlavio message.
 */
public class ZenlavioMessage implements Parcelable {
    public static final int PUC_NUMBER_LENGTH = 6;
    /**
     * Marker stored in from when the local user sent the message. getRemoteNumber and isOutgoing
     * compare it ignoring case, but the Bundle constructor matches only the exact string "SELF".
     */
    public static final String SELF = "SELF";
    /**
     * Parcelable hook: createFromParcel hands the parcel to the private constructor, which reads
     * fields in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ZenlavioMessage> CREATOR = new Parcelable.Creator<ZenlavioMessage>() {
        @Override
        public ZenlavioMessage createFromParcel(Parcel parcel) {
            return new ZenlavioMessage(parcel);
        }

        @Override
        public ZenlavioMessage[] newArray(int size) {
            return new ZenlavioMessage[size];
        }
    };
    public static final String MESSAGES_TABLE_NAME = "messages";
    /**
     * Column names shared by getContentValues and createFromContentValue; renaming a value here
     * changes both the written key and the key read back, so it must match the table schema.
     */
    public static final String FIELD_ID = "_id";
    public static final String FIELD_CONVERSATION_KEY = "conversation_key";
    public static final String FIELD_FROM = "sender";
    public static final String FIELD_TO = "receiver";
    public static final String FIELD_CONTACT = "contact";
    public static final String FIELD_BODY = "body";
    public static final String FIELD_MIME_TYPE = "mime_type";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_READ = "read";
    public static final String FIELD_FROM_FULL = "full_sender";
    public static final String FIELD_BODY_TYPE = "body_type";
    public static final String FIELD_MODE = "mode";

    /**
     * Encryption, sender and file-transfer columns follow the same pattern: each has a field, a
     * put in getContentValues and a null-checked read in createFromContentValue.
     */
    public static final String FIELD_ENCODE_TYPE = "encode_type";
    public static final String FIELD_E2EE_NEEDED = "message_e2ee_needed";
    public static final String FIELD_E2EE_KEY = "e2ee_key";
    public static final String FIELD_MESSAGE_SEND_UDN = "message_send_udn";
    public static final String FIELD_IM_SERVER = "im_server";
    public static final String FIELD_IM_FILE_TEMP_LOCAL_PATH = "im_file_temp_local_path";
    public static final String FIELD_IM_FILE_NAME_BEFORE_DOWNLOAD = "im_file_name_before_download";
    public static final String FIELD_IM_FILE_LOCAL_PATH = "im_file_local_path";
    public static final String FIELD_IM_TRUMBNAIL_FILE_PATH = "im_trumbnail_file_path";
    public static final String FIELD_IM_AUTH_GRANT_MT = "im_auth_grant_mt";
    public static final String FIELD_IM_REMOTE_FILE_PATH = "im_remote_file_path";
    public static final String FIELD_IM_REMOTE_TRUMBNAIL_FILE_PATH = "im_remote_trumbnail_file_path";
    public static final String FIELD_IM_STATUS_CODE = "im_status_code";
    public static final String FIELD_IM_MESSAGE_SIZE = "message_size";
    public static final String FIELD_IM_MESSAGE_TRANSMISSION_SIZE = "message_transmission_size";
    public static final String FIELD_DECRTPT_IM_FILE_PATH = "file_decrypt_file_path";
    public static final String FIELD_IM_ENCRYPT_CODE = "im_encrypt_code";
    public static final String FIELD_MESSAGE_REPEAT_CHECK_POSTFIX = "message_repeat_check_postfix";
    public static final String FIELD_ACCOUNT = "account";
    /**
     * Both MIME types are built by appending ".message" to the directory and item bases defined in
     * ZenlavioManager.
     */
    public static final String MESSAGE_CONTENT_TYPE = ZenlavioManager.BASE_DIR_TYPE + ".message";
    public static final String MESSAGE_CONTENT_ITEM_TYPE = ZenlavioManager.BASE_ITEM_TYPE + ".message";
    public static final Uri MESSAGE_URI = Uri.parse("content://com.syvivel.ocean.db.micro/messages");
    /**
     * Same path as MESSAGE_URI plus a trailing slash, so a row id string can be appended directly
     * to form a single-row URI.
     */
    public static final Uri MESSAGE_ID_URI_BASE = Uri.parse("content://com.syvivel.ocean.db.micro/messages/");
    /**
     * Default for status; isImStatusSending counts a message still holding this value as in
     * progress.
     */
    public static final int STATUS_NONE = -1;
    /**
     * Base for every MESSAGE_CALLTYPE_ constant. It is static but not final, so those nested
     * constants are not compile-time constants: they are computed from whatever value this field
     * holds when MessageBodyType is initialised. With 19, full duplex voice is 19 and unknown is
     * 119.
     */
    public static int MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC = 19;
    public static String PTT_EXTENSION_IM_FILE_UPLOAD = "pttupload;uploadtype=upload" ;
    public static String PTT_EXTENSION_IM_THUMBNAIL_DOWNLOAD = "pttdownload;downloadtype=downloadthumbnail";
    public static String PTT_EXTENSION_IM_FILE_DOWNLOAD = "pttdownload;downloadtype=download";
    /**
     * Charset names that line up with the UTF-8, UTF-16 LE and UTF-16 BE entries of EncodeType.
     */
    public static String MESSAGE_BODY_CHARSET_UTF8 = "utf-8";
    public static String MESSAGE_BODY_CHARSET_UTF16_LE = "utf-16LE";
    public static String MESSAGE_BODY_CHARSET_UTF16_BE = "utf-16BE";
    /**
     * Invalid value for a message field
     */
    public static final int INVALID_ID = -1;
    /**
     * Incoming message
     */
    public static final int MESSAGE_TYPE_INBOX = 1;
    /**
     * outgoing message sent successfully
     */
    public static final int MESSAGE_TYPE_SENT = 2;
    /**
     * inbox status type:trumbnail image downlaod
     */
    public static final int MESSAGE_TYPE_TRUMBNAIL_INBOX = 3;
    /**
     * Message can't be sent
     */
    public static final int MESSAGE_TYPE_FAILED = 5;
    /**
     * outgoing message to be sent
     */
    public static final int MESSAGE_TYPE_QUEUED = 6;
    /**
     * Substrings searched for in the call status text by getBodyContentTimeStatus; either one
     * causes the localized did_not_pick_up string to be returned instead.
     */
    public static String notAnswerEn = "not answered";
    public static String notAnswerCh = "未接听";
    /**
     * Party fields. from is either SELF or the remote party's number, and getRemoteNumber picks to
     * or from based on that.
     */
    private String from, to, body, mimeType, contact;
    /**
     * Still written to and read from parcels and stored rows, so removing it means changing both
     * parcel methods together.
     */
    @Deprecated
    private String fullFrom;
    private long messageSize;//image,audio and file size
    /**
     * Progress counter for a file transfer; it travels in parcels and is read back from stored
     * rows under its own column.
     */
    private long messageTransmissionSize;//file size already sent or downlaoded
    private long date;
    private int type;
    /**
     * Holds ImStatusCode values for file messages; the three isImStatus predicates compare against
     * it, not against imStatusCode.
     */
    private int status = STATUS_NONE;
    /**
     * Messages start as read; createFromContentValue sets false when the stored value is anything
     * other than 1.
     */
    private boolean read = true;
    /**
     * Stays INVALID_ID until a row id is assigned, and getContentValues leaves the _id column out
     * while it does.
     */
    private int id = INVALID_ID;
    private int conversationKey = INVALID_ID;
    /**
     * Defaults used when a message is built from a cursor or values that lack these columns: text
     * body, group mode and UTF-8 encoding.
     */
    private int bodyType = MessageBodyType.MESSAGE_BODY_TYPE_TEXT;
    private int mode = MessageMode.GROUP;
    private int encodeType = EncodeType.MESSAGE_ENCODE_TYPE_UTF8;
    private boolean e2eeNeeded = false;
    /**
     * String fields start empty. The Bundle constructor may replace several of them with null when
     * the bundle lacks the key.
     */
    private String e2eeKey = "";
    private String messageSendUdn = "";
    private String imServer = "";
    @Deprecated
    private String imFilePath = "";
    private String imTempFilePath = "";
    private String imNameBeforeDownload = "";
    private String imThumbnailFilePath = "";
    private String imAuthGrantMt = "";
    private String imRemoteFilePath = "";
    private String imRemoteThumbnailFilePath = "";
    @Deprecated
    private int imStatusCode = STATUS_NONE;
    private String imDecryptFilePath = "";
    @Deprecated
    private int imEncrtptCode = STATUS_NONE;
    /**
     * Integer saved alongside the message under the repeat-check column; it has no logic here
     * beyond storage and transport.
     */
    private int repeatCheckPostfix = 0;
    private String account;

    /**
     * Requires a non-null bundle and a non-null from; either being null throws a
     * NullPointerException. Extras missing from the bundle fall back to getInt 0, getBoolean false
     * and getString null.
     */
    public ZenlavioMessage(int conversationKey, String from, String to,
                           String contact, String body, String mimeType, long date, int type,
                           String fullFrom, Bundle bundle) {
        this.conversationKey = conversationKey;
        this.from = from;
        this.to = to;
        this.contact = contact;
        this.body = body;
        this.mimeType = mimeType;
        this.date = date;
        this.type = type;
        this.fullFrom = fullFrom;
        // A missing mode key yields 0, which is MessageMode.GROUP.
        this.mode = bundle.getInt(FIELD_MODE);
        // For a self-sent message the sender id is the SELF marker itself, and any sender id in
        // the bundle is ignored.
        if (from.equals(ZenlavioMessage.SELF)) {
            //if self send a mesasge,the messageSendUdn value = from field
            this.messageSendUdn = from;
        } else {
            this.messageSendUdn = bundle.getString(FIELD_MESSAGE_SEND_UDN);
        }
        // A missing body type key yields 0, which matches no MessageBodyType constant, so text and
        // file checks all return false.
        this.bodyType = bundle.getInt(FIELD_BODY_TYPE);
        this.imFilePath = bundle.getString(FIELD_IM_FILE_LOCAL_PATH);
        this.imTempFilePath = bundle.getString(FIELD_IM_FILE_TEMP_LOCAL_PATH);
        this.imNameBeforeDownload = bundle.getString(FIELD_IM_FILE_NAME_BEFORE_DOWNLOAD);
        // A missing encode type key yields 0, MESSAGE_ENCODE_TYPE_UNKOW, rather than the UTF-8
        // field default.
        this.encodeType = bundle.getInt(FIELD_ENCODE_TYPE);
        this.e2eeNeeded = bundle.getBoolean(FIELD_E2EE_NEEDED);
        this.e2eeKey = bundle.getString(FIELD_E2EE_KEY);
    }

    /**
     * Create a Message from a cursor
     *
     * @param cursor Database cursor pointing to the target record (READONLY)
     */
    public ZenlavioMessage(Cursor cursor) {
        // Copies the cursor's current row into ContentValues, so the cursor must already be
        // positioned on a row and is only read. Conversion and defaulting are then left to
        // createFromContentValue.
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        createFromContentValue(values);
    }

    /**
     * Used only by CREATOR; every field comes from initFromParcel, so the field initialisers are
     * overwritten.
     */
    private ZenlavioMessage(Parcel in) {
        initFromParcel(in);
    }

    /**
     * True for the five voice call types, offsets 0, 1, 3, 5 and 10 from the call base (19, 20,
     * 22, 24 and 29 with base 19). The same set is checked by isCallRecordMessage_Voice on the
     * instance's body type.
     */
    public static boolean isVoiceCallMessage(int bodyType) {
        return bodyType == MessageBodyType.MESSAGE_CALLTYPE_FULL_DUPLEX_VOICE
                || bodyType == MessageBodyType.MESSAGE_CALLTYPE_HALF_DUPLEX_VOICE
                || bodyType == MessageBodyType.MESSAGE_CALLTYPE_VOICE_GROUP
                || bodyType == MessageBodyType.MESSAGE_CALLTYPE_ENVIRONMENT_LISTEN
                || bodyType == MessageBodyType.MESSAGE_CALLTYPE_VOICE_BROADCAST;

    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 33 values in a fixed order that initFromParcel reads back one for one. Adding,
     * removing or reordering a field here without the same change there shifts every later read
     * onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationKey);
        dest.writeString(from);
        dest.writeString(fullFrom);
        dest.writeString(to);
        dest.writeString(contact);
        dest.writeString(body);
        dest.writeString(mimeType);
        dest.writeLong(date);
        dest.writeInt(type);
        dest.writeInt(status);
        // Parcels here carry booleans as 1 or 0; the reader treats exactly 1 as true.
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(id);
        dest.writeInt(bodyType);
        dest.writeInt(mode);
        dest.writeInt(encodeType);
        dest.writeInt(e2eeNeeded ? 1 : 0);
        dest.writeString(e2eeKey);
        dest.writeString(messageSendUdn);
        dest.writeString(imServer);
        dest.writeString(imFilePath);
        dest.writeString(imTempFilePath);
        dest.writeString(imNameBeforeDownload);
        dest.writeString(imThumbnailFilePath);
        dest.writeString(imAuthGrantMt);
        dest.writeString(imRemoteFilePath);
        dest.writeString(imRemoteThumbnailFilePath);
        dest.writeInt(imStatusCode);
        dest.writeLong(messageSize);
        dest.writeLong(messageTransmissionSize);
        dest.writeString(imDecryptFilePath);
        dest.writeInt(imEncrtptCode);
        dest.writeInt(repeatCheckPostfix);
        dest.writeString(account);
    }

    /**
     * Mirror of writeToParcel. Each read must stay at the same position and use the same type
     * (int, long or string) as its write.
     */
    private void initFromParcel(Parcel in) {
        conversationKey = in.readInt();
        from = in.readString();
        fullFrom = in.readString();
        to = in.readString();
        contact = in.readString();
        body = in.readString();
        mimeType = in.readString();
        date = in.readLong();
        type = in.readInt();
        status = in.readInt();
        // Any value other than 1 becomes false, matching the 1/0 encoding written for read and
        // e2eeNeeded.
        read = in.readInt() == 1;
        id = in.readInt();
        bodyType = in.readInt();
        mode = in.readInt();
        encodeType = in.readInt();
        e2eeNeeded = in.readInt() == 1;
        e2eeKey = in.readString();
        messageSendUdn = in.readString();
        imServer = in.readString();
        imFilePath = in.readString();
        imTempFilePath = in.readString();
        imNameBeforeDownload = in.readString();
        imThumbnailFilePath = in.readString();
        imAuthGrantMt = in.readString();
        imRemoteFilePath = in.readString();
        imRemoteThumbnailFilePath = in.readString();
        imStatusCode = in.readInt();
        messageSize = in.readLong();
        messageTransmissionSize = in.readLong();
        imDecryptFilePath = in.readString();
        imEncrtptCode = in.readInt();
        repeatCheckPostfix = in.readInt();
        account = in.readString();
    }

    /**
     * Builds the column map for an insert or update from the current fields. Null strings are put
     * as null values rather than skipped, so writing a partly filled message overwrites those
     * columns with null.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // Only a valid id is stored
        if (id != INVALID_ID) {
            cv.put(FIELD_ID, id);
        }
        cv.put(FIELD_CONVERSATION_KEY, conversationKey);
        cv.put(FIELD_FROM, from);
        cv.put(FIELD_TO, to);
        cv.put(FIELD_CONTACT, contact);
        cv.put(FIELD_BODY, body);
        cv.put(FIELD_MIME_TYPE, mimeType);
        cv.put(FIELD_TYPE, type);
        cv.put(FIELD_DATE, date);
        cv.put(FIELD_STATUS, status);
        // Boolean fields are put as Boolean values; the reader below expects them as integers 1 or
        // 0, the form a database row returns.
        cv.put(FIELD_READ, read);
        cv.put(FIELD_FROM_FULL, fullFrom);
        cv.put(FIELD_BODY_TYPE, bodyType);
        cv.put(FIELD_MODE, mode);
        cv.put(FIELD_ENCODE_TYPE, encodeType);
        cv.put(FIELD_E2EE_NEEDED, e2eeNeeded);
        cv.put(FIELD_E2EE_KEY, e2eeKey);
        cv.put(FIELD_MESSAGE_SEND_UDN, messageSendUdn);
        cv.put(FIELD_IM_SERVER, imServer);
        cv.put(FIELD_IM_FILE_LOCAL_PATH, imFilePath);
        cv.put(FIELD_IM_FILE_TEMP_LOCAL_PATH, imTempFilePath);
        cv.put(FIELD_IM_FILE_NAME_BEFORE_DOWNLOAD, imNameBeforeDownload);
        cv.put(FIELD_IM_TRUMBNAIL_FILE_PATH, imThumbnailFilePath);
        cv.put(FIELD_IM_AUTH_GRANT_MT, imAuthGrantMt);
        cv.put(FIELD_IM_REMOTE_FILE_PATH, imRemoteFilePath);
        cv.put(FIELD_IM_REMOTE_TRUMBNAIL_FILE_PATH, imRemoteThumbnailFilePath);
        cv.put(FIELD_IM_STATUS_CODE, imStatusCode);
        cv.put(FIELD_IM_MESSAGE_SIZE, messageSize);
        cv.put(FIELD_DECRTPT_IM_FILE_PATH, imDecryptFilePath);
        cv.put(FIELD_IM_ENCRYPT_CODE, imEncrtptCode);
        cv.put(FIELD_MESSAGE_REPEAT_CHECK_POSTFIX, repeatCheckPostfix);
        cv.put(FIELD_ACCOUNT, account);
        return cv;
    }

    /**
     * Overwrites a field only when its column is present and converts to the needed type. Absent
     * or unconvertible columns leave the field as it was, so on a new object they keep the
     * initialiser defaults. It is final and is called from the Cursor constructor.
     */
    public final void createFromContentValue(ContentValues values) {
        Integer iId = values.getAsInteger(FIELD_ID);
        if (iId != null) {
            // Unboxing is safe here because each Integer or Long is null-checked before it is
            // assigned to a primitive field.
            id = iId;
        }
        iId = values.getAsInteger(FIELD_CONVERSATION_KEY);
        if (iId != null) {
            conversationKey = iId;
        }
        String sVal = values.getAsString(FIELD_FROM);
        if (sVal != null) {
            from = sVal;
        }
        sVal = values.getAsString(FIELD_TO);
        if (sVal != null) {
            to = sVal;
        }
        sVal = values.getAsString(FIELD_CONTACT);
        if (sVal != null) {
            contact = sVal;
        }
        sVal = values.getAsString(FIELD_BODY);
        if (sVal != null) {
            body = sVal;
        }
        sVal = values.getAsString(FIELD_MIME_TYPE);
        if (sVal != null) {
            mimeType = sVal;
        }
        Long lVal = values.getAsLong(FIELD_DATE);
        if (lVal != null) {
            date = lVal;
        }
        iId = values.getAsInteger(FIELD_TYPE);
        if (iId != null) {
            type = iId;
        }
        iId = values.getAsInteger(FIELD_STATUS);
        if (iId != null) {
            status = iId;
        }
        // read is stored as an integer, so only 1 means read. A row holding 0 turns a default-true
        // message into false.
        iId = values.getAsInteger(FIELD_READ);
        if (iId != null) {
            read = iId == 1;
        }
        sVal = values.getAsString(FIELD_FROM_FULL);
        if (sVal != null) {
            fullFrom = sVal;
        }
        iId = values.getAsInteger(FIELD_BODY_TYPE);
        if (iId != null) {
            bodyType = iId;
        }
        iId = values.getAsInteger(FIELD_MODE);
        if (iId != null) {
            mode = iId;
        }
        iId = values.getAsInteger(FIELD_ENCODE_TYPE);
        if (iId != null) {
            encodeType = iId;
        }
        // Same 1-means-true rule as read; any other stored integer clears the flag.
        iId = values.getAsInteger(FIELD_E2EE_NEEDED);
        if (iId != null) {
            e2eeNeeded = iId == 1 ? true : false;
        }
        sVal = values.getAsString(FIELD_E2EE_KEY);
        if (sVal != null) {
            e2eeKey = sVal;
        }
        sVal = values.getAsString(FIELD_MESSAGE_SEND_UDN);
        if (sVal != null) {
            messageSendUdn = sVal;
        }
        sVal = values.getAsString(FIELD_IM_SERVER);
        if (sVal != null) {
            imServer = sVal;
        }
        sVal = values.getAsString(FIELD_IM_FILE_LOCAL_PATH);
        if (sVal != null) {
            imFilePath = sVal;
        }
        sVal = values.getAsString(FIELD_IM_FILE_TEMP_LOCAL_PATH);
        if (sVal != null) {
            imTempFilePath = sVal;
        }
        sVal = values.getAsString(FIELD_IM_FILE_NAME_BEFORE_DOWNLOAD);
        if (sVal != null) {
            imNameBeforeDownload = sVal;
        }
        sVal = values.getAsString(FIELD_IM_TRUMBNAIL_FILE_PATH);
        if (sVal != null) {
            imThumbnailFilePath = sVal;
        }
        sVal = values.getAsString(FIELD_IM_AUTH_GRANT_MT);
        if (sVal != null) {
            imAuthGrantMt = sVal;
        }
        sVal = values.getAsString(FIELD_IM_REMOTE_FILE_PATH);
        if (sVal != null) {
            imRemoteFilePath = sVal;
        }
        sVal = values.getAsString(FIELD_IM_REMOTE_TRUMBNAIL_FILE_PATH);
        if (sVal != null) {
            imRemoteThumbnailFilePath = sVal;
        }
        iId = values.getAsInteger(FIELD_IM_STATUS_CODE);
        if (iId != null) {
            imStatusCode = iId;
        }
        lVal = values.getAsLong(FIELD_IM_MESSAGE_SIZE);
        if (lVal != null) {
            messageSize = lVal;
        }
        lVal = values.getAsLong(FIELD_IM_MESSAGE_TRANSMISSION_SIZE);
        if (lVal != null) {
            messageTransmissionSize = lVal;
        }
        sVal = values.getAsString(FIELD_DECRTPT_IM_FILE_PATH);
        if (sVal != null) {
            imDecryptFilePath = sVal;
        }
        iId = values.getAsInteger(FIELD_IM_ENCRYPT_CODE);
        if (iId != null) {
            imEncrtptCode = iId;
        }
        iId = values.getAsInteger(FIELD_MESSAGE_REPEAT_CHECK_POSTFIX);
        if (iId != null) {
            repeatCheckPostfix = iId;
        }
        sVal = values.getAsString(FIELD_ACCOUNT);
        if (sVal != null) {
            account = sVal;
        }
    }

    /**
     * Returns the number of the other party of the message
     *
     * @return the receiver if the message was sent by self,
     * the sender otherwise
     */
    public String getRemoteNumber() {
        // For an outgoing message the other party is the receiver. With from "self" and to "1001"
        // the result is "1001"; with from "1002" it is "1002".
        if (ZenlavioMessage.SELF.equalsIgnoreCase(from)) {
            return to;
        } else {
            return from;
        }
    }

    /**
     * Returns the body up to the first " // ", dropping appended call information. A body of
     * "Video call**00:12 // extra" gives "Video call**00:12". A null, empty or separator-free body
     * is returned unchanged.
     */
    public String getBodyContent() {
        // filter call info
        if (!TextUtils.isEmpty(body)) {
            // indexOf finds the first occurrence, so text after a second separator is dropped as
            // well.
            int index = body.indexOf(" // ");
            if (index != -1) {
                return body.substring(0, index);
            }
        }
        return body;
    }

    /**
     * Returns the part of the display body after the first "**", or the whole body when there is
     * none. Null passes through as null. When that part contains either not-answered string, the
     * app's localized did_not_pick_up text is returned instead.
     */
    public String getBodyContentTimeStatus(Context context) {
        // filter call info
        String tempBody = getBodyContent();
        if(tempBody==null){
            return null;
        }
        int index = tempBody.indexOf("**");
        // Step past the two marker characters. For "Call**00:35", indexOf gives 4 and the
        // substring starts at 6, leaving "00:35"; with no marker it starts at 0.
        index = index == -1 ? 0 : index + 2;
        String callStatus = tempBody.substring(index);
        isZh(context);
        // contains matches anywhere in the text, so a status such as "call not answered" is also
        // replaced.
        if (callStatus != null && (callStatus.contains(notAnswerEn) || callStatus.contains(notAnswerCh))) {
            callStatus = context.getResources().getString(R.string.did_not_pick_up);
        }

        return callStatus;
    }

    /**
     * Reads the language code of the resources' configured locale and reports whether it ends with
     * "zh".
     */
    private static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same case-insensitive SELF test as getRemoteNumber; a null from gives false.
     */
    public boolean isOutgoing() {
        if (ZenlavioMessage.SELF.equalsIgnoreCase(from)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * only file type message
     *
     * @return true for picture, voice, video and document messages
     * false others
     */
    public boolean isImMessage() {
        // File messages are the contiguous body types 3 to 6: picture, voice, video and document.
        // Location (7) and later types fall outside.
        return (bodyType >= ZenlavioMessage.MessageBodyType.MESSAGE_BODY_TYPE_PICTURE &&
                bodyType <= ZenlavioMessage.MessageBodyType.MESSAGE_BODY_TYPE_DOCUMENT);
    }

    /**
     * Checks the general status field, not imStatusCode. The failure codes are 401, 404, 405 and
     * 505, so a message with status 404 reports true.
     */
    public boolean isImStatusFail() {
        if (status == ZenlavioMessage.ImStatusCode.IM_STATUS_SEND_UNAUTHORIZED
                || status == ZenlavioMessage.ImStatusCode.IM_STATUS_SEND_NOT_FOUND
                || status == ZenlavioMessage.ImStatusCode.IM_STATUS_SEND_SERVER_UNAVAILABLE
                || status == ZenlavioMessage.ImStatusCode.IM_STATUS_FILE_HTTP_DOWNLOAD_FAILURE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Success is 200 (sent) or 202 (received). Any other value, including 203, returns false.
     */
    public boolean isImStatusSuccess() {
        if (status == ZenlavioMessage.ImStatusCode.IM_STATUS_SEND_OK
                || status == ZenlavioMessage.ImStatusCode.IM_STATUS_RECEIVE_OK) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A message still at the default -1, or one at 201, counts as in progress. Codes not named in
     * the fail, success or sending checks make all three return false.
     */
    public boolean isImStatusSending() {
        if (status == ZenlavioMessage.STATUS_NONE
                || status == ZenlavioMessage.ImStatusCode.IM_STATUS_SEND_AUTHORIZED_SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Inclusive range from the first call type to MESSAGE_CALLTYPE_UNKNOW, 19 to 119 with base 19.
     * Any body type in that span counts, not only the named call constants.
     */
    public boolean isCallRecordMessage() {
        return bodyType >= ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_FULL_DUPLEX_VOICE
                && bodyType <= ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_UNKNOW;
    }

    /**
     * Instance form of the static isVoiceCallMessage, applied to this message's body type.
     */
    public boolean isCallRecordMessage_Voice() {
        return bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_FULL_DUPLEX_VOICE
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_HALF_DUPLEX_VOICE
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_VOICE_GROUP
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_ENVIRONMENT_LISTEN
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_VOICE_BROADCAST;
    }

    /**
     * The eleven video call types, including offsets 17 and 18, which sit after offset 16
     * numerically even though they are declared earlier.
     */
    public boolean isCallRecordMessage_Video() {
        return bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_VIDEO
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_VIDEO_GROUP
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_VIDEO_PULL
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_VIDEO_PULL_WITH_FULL_VOICE
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_VIDEO_PULL_WITH_VOICE
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_ENVIRONMENT_WATCH
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_VIDEO_PUSH
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_VIDEO_CALL_WITHOUT_VOICE
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_VIDEO_BROADCAST
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_VIDEO_BROADCAST_WITHOUT_VOICE
                || bodyType == ZenlavioMessage.MessageBodyType.MESSAGE_CALLTYPE_VIDEO_PULL_RVM;
    }

    /**
     * The local file path depends on direction: outgoing messages use the decrypt path, incoming
     * ones the temp path. Both isFilePathDecryptExists and deleteMessageFile go through this
     * choice.
     */
    public String getFilePathDecrypt() {
        if (isOutgoing()) {
            return imDecryptFilePath;
        } else {
            return imTempFilePath;
        }
    }


    /**
     * True only when the chosen path is non-empty, names a regular file and that file has at least
     * one byte. A zero-length file, a directory or a missing file all give false.
     */
    public boolean isFilePathDecryptExists() {
        String filePathDecrypt = getFilePathDecrypt();
        if (TextUtils.isEmpty(filePathDecrypt)) {
            return false;
        }
        try {
            File file = new File(filePathDecrypt);
            if (file.isFile() && file.exists()) {
                return file.length() > 0;
            }
        } catch (Exception e) {
            // Any exception while probing the file is printed and the method falls through to
            // false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mode 0 is group. Messages built through the Bundle constructor without a mode key also land
     * here.
     */
    public boolean isGroupMessage() {
        return mode == MessageMode.GROUP;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContact() {
        return contact;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    /**
     * The id set here decides whether getContentValues includes the _id column; -1 leaves it out.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getConversationKey() {
        return conversationKey;
    }

    public void setConversationKey(int conversationKey) {
        this.conversationKey = conversationKey;
    }

    public int getBodyType() {
        return bodyType;
    }

    public int getType() {
        return type;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public String getE2eeKey() {
        return e2eeKey;
    }

    public void setE2eeKey(String e2eeKey) {
        this.e2eeKey = e2eeKey;
    }

    public boolean isE2eeNeeded() {
        return e2eeNeeded;
    }

    public void setE2eeNeeded(boolean e2eeNeeded) {
        this.e2eeNeeded = e2eeNeeded;
    }

    public String getMessageSendUdn() {
        return messageSendUdn;
    }

    public void setMessageSendUdn(String messageSendUdn) {
        this.messageSendUdn = messageSendUdn;
    }

    public String getImServer() {
        return imServer;
    }

    public void setImServer(String imServer) {
        this.imServer = imServer;
    }

    public void setImNameBeforeDownload(String imNameBeforeDownload) {
        this.imNameBeforeDownload = imNameBeforeDownload;
    }

    public String getImNameBeforeDownload() {
        return imNameBeforeDownload;
    }

    /**
     * Sets the local file path
     *
     * @param imFilePath local file name
     */
    public void setImFilePath(String imFilePath) {
        // Updates the deprecated local path, which is still parcelled and stored but is not used
        // by getFilePathDecrypt.
        this.imFilePath = imFilePath;
    }

    public String getImAuthGrantMt() {
        return imAuthGrantMt;
    }

    public void setImAuthGrantMt(String imAuthGrantMt) {
        this.imAuthGrantMt = imAuthGrantMt;
    }

    public String getImThumbnailFilePath() {
        return imThumbnailFilePath;
    }

    public void setImThumbnailFilePath(String imThumbnailFilePath) {
        this.imThumbnailFilePath = imThumbnailFilePath;
    }

    public String getImRemoteThumbnailFilePath() {
        return imRemoteThumbnailFilePath;
    }

    public void setImRemoteThumbnailFilePath(String imRemoteThumbnailFilePath) {
        this.imRemoteThumbnailFilePath = imRemoteThumbnailFilePath;
    }

    public String getImRemoteFilePath() {
        return imRemoteFilePath;
    }

    public void setImRemoteFilePath(String imRemoteFilePath) {
        this.imRemoteFilePath = imRemoteFilePath;
    }

    /**
     * Size of the message's attachment, persisted under the message_size column.
     */
    public long getMessagesize() {
        return messageSize;
    }

    public void setMessagesize(long messageSize) {
        this.messageSize = messageSize;
    }

    public long getMessageTransmissionSize() {
        return messageTransmissionSize;
    }

    public int getRepeatCheckPostfix() {
        return repeatCheckPostfix;
    }

    public void setRepeatCheckPostfix(int repeatCheckPostfix) {
        this.repeatCheckPostfix = repeatCheckPostfix;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Deletes the direction-dependent local file from getFilePathDecrypt and the thumbnail file,
     * each only when its path is non-empty and exists. The result of delete is not checked, and
     * the stored path fields are left unchanged.
     */
    public void deleteMessageFile() {
        if (!TextUtils.isEmpty(getFilePathDecrypt())) {
            File file = new File(getFilePathDecrypt());
            if (file.exists()) {
                file.delete();
            }
        }
        if (!TextUtils.isEmpty(getImThumbnailFilePath())) {
            File file = new File(getImThumbnailFilePath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Lists a subset of fields; mimeType, contact, type, read, fullFrom, imFilePath, imStatusCode,
     * messageTransmissionSize and imEncrtptCode are not included.
     */
    @Override
    public String toString() {
        return "ZenlavioMessage{" +
                "from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", body='" + body + '\'' +
                ", date=" + date +
                ", status=" + status +
                ", id=" + id +
                ", conversationKey=" + conversationKey +
                ", bodyType=" + bodyType +
                ", mode=" + mode +
                ", encodeType=" + encodeType +
                ", e2eeKey='" + e2eeKey + '\'' +
                ", messageSendUdn='" + messageSendUdn + '\'' +
                ", imServer='" + imServer + '\'' +
                ", imTempFilePath='" + imTempFilePath + '\'' +
                ", imNameBeforeDownload='" + imNameBeforeDownload + '\'' +
                ", imThumbnailFilePath='" + imThumbnailFilePath + '\'' +
                ", imAuthGrantMt='" + imAuthGrantMt + '\'' +
                ", imRemoteFilePath='" + imRemoteFilePath + '\'' +
                ", imRemoteThumbnailFilePath='" + imRemoteThumbnailFilePath + '\'' +
                ", messageSize=" + messageSize +
                ", imDecryptFilePath='" + imDecryptFilePath + '\'' +
                ", repeatCheckPostfix=" + repeatCheckPostfix +
                ", account='" + account + '\'' +
                '}';
    }

    /**
     * Values compared against status by the isImStatus predicates. The send outcomes use HTTP-like
     * numbers, and 201 marks authorisation succeeded while a send is still pending.
     */
    public static class ImStatusCode {
        public static final int STATUS_NONE = -1;
        public static final int IM_STATUS_SEND_OK = 200;
        public static final int IM_STATUS_SEND_UNAUTHORIZED = 401;
        public static final int IM_STATUS_SEND_NOT_FOUND = 404;
        public static final int IM_STATUS_SEND_SERVER_UNAVAILABLE = 405;
        public static final int IM_STATUS_RECEIVE_OK = 202;

        public static final int IM_STATUS_RECEIVE_MESSAGE_OK = 203;
        public static final int IM_STATUS_FILE_HTTP_DOWNLOADING = 204;
        public static final int IM_STATUS_FILE_HTTP_DOWNLOAD_FAILURE = 505;
        public static final int IM_STATUS_SEND_AUTHORIZED_SUCCESS = 201;

        @Deprecated
        public static final int IM_STATUS_RECEIVE_DOWNLOAD_TRUMBNAIL_SUCCESS = 204;
        @Deprecated
        public static final int IM_STATUS_RECEIVE_DOWNLOAD_TRUMBNAIL_FAIL = 504;

    }

    /**
     * Older progress codes, all deprecated, numbered 1 to 10 but declared out of numeric order.
     */
    @Deprecated
    public static class ImProcessStatus {
        @Deprecated
        public static final int IM_PROCESS_STATUS_SIP_AUTHENRITY_SUCCESS = 1;
        @Deprecated
        public static final int IM_PROCESS_STATUS_SIP_AUTHENRITY_FAILURE = 2;

        @Deprecated
        public static final int IM_PROCESS_STATUS_FILE_HTTP_UPLOAD_SUCCESS = 3;
        @Deprecated
        public static final int IM_PROCESS_STATUS_FILE_HTTP_UPLOAD_FAILURE = 4;
        @Deprecated
        public static final int IM_PROCESS_STATUS_FILE_HTTP_UPLOADING = 10;

        @Deprecated
        public static final int IM_PROCESS_STATUS_FILE_HTTP_TRUMBNAIL_DOWNLOAD_SUCCESS = 5;
        @Deprecated
        public static final int IM_PROCESS_STATUS_FILE_HTTP_TRUMBNAIL_DOWNLOAD_FAILURE = 6;

        @Deprecated
        public static final int IM_PROCESS_STATUS_FILE_HTTP_DOWNLOAD_SUCCESS = 7;
        @Deprecated
        public static final int IM_PROCESS_STATUS_FILE_HTTP_DOWNLOAD_FAILURE = 8;
        @Deprecated
        public static final int IM_PROCESS_STATUS_FILE_HTTP_DOWNLOADING = 9;

    }

    /**
     * Codes held in encodeType; the UTF-8 default is 1, and 0 is what the Bundle constructor
     * stores when no encoding is given.
     */
    public static class EncodeType {
        public static final int MESSAGE_ENCODE_TYPE_UNKOW = 0;
        public static final int MESSAGE_ENCODE_TYPE_UTF8 = 1;
        public static final int MESSAGE_ENCODE_TYPE_UTF16_LE = 2;
        public static final int MESSAGE_ENCODE_TYPE_UTF16_BE = 3;
        public static final int MESSAGE_ENCODE_TYPE_ISO7 = 4;
        public static final int MESSAGE_ENCODE_TYPE_ISO8 = 5;
        public static final int MESSAGE_ENCODE_TYPE_UNICODE16 = 6;
        public static final int MESSAGE_ENCODE_TYPE_GB2312 = 7;
        public static final int MESSAGE_ENCODE_TYPE_ASCII = 8;

        /**
         * Private constructor keeps this a constants-only holder.
         */
        private EncodeType() {
        }
    }

    /**
     * Values stored in mode; only GROUP is tested, by isGroupMessage.
     */
    public static class MessageMode {
        public static final int GROUP = 0;
        public static final int PERSON = 1;
    }

    /**
     * Two named integer codes, 0 and 7.
     */
    public static class StatusMsgType {
        public static final int Normal = 0;
        public static final int FallWater = 7;
    }

    /**
     * Values stored in bodyType. The plain types 1 to 9 and 47, 48 and 100 are fixed, while every
     * MESSAGE_CALLTYPE_ value is an offset from MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC.
     */
    public static class MessageBodyType {
        public static final int MESSAGE_BODY_TYPE_TEXT = 1;
        public static final int MESSAGE_BODY_TYPE_STATUS = 2;
        public static final int MESSAGE_BODY_TYPE_FALL_WATER = 47;
        public static final int MESSAGE_BODY_TYPE_FALL_WATER_CANCEL = 48;
        public static final int MESSAGE_BODY_TYPE_PICTURE = 3;
        public static final int MESSAGE_BODY_TYPE_VOICE = 4;
        public static final int MESSAGE_BODY_TYPE_VIDEO = 5;
        public static final int MESSAGE_BODY_TYPE_DOCUMENT = 6;

        public static final int MESSAGE_BODY_TYPE_LOCATION = 7;
        public static final int MESSAGE_BODY_TYPE_MEETING = 8;
        public static final int MESSAGE_BODY_TYPE_TRANSPARENT = 9;
        public static final int MESSAGE_BODY_TYPE_ZipLog = 100;

        // call types are offsets from MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC
        public static final int MESSAGE_CALLTYPE_FULL_DUPLEX_VOICE = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 0;
        /**
         * With base 19 the voice and video offsets give 19 to 32, 35, 36 and 37, plus 119 for
         * unknown.
         */
        public static final int MESSAGE_CALLTYPE_HALF_DUPLEX_VOICE = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 1;
        public static final int MESSAGE_CALLTYPE_VIDEO = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 2;
        public static final int MESSAGE_CALLTYPE_VOICE_GROUP = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 3;
        public static final int MESSAGE_CALLTYPE_VIDEO_GROUP = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 4;
        public static final int MESSAGE_CALLTYPE_ENVIRONMENT_LISTEN = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 5;
        public static final int MESSAGE_CALLTYPE_VIDEO_PULL = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 6;
        /**
         * These two offsets, 17 and 18, are listed before offsets 7 to 16 but are ordinary values
         * in the same scheme.
         */
        public static final int MESSAGE_CALLTYPE_VIDEO_PULL_WITH_FULL_VOICE = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 17;
        public static final int MESSAGE_CALLTYPE_VIDEO_PULL_WITH_VOICE = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 18;
        public static final int MESSAGE_CALLTYPE_ENVIRONMENT_WATCH = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 7;
        public static final int MESSAGE_CALLTYPE_VIDEO_PUSH = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 8;
        public static final int MESSAGE_CALLTYPE_VIDEO_CALL_WITHOUT_VOICE = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 9;
        public static final int MESSAGE_CALLTYPE_VOICE_BROADCAST = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 10;
        public static final int MESSAGE_CALLTYPE_VIDEO_BROADCAST = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 11;
        public static final int MESSAGE_CALLTYPE_VIDEO_BROADCAST_WITHOUT_VOICE = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 12;
        public static final int MESSAGE_CALLTYPE_VIDEO_PULL_RVM = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 13;
        public static final int MESSAGE_CALLTYPE_VIDEO_MEETING = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 16;

        /**
         * Upper bound of the isCallRecordMessage range, 119 with base 19.
         */
        public static final int MESSAGE_CALLTYPE_UNKNOW = MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC + 100;

        /* call type flag emergency BIT MASK */
        public static final int MESSAGE_CALLTYPE_FLAG_EMERGENCY = 0x1000; //call type flag
        /**
         * Single-bit flags. The predicates above compare the raw bodyType, so a value with one of
         * these bits set, such as 19 | 0x1000 = 4115, matches none of them.
         */
        public static final int MESSAGE_CALLTYPE_FLAG_ENCRYPT = 0x2000; //call type flag
        public static final int MESSAGE_CALLTYPE_FLAG_CLEAR_MASK = 0x0FFFCFFF; //call type flag

        private MessageBodyType() {
        }
    }

    /**
     * Three call-log flag levels numbered 0 to 2, separate from the bit values in MessageBodyType.
     */
    public static class CallLogTypeFlag {
        public static final int NOMAL = 0;
        public static final int EMERGENCY = 1;
        public static final int ENCRYPT = 2;
    }

    /**
     * Encrypt and decrypt outcome codes 1 to 4.
     */
    public static class ImEncryStatusCode {
        public static final int IM_FILE_ENCRYPT_SUCCESS = 1;
        public static final int IM_FILE_ENCRYPT_FAILURE = 2;
        public static final int IM_FILE_DECRYPT_SUCCESS = 3;
        public static final int IM_FILE_DECRYPT_FAILURE = 4;
    }

    /**
     * Two numbered codes, 0 and 1, in a constants-only holder.
     */
    public static class ImSrauthType {
        public static final int IM_SRAUTH_TYPE_0 = 0;
        public static final int IM_SRAUTH_TYPE_1 = 1;

        private ImSrauthType() {
        }
    }

    /**
     * Two numbered codes, 0 and 1, in a constants-only holder.
     */
    public static class ImHandlefileType {
        public static final int IM_HANDLE_FILE_TYPE_0 = 0;
        public static final int IM_HANDLE_FILE_TYPE_1 = 1;

        private ImHandlefileType() {
        }
    }

    /**
     * Status codes 0 to 13, each with its own inline note; 0 is the accepted case and the rest are
     * error or release outcomes.
     */
    public static class PnasMessagestatusCode {

        public static final int ACCEPT = 0;//消息状态：接收
        public static final int NETWORKFAILURE = 1;//网络故障
        public static final int CONGESTION = 2;//网络拥塞
        public static final int INVALID_TRANSCTION_IDENTIFIER_VALUE = 3;//无效的事物标识值
        public static final int SEMANTICALLY_INCORRECT_MESSAGE = 4;//报文语义错
        public static final int INVALID_MANDATORY_INFORMATION = 5;//非法必找消息
        public static final int MESSAGE_TYPE_EROR = 6;//消息类型错
        public static final int NOT_COMPATIBLE_PROTOCOL = 7;//协议不兼容
        public static final int INFORMATION_ELEMENT_ERROR = 8;//信元错误
        public static final int PROTOCOL_ERROR = 9;//协议错
        public static final int AUTHENTICATION_FAILURE = 10;//鉴权失败
        public static final int ILLEGAL_ORIGINATOR = 11;//非法源地址
        public static final int ILLEGAL_TERMINATOR = 12;//非法目的地址
        public static final int NORMAL_RELEASE = 13;//正常释放
    }


    /**
     * Two report codes held as strings rather than ints, so they are compared as text.
     */
    public static class DutyReportStatusCode {

        public static final String Duty_REPORT_STATUS_CODE = "32";//报到
        public static final String CANCEL_Duty_REPORT_STATUS_CODE = "34";//取消报道
    }

}

/*
 * Maps one row of the conversations table to an object for the conversation list. The constants
 * give the table, column, MIME type and URI names plus the codes for the type and mode fields. The
 * cursor constructor copies the current row into ContentValues and fills only the fields whose
 * columns are present and non-null. getName turns recipientFrom into a display name through
 * PnasContactUtil, choosing a group or contact lookup by mode. The unread voice-call value is
 * stored as read but shown minus one by its getter and by toString.
 */
package com.syvivel.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.syvivel.pnaslibraryapi.PnasContactUtil;

/**
 *
 * 会话表映射
 */
public class ZenlavioConversation {

    public static final String CONVERSATION_TABLE_NAME = "conversations";
    public static final String FIELD_ID = "_id";
    public static final String FIELD_USER_NAME = "account_user_name";
    public static final String FIELD_FROM = "conversation_from";
    public static final String FIELD_FULL_FROM = "full_from";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_MESSAGE_BODY = "message_body";
    public static final String FILED_MESSAGE_READ = "message_read";
    public static final String FIELD_CONVERSATION_TYPE = "type";
    public static final String FIELD_TOP = "top";
    public static final String FIELD_MODE = "mode";
    public static final String FIELD_MESSAGE_SEND_UDN = "message_send_udn";
    public static final String FIELD_MESSAGE_SUM = "message_sum";
    public static final String FIELD_MESSAGE_UN_READ_COUNT = "message_un_read_count";
    public static final String FIELD_MESSAGE_UN_READ_VOICE_CALL_TYPE = "message_un_read_voice_call_type";
    public static final String FIELD_MESSAGE_UN_READ_VIDEO_CALL_TYPE = "message_un_read_video_call_type";
    public static final String CONVERSATION_CONTENT_TYPE = ZenlavioManager.BASE_DIR_TYPE + ".conversation";
    public static final String CONVERSATION_CONTENT_ITEM_TYPE = ZenlavioManager.BASE_ITEM_TYPE
            + ".conversation";
    public static final Uri CONVERSATION_URI = Uri.parse("content://com.syvivel.ocean.db.micro/conversations");
    /**
     * The trailing slash lets a conversation id be appended to address one row.
     */
    public static final Uri CONVERSATION_ID_URI_BASE = Uri.parse(
            "content://com.syvivel.ocean.db.micro/conversations/");


    public static final int MESSAGE_MAXIMUM_NUM = 80;
    public static final int TOP_INITIAL_VALUE = 0;
    /**
     * Used as the default id, so an object whose row lacked _id reports -1 instead of 0.
     */
    public static final int INVALID_ID = -1;


    /**
     * Codes for the type field.
     */
    public static class ConversationType {
        public static final int CONVERSATION_TYPE_UNKOW = 0;
        public static final int CONVERSATION_TYPE_SIGNALE = 1;
        public static final int CONVERSATION_TYPE_GROUP = 2;
    }

    /**
     * Codes for the mode field; getName tests only for GROUP, so any other value, not just PERSON,
     * gets a contact lookup.
     */
    public static class Mode {
        public static final int GROUP = 0;
        public static final int PERSON = 1;
    }


    private int id = INVALID_ID;

    // 用户名
    private String userName = "";

    // 名字或dn
    private String recipientFrom;

    // 日期
    private long date;
    // 未读数
    private int messageUnReadCount;
    /**
     * Stored exactly as read from the row; getMessageUnReadVoiceCallType subtracts one, so a
     * stored 3 reads as 2, and a missing column (default 0) reads as -1.
     */
    private int messageUnReadVoiceCallType;
    private int messageUnReadVideoCallType;

    // 消息体
    private String messageBody;
    // 是否已读
    private boolean read;
    // 会话类型
    private int type;
    //是否置顶
    private int top;
    // 0 组 1 用户
    private int mode;
    // 发送人的udn
    private String sendUdn;
    // 会话中消息数
    private int messageSum;


    /**
     * The cursor must be positioned on a row; only that row is copied, and the cursor is not
     * moved.
     */
    public ZenlavioConversation(Cursor c) {
        ContentValues args = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, args);
        createFromContentValue(args);
    }


    /**
     * Each field changes only when its key is present and converts to the requested type, so a
     * partial ContentValues updates just those fields and leaves the rest as they were.
     */
    public final void createFromContentValue(ContentValues args) {
        Integer tmp_i;
        Long tmp_l;
        String tmp_s;
        Boolean tmp_b;
        if ((tmp_i = args.getAsInteger(FIELD_ID)) != null) {
            id = tmp_i;
        }
        if ((tmp_s = args.getAsString(FIELD_USER_NAME)) != null) {
            userName = tmp_s;
        }
        if ((tmp_s = args.getAsString(FIELD_FROM)) != null) {
            recipientFrom = tmp_s;
        }
        if ((tmp_l = args.getAsLong(FIELD_DATE)) != null) {
            date = tmp_l;
        }
        if ((tmp_i = args.getAsInteger(FIELD_MESSAGE_UN_READ_COUNT)) != null) {
            messageUnReadCount = tmp_i;
        }
        if ((tmp_s = args.getAsString(FIELD_MESSAGE_BODY)) != null) {
            messageBody = tmp_s;
        }
        // A value getAsBoolean cannot convert gives null, which leaves read at its previous value.
        if ((tmp_b = args.getAsBoolean(FILED_MESSAGE_READ)) != null) {
            read = tmp_b;
        }
        if ((tmp_i = args.getAsInteger(FIELD_CONVERSATION_TYPE)) != null) {
            type = tmp_i;
        }
        if ((tmp_i = args.getAsInteger(FIELD_TOP)) != null) {
            top = tmp_i;
        }
        if ((tmp_i = args.getAsInteger(FIELD_MODE)) != null) {
            mode = tmp_i;
        }
        if ((tmp_s = args.getAsString(FIELD_MESSAGE_SEND_UDN)) != null) {
            sendUdn = tmp_s;
        }
        if ((tmp_i = args.getAsInteger(FIELD_MESSAGE_SUM)) != null) {
            messageSum = tmp_i;
        }

        if ((tmp_i = args.getAsInteger(FIELD_MESSAGE_UN_READ_VOICE_CALL_TYPE)) != null) {
            messageUnReadVoiceCallType = tmp_i;
        }
        if ((tmp_i = args.getAsInteger(FIELD_MESSAGE_UN_READ_VIDEO_CALL_TYPE)) != null) {
            messageUnReadVideoCallType = tmp_i;
        }

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRecipientFrom() {
        return recipientFrom;
    }

    public void setRecipientFrom(String recipientFrom) {
        this.recipientFrom = recipientFrom;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public int getMessageUnReadCount() {
        return messageUnReadCount;
    }


    public void setMessageUnReadCount(int messageUnReadCount) {
        this.messageUnReadCount = messageUnReadCount;
    }

    public int getMessageUnReadVoiceCallType() {
        // Returns the stored value minus one, as described on the field; setters passing a value
        // back in would need to add one, but no setter exists for this field.
        return messageUnReadVoiceCallType - 1;
    }

    public int getMessageUnReadVideoCallType() {
        return messageUnReadVideoCallType;
    }

    public void setMessageUnReadVideoCallType(int messageUnReadVideoCallType) {
        this.messageUnReadVideoCallType = messageUnReadVideoCallType;
    }


    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTop(int top) {
        this.top = top;
    }

    /**
     * The int field is widened to long on return.
     */
    public long getTop() {
        return top;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getSendUdn() {
        return sendUdn;
    }

    public void setSendUdn(String sendUdn) {
        this.sendUdn = sendUdn;
    }

    public int getMessageSum() {
        return messageSum;
    }

    public void setMessageSum(int messageSum) {
        this.messageSum = messageSum;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 根据当前会话的类型获取名字，0是群名字，1是联系人名字
     */
    public String getName() {
        // The group lookup is keyed by recipientFrom as a group number and the contact lookup by
        // it as a user number; a missing column leaves recipientFrom null before either lookup.
        if (mode == Mode.GROUP) {
            return PnasContactUtil.getInstance().getGroupNameByGdn(recipientFrom);
        }
        return PnasContactUtil.getInstance().getNameByUdn(recipientFrom);
    }

    @Override
    public String toString() {
        // The voice-call value is printed minus one so the log matches what the getter returns.
        return "ZenlavioConversation{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", recipientFrom='" + recipientFrom + '\'' +
                ", date=" + date +
                ", messageUnReadCount=" + messageUnReadCount +
                ", messageUnReadVoiceCallType=" + (messageUnReadVoiceCallType - 1) +
                ", messageUnReadVideoCallType=" + messageUnReadVideoCallType +
                ", messageBody='" + messageBody + '\'' +
                ", sendUdn='" + sendUdn + '\'' +
                ", read=" + read +
                ", type=" + type +
                ", top=" + top +
                ", mode=" + mode +
                ", messageSum=" + messageSum +
                '}';
    }
}

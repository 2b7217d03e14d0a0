/*
 * Models one row of the status_message table (user name, code, description), reached through a
 * content provider URI, and converts it to and from Cursor rows, ContentValues and Parcels. parse
 * replaces all rows of one user with the entries of a statusmsgcfg JSON document. It first deletes
 * that user's rows through the ContentResolver, then inserts one row per array element using
 * getContentValues. The Cursor and ContentValues paths carry the _id; the Parcel path carries only
 * the three strings.
 */
package com.syvivel.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZenlavioStatusMessage implements Parcelable {

    public static final String STATUS_MESSAGE_TABLE_NAME = "status_message";

    /**
     * These column names are shared by getContentValues, createFromContentValue and the delete
     * selection in parse.
     */
    public static final String FIELD_ID = "_id";//long 主键
    public static final String FIELD_USER_NAME = "user_name";//String
    public static final String FIELD_STATUS_MESSAGE_CODE = "status_message_code";//String
    public static final String FIELD_STATUS_MESSAGE_DESCRIPTION = "status_message_description";//String

    /**
     * MIME type for the whole table: ZenlavioManager.BASE_DIR_TYPE, then ".", then the table name.
     */
    public static final String STATUS_MESSAGE_CONTENT_TYPE = ZenlavioManager.BASE_DIR_TYPE + "." + STATUS_MESSAGE_TABLE_NAME;

    /**
     * Single-row MIME type, built like the directory type but from BASE_ITEM_TYPE plus the table
     * name.
     */
    public static final String STATUS_MESSAGE_CONTENT_ITEM_TYPE = ZenlavioManager.BASE_ITEM_TYPE + "." + STATUS_MESSAGE_TABLE_NAME + " ";

    /**
     * Both URIs name the same table; the second differs only by its trailing slash.
     */
    public static final Uri STATUS_MESSAGE_URI = Uri.parse("content://com.syvivel.ocean.db.micro/status_message");
    public static final Uri STATUS_MESSAGE_ID_URI_BASE = Uri.parse("content://com.syvivel.ocean.db.micro/status_message/");

    /*FIELD_ID 对应数据库主键 ，不为空  */
    private long id;

    /*用户名*/
    private String userName;

    /*状态消息编号*/
    private String statusMessageCode;

    /*状态消息描述*/
    private String statusMessageDescription;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStatusMessageCode() {
        return statusMessageCode;
    }

    public void setStatusMessageCode(String statusMessageCode) {
        this.statusMessageCode = statusMessageCode;
    }

    public String getStatusMessageDescription() {
        return statusMessageDescription;
    }

    public void setStatusMessageDescription(String statusMessageDescription) {
        this.statusMessageDescription = statusMessageDescription;
    }

    /**
     * Copies the cursor's current row, so the caller must position the cursor first;
     * createFromContentValue then matches columns by name.
     */
    public ZenlavioStatusMessage(Cursor c) {
        ContentValues args = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, args);
        createFromContentValue(args);
    }

    /**
     * Leaves out _id, so an insert with these values does not set the key column. Null fields are
     * still put, as null values.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_USER_NAME, userName);
        cv.put(FIELD_STATUS_MESSAGE_CODE, statusMessageCode);
        cv.put(FIELD_STATUS_MESSAGE_DESCRIPTION, statusMessageDescription);
        return cv;
    }

    //将ContentValues中的数据进行读取，并且对内部的的成员变量进行赋值。
    public final void createFromContentValue(ContentValues args) {
        // A missing or null key leaves the field unchanged rather than clearing it, so on a reused
        // object earlier values survive. _id is read as a Long and unboxed only when present.
        Long tmp_l;
        String tmp_s;
        tmp_l = args.getAsLong(FIELD_ID);
        if (tmp_l != null) {
            id = tmp_l;
        }
        tmp_s = args.getAsString(FIELD_USER_NAME);
        if (tmp_s != null) {
            userName = tmp_s;
        }
        tmp_s = args.getAsString(FIELD_STATUS_MESSAGE_CODE);
        if (tmp_s != null) {
            statusMessageCode = tmp_s;
        }
        tmp_s = args.getAsString(FIELD_STATUS_MESSAGE_DESCRIPTION);
        if (tmp_s != null) {
            statusMessageDescription = tmp_s;
        }
    }

    //XXX 常用方法 start
    public ZenlavioStatusMessage() {
    }

    public ZenlavioStatusMessage(String userName, String statusMessageCode, String statusMessageDescription) {
        this.userName = userName;
        this.statusMessageCode = statusMessageCode;
        this.statusMessageDescription = statusMessageDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the three strings, so a copy read back through CREATOR has id 0.
        // initFromParcel must read them in this same order.
        dest.writeString(this.userName);
        dest.writeString(this.statusMessageCode);
        dest.writeString(this.statusMessageDescription);
    }

    private ZenlavioStatusMessage(Parcel in) {
        initFromParcel(in);
    }

    private void initFromParcel(Parcel in) {
        this.userName = in.readString();
        this.statusMessageCode = in.readString();
        this.statusMessageDescription = in.readString();
    }

    /**
     * CREATOR rebuilds instances through the private Parcel constructor, which reads the strings
     * in write order.
     */
    public static final Creator<ZenlavioStatusMessage> CREATOR = new Creator<ZenlavioStatusMessage>() {
        @Override
        public ZenlavioStatusMessage createFromParcel(Parcel source) {
            return new ZenlavioStatusMessage(source);
        }

        @Override
        public ZenlavioStatusMessage[] newArray(int size) {
            return new ZenlavioStatusMessage[size];
        }
    };
    //XXX 常用方法 end


    public static String getSpecialCodeBody(int code) {
        // Gives the decimal text of the code; for example, 29 gives "29" and 01 gives "1", the
        // same form parse stores from the JSON code field.
        return code + "";
    }

    /**
     * 紧急报警信息编号
     */
    public static class EmergencyAlermMessageCode {
        /**
         * In Java, 01 to 07 are octal literals, but they equal their decimal values, so the codes
         * run 1 to 9 and then 29 to 31.
         */
        public static final int VISIBLE_EMERGENCY_ALERM_SEND = 01;//可视活态报警发送
        public static final int VISIBLE_EMERGENCY_ALERM_FALL = 02;//可视跌到报警发送
        public static final int VISIBLE_EMERGENCY_ALERM_HIGH_TEMPERATURE = 03;//可视高温报警发送
        public static final int VISIBLE_EMERGENCY_ALERM_COVER = 04;//可视盖过终端信息
        public static final int VISIBLE_EMERGENCY_ALERM_STILLNESS = 05;//可视静止报警
        public static final int VISIBLE_EMERGENCY_ALERM_TAKEAPART = 06;//可视拆除报警
        public static final int VISIBLE_EMERGENCY_ALERM_FALL_WATER = 07;//可视落水利
        public static final int VISIBLE_EMERGENCY_ALERM_LOW_ELECTRICITY = 8;
        public static final int VISIBLE_EMERGENCY_ALERM_RUNNING = 9;
        public static final int INVISIBLE_EMERGENCY_ALERM_SEND_FOR_MONITOR = 29;//不可视报警发送给监控
        public static final int EMERGENCY_ALERM_CANCEL = 30;//取消应急报警
        public static final int INVISIBLE_EMERGENCY_ALERM_SEND_FOR_OVERSEE = 31;//不可视报警发送给主管
    }

    public static void parse(String json, Context context, String udn) {
        try {
            // A missing statusmsgcfg object throws before the delete, so stored rows stay as they
            // were. A missing statusmsg array still deletes the user's rows and inserts none.
            JSONObject jsonObject = new JSONObject(json);
            JSONObject status_msg_cfg = jsonObject.getJSONObject("statusmsgcfg");
            JSONArray jsonArray = status_msg_cfg.optJSONArray("statusmsg");

            // "" + udn turns a null udn into the text "null" for the selection argument.
            context.getContentResolver().delete(ZenlavioStatusMessage.STATUS_MESSAGE_URI, FIELD_USER_NAME + "=?", new String[]{"" + udn});
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // An entry that lacks code or msgtxt throws and ends the loop. Rows inserted
                    // before it remain, and the earlier delete is not undone.
                    JSONObject json_status_msg = jsonArray.getJSONObject(i);
                    //解析紧急消息
                    ZenlavioStatusMessage status_message = new ZenlavioStatusMessage();
                    status_message.setUserName(udn);
                    // code is read as an int and stored as its decimal text, matching
                    // getSpecialCodeBody.
                    status_message.setStatusMessageCode(json_status_msg.getInt("code") + "");
                    status_message.setStatusMessageDescription(json_status_msg.getString("msgtxt"));

                    context.getContentResolver().insert(ZenlavioStatusMessage.STATUS_MESSAGE_URI, status_message.getContentValues());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

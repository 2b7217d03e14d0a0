/*
 * Stores, pages, deletes and sends chat messages as a lazily created singleton. Reads go to the
 * content provider at ZenlavioMessage.MESSAGE_URI and are paged by ascending _id; the paging
 * queries leave out rows whose e2ee_key equals the "ZipUtil_e2ee" literal. Deleting a message
 * rewrites or removes its conversation row so the conversation summary follows the newest
 * remaining message. Sends go through the service from PnasSDK, and most of them reload the stored
 * record and post it on EventBus as a SendingMessageCallbackEvent; any thrown exception becomes a
 * return of -1. Attachment transfers are handed to PnasMediaMessageAgent, and no-disturb settings
 * are written once per sender and current account.
 */
package com.syvivel.pnaslibraryapi;

import app.settings.UserData;
import app.media.PnasService;
import app.contact.DbBusiness;
import app.util2.FallWaterAlarmUtil;
import app.util2.ToastUtils2;
import app.util2.LogUtil2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.api.ZenlavioMessageDisturbing;
import com.syvivel.api.ZenlavioStatusMessage;
import com.syvivel.db.DBProvider;
import com.syvivel.pnaslibraryapi.bean.LocationMsgBean;
import com.syvivel.pnaslibraryapi.callback.DeleteMessageEvent;
import com.syvivel.pnaslibraryapi.callback.SendingMessageCallbackEvent;
import com.syvivel.pnaslibraryapi.im.PnasMediaMessageAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于执行单推消息相关操作的工具类，单推消息包括文本消息，图片消息，语音消息，视频消息
 */
public class PnasMessageUtil {
    private static final String TAG = "SDK_PnasMessageUtil";
    //实例模式 单例模式双重判断锁
    private static volatile PnasMessageUtil instance = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static PnasMessageUtil getInstance() {
        if (instance == null) {
            synchronized (PnasMessageUtil.class) {
                if (instance == null) {
                    instance = new PnasMessageUtil();
                }
            }
        }
        return instance;
    }

    //强制私有化默认构造。
    private PnasMessageUtil() {
    }

    /**
     * Read once from PnasApplicationUtil when the singleton is first built, so the application
     * must already be set there before getInstance is first called; every query, delete, update
     * and toast in this class uses it.
     */
    private final Context context = PnasApplicationUtil.getInstance().getApplication();

    public void init() {
    }

    /**
     * Returns the open cursor, so the caller owns it and must close it. Rows come in ascending _id
     * order with the same e2ee_key filter the paging methods use.
     */
    public Cursor getMessageCursor(int conversationKey) {
        Cursor cursor = context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI,
                DBProvider.MESSAGE_COLUMNS, "conversation_key=? AND (e2ee_key!=? OR e2ee_key isnull)",
                new String[]{conversationKey + "", "ZipUtil_e2ee"}, "_id ASC");
        return cursor;
    }


    public void onDestroy() {
    }


    /**
     * 获取下一页指定长度的消息内容
     *
     * @param lastMessage    指定消息
     * @param conversationId 会话key
     * @param pageSize       请求长度
     * @return 消息列表
     */
    public List<ZenlavioMessage> getNextPageZenlavioMessageList(ZenlavioMessage lastMessage, int conversationId, int pageSize) {
        LogUtil2.debug(TAG, "getNextPageZenlavioMessageList() called with: lastMessage = [" + lastMessage + "], conversationId = [" + conversationId + "], pageSize = [" + pageSize + "]");
        // The backward path counts the whole visible conversation when given null, so the first
        // page is the newest pageSize messages.
        if (lastMessage == null) {//第一次请求为空，直接取上一页
            return getPreviousPageZenlavioMessageList(null, conversationId, pageSize);
        }

        List<ZenlavioMessage> items = new ArrayList<>();
        // Takes only rows strictly after the anchor's _id, capped by a LIMIT carried in the
        // sort-order argument. Example: anchor id 40 and pageSize 20 return at most the next 20
        // visible ids above 40, oldest first.
        Cursor c = context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI,
                DBProvider.MESSAGE_COLUMNS, "conversation_key=? AND (e2ee_key!=? OR e2ee_key isnull) AND _id>?",
                new String[]{conversationId + "", "ZipUtil_e2ee", lastMessage.getId() + ""},
                "_id ASC" + " LIMIT " + pageSize);
        if (c != null) {
            // If building a message throws, iteration stops but the rows already added are kept,
            // so a partial page can be returned.
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        ZenlavioMessage conversation = new ZenlavioMessage(c);
                        items.add(conversation);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                LogUtil2.logE(TAG, "Error on query conversation number", e);
            } finally {
                c.close();
            }
        }
        return items;
    }

    /**
     * 获取上一页指定长度的消息内容
     *
     * @param firstMessage   指定消息
     * @param conversationId 会话key
     * @param pageSize       请求长度
     * @return 消息列表
     */
    public List<ZenlavioMessage> getPreviousPageZenlavioMessageList(ZenlavioMessage firstMessage, int conversationId, int pageSize) {
        LogUtil2.debug(TAG, "getPreviousPageZenlavioMessageList() called with: firstMessage = [" + firstMessage + "], conversationId = [" + conversationId + "], pageSize = [" + pageSize + "]");

        // rowCount is the number of visible messages older than firstMessage, or all of them when
        // it is null, and the page is the last pageSize of those, reached through OFFSET. Example:
        // 25 older rows and pageSize 10 give offset 15, so rows 16 to 25 are returned in ascending
        // order.
        int rowCount = getRowCount(firstMessage, conversationId);
        int offset = rowCount - pageSize;

        if (offset < 0) {//当之前消息个数小于步长时
            if (rowCount == 0) {//如果已经获取最后一页，则rowCount为0.
                return new ArrayList<>();
            } else {//获取最后一页
                // Example: 4 older rows with pageSize 10 give offset -6, so the request shrinks to
                // LIMIT 4 OFFSET 0 and returns all four.
                pageSize = rowCount;
                offset = 0;
            }
        }
        List<ZenlavioMessage> pageZenlavioMessageList = getPageZenlavioMessageList(conversationId, offset, pageSize);
        return pageZenlavioMessageList;
    }

    /**
     * 获取请求位置之前的RowCount
     *
     * @param firstMessage    指定消息
     * @param conversationKey 会话key
     * @return rowCount
     */
    private int getRowCount(ZenlavioMessage firstMessage, int conversationKey) {
        // Counts by fetching only _id values and reading getCount, and a null cursor counts as
        // zero. The selection must match the one in getPageZenlavioMessageList, or the offset
        // computed from this count would point at different rows.
        int rowCount = 0;
        if (firstMessage == null) {
            Cursor cursor = null;
            cursor = context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI,
                    new String[]{"_id"}, "conversation_key=? AND (e2ee_key!=? OR e2ee_key isnull)",
                    new String[]{conversationKey + "", "ZipUtil_e2ee"}, "_id ASC");
            rowCount = cursor != null ?  cursor.getCount() : 0;
            if (cursor != null) {
                cursor.close();
            }
            return rowCount;
        }

        Cursor cursor = null;
        // "_id <?" counts only strictly older rows, so the anchor message is not repeated in the
        // previous page.
        cursor = context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI,
                new String[]{"_id"}, "conversation_key=? AND (e2ee_key!=? OR e2ee_key isnull) AND _id <?",
                new String[]{conversationKey + "", "ZipUtil_e2ee", "" + firstMessage.getId()},
                "_id ASC");
        rowCount = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) {
            cursor.close();
        }
        return rowCount;
    }

    /**
     * 获取指定的消息
     *
     * @param conversationKey 会话key
     * @param offset          偏移量
     * @param limit           请求长度
     * @return 消息列表
     */
    private List<ZenlavioMessage> getPageZenlavioMessageList(int conversationKey, int offset, int limit) {
        List<ZenlavioMessage> items = new ArrayList<>();
        // LIMIT and OFFSET ride in the sort-order string after "_id ASC". The ascending order and
        // the filter are what make an offset taken from getRowCount select the rows just before
        // the anchor.
        Cursor c = context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI,
                DBProvider.MESSAGE_COLUMNS, "conversation_key=? AND (e2ee_key!=? OR e2ee_key isnull)",
                new String[]{conversationKey + "", "ZipUtil_e2ee"},
                "_id ASC" + " LIMIT "
                        + limit + " OFFSET " + offset);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        ZenlavioMessage conversation = new ZenlavioMessage(c);
                        items.add(conversation);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                LogUtil2.logE(TAG, "Error on query conversation number", e);
            } finally {
                c.close();
            }
        }
        return items;
    }

    /**
     * 用于设置可视化聊天状态<br/>
     * 退出聊天的时候，设置为空字符串。
     *
     * @param remoteFrom
     */
    public void setViewingMessageFrom(String remoteFrom) {
        LogUtil2.debug(TAG, "setViewingMessageFrom() called with: remoteFrom = [" + remoteFrom + "]");
        try {
            // Any failure to reach the service is only printed, so the caller gets no sign that
            // the state was not set.
            PnasSDK.getInstance().getService().setViewingMessageFrom(remoteFrom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于获取可视化状态
     */
    public String getViewingMessageFrom() {
        try {
            // When the service call throws, this falls back to an empty string, the value the
            // setter's javadoc uses for having left the chat.
            return PnasSDK.getInstance().getService().getViewingMessageFrom();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 返回预定义的Status Messages<br/>
     *
     * @return List<ZenlavioStatusMessage>
     */
    public List<ZenlavioStatusMessage> getDefinedStatusMessageList() {
        return DbBusiness.getInstance().getStatusMessages();
    }

    /**
     * 获取消息实体
     *
     * @param messageId 消息的Id
     * @return ZenlavioMessage
     */
    public ZenlavioMessage getMessageDbRecode(long messageId) {
        return DbBusiness.getInstance().loadMessageById(messageId);
    }

    /**
     * 删除所有的消息记录信息。<br/>
     * 慎用。<br/>
     */
    public void deleteAllMessages() {
        LogUtil2.debug(TAG, "deleteAllMessages() called");
        // Runs on a new thread that nobody joins, so this method returns before anything is
        // deleted. Files are removed first because their paths are read from the message rows that
        // the later delete erases; only rows whose account matches UserData.getUdn() are touched.
        new Thread() {
            @Override
            public void run() {
                //删除消息关联的文件。
                Cursor c = context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI, DBProvider.MESSAGE_COLUMNS,
                        "account=?", new String[]{UserData.getUdn()}, null);

                if (c != null) {
                    try {
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            do {
                                ZenlavioMessage msg = new ZenlavioMessage(c);
                                msg.deleteMessageFile();
                            } while (c.moveToNext());
                        }
                    } catch (Exception e) {
                        LogUtil2.logE(TAG, "Error on query conversation number", e);
                    } finally {
                        c.close();
                    }
                }

                //删除当前账号的所有消息。
                context.getContentResolver().delete(ZenlavioMessage.MESSAGE_URI, "account=?",
                        new String[]{UserData.getUdn()});
            }
        }.start();
    }

    /**
     * 通过指定的消息Id，删除指定的消息记录.如果是文件，则从SD卡中删除改文件.<br/>
     * 如果删除后，当前会话中的消息为空，则删除会话，否则删除消息，并更新当前会话，
     * 并发送{@link DeleteMessageEvent}。<br/>
     *
     * @param databaseid 指定的消息Id
     */
    public void deleteMessage(int databaseid) {
        LogUtil2.debug(TAG, "deleteMessage() called with: databaseid = [" + databaseid + "]");
        // Negative ids return at once, and a missing record also returns without touching files,
        // rows or the conversation.
        if (databaseid < 0) {
            return;
        }

        ZenlavioMessage msg = getMessageDbRecode(databaseid);
        if (msg == null) {
            return;
        }

        // The attachment goes while the record is still loaded, before its row is deleted.
        msg.deleteMessageFile();

        int conversationKey;
        conversationKey = msg.getConversationKey();

        String strMessageSendUdn;

        // The message row is deleted before the latest message is read, so the conversation
        // summary is rebuilt from what remains.
        context.getContentResolver().delete(
                ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, databaseid), null, null);
        //因为会话id作为key。当会话中的消息为0时，直接删除会话。如果删除后不为0 则更新会话表。
        ZenlavioMessage latestmessage = DbBusiness.getInstance().getLatestMessageInConversation(conversationKey);

        //如果为空，则删除当前的会话。 否则更新当前的会话。
        if (latestmessage == null) {
            // When no message remains, the conversation row is removed and no DeleteMessageEvent
            // is posted; the event at the end only fires on the update path.
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, conversationKey),
                    null, null);
        } else {
            ContentValues values = new ContentValues();
            int msgBodyType = 0;
            // For IM messages the preview body is the fixed label from getImMessageBody and the
            // conversation type is the plain body type.
            if (latestmessage.isImMessage()) {
                msgBodyType = latestmessage.getBodyType();

                String conversationMsgBody = getImMessageBody(msgBodyType);

                values.put("date", latestmessage.getDate());
                values.put("message_body", conversationMsgBody);
                values.put("type", latestmessage.getBodyType());
                values.put("message_read", true);

            } else {
                msgBodyType = latestmessage.getBodyType();
                // Body type 2 with type 7 sets the conversation type to 47 or 48 based on
                // FallWaterAlarmUtil's checks of the body; if neither check matches, no type is
                // written and the row keeps the type it had.
                if (msgBodyType == 2 && latestmessage.getType() == 7) {
                    if (FallWaterAlarmUtil.isOpenMessage(latestmessage.getBody())) {
                        values.put("type", 47);
                    } else if (FallWaterAlarmUtil.isThirtyMessage(latestmessage.getBody())) {
                        values.put("type", 48);
                    }
                } else {
                    //根据消息类型标志位扩展会话类型
                    if ((latestmessage.getType() & 2) != 0) {
                        msgBodyType |= 0x2000;
                    }

                    if ((latestmessage.getType() & 1) != 0) {
                        msgBodyType |= 0x1000;
                    }
                    values.put("type", msgBodyType);
                }

                values.put("date", latestmessage.getDate());
                values.put("message_body", latestmessage.getBody());
                values.put("message_read", true);
            }

            //如果是自己发出的消息，显示SELF
            strMessageSendUdn = latestmessage.isOutgoing() ? "SELF" : latestmessage.getMessageSendUdn();
            values.put("message_send_udn", strMessageSendUdn);

            int msgnumber = DbBusiness.getInstance().getMessageSumOfConversation(conversationKey);
            //更新消息个数。
            values.put("message_sum", msgnumber - 1);

            context.getContentResolver().update(
                    ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, conversationKey), values, null, null);

            EventBus.getDefault().post(new DeleteMessageEvent(databaseid));
        }
    }

    /**
     * 清除指定会话的消息记录.<br/>
     *
     * @param conversationKey 指定会话key
     */
    public void clearMessageRecord(int conversationKey) {
        if (conversationKey < 0) {
            return;
        }
        // A negative key or a conversation with no messages returns without changes. The latest
        // message has to be read before the delete because its date becomes the cleared
        // conversation's date.
        ZenlavioMessage latestmessage = DbBusiness.getInstance().getLatestMessageInConversation(conversationKey);
        if (latestmessage == null) {
            return;
        }
        // Removes every message row of the conversation regardless of account or e2ee_key; the
        // conversation row itself stays and is reset below.
        context.getContentResolver().delete(ZenlavioMessage.MESSAGE_URI,
                "conversation_key=?", new String[]{conversationKey + ""});

        ContentValues values = new ContentValues();

        values.put("date", latestmessage.getDate());
        values.put("message_body", "");
        //清除消息记录后，消息类型为文本类型
        values.put("type", 1);
        values.put("message_read", true);
        // The unread count is zeroed along with the body, because the messages it counted have
        // just been deleted.
        values.put("message_un_read_count", 0);

        //注意清除记录后，需要清除未读语音和未读视频标识
        values.put("message_un_read_voice_call_type", 0);
        values.put("message_un_read_video_call_type", 0);

        context.getContentResolver().update(
                ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, conversationKey), values, null,
                null);


    }

    /**
     * Maps body types 3, 4, 5 and 6 to the fixed labels used as the conversation preview for IM
     * messages; any other value gives an empty string.
     */
    private String getImMessageBody(int msgBodyType) {
        String conversationMsgBody = "";
        if (msgBodyType == 3)
            conversationMsgBody = "picture";
        else if (msgBodyType == 4)
            conversationMsgBody = "voice";
        else if (msgBodyType == 5)
            conversationMsgBody = "video";
        else if (msgBodyType == 6)
            conversationMsgBody = "doc";
        return conversationMsgBody;
    }


    /**
     * 发送IM消息（图片、语音、视频）
     * 此消息类型无文本内容。<br/>
     *
     * @param toNumber 指定接受方账号，可以指定单推，可以指定群组
     * @param filePath 文件路径
     * @param group    是否为群组
     * @return 消息Id
     */
    public long sendImMessage(String toNumber, String filePath, boolean group) {
        // Passes a null file name to the four-argument overload.
        return sendImMessage(toNumber, null, filePath, group);
    }

    /**
     * 发送IM消息（图片、语音、视频、文件）
     * 此消息类型无文本内容。<br/>
     *
     * @param toNumber 指定接受方账号，可以指定单推，可以指定群组
     * @param fileName 指定文件名称，比如"test.txt"
     * @param filePath 文件路径
     * @param group    是否为群组
     * @return 消息Id
     */
    public long sendImMessage(String toNumber, String fileName, String filePath, boolean group) {
        LogUtil2.debug(TAG, "sendImMessage() called with: toNumber = [" + toNumber + "], fileName = [" + fileName + "], filePath = [" + filePath + "], group = [" + group + "]");
        // 同时上传的消息数不能超过9个
        int uploadCount = PnasMediaMessageAgent.getInstance().getUploadingMessageCount();
        // With 9 or more uploads in progress, a toast is shown and -1 is returned without calling
        // the service.
        if (uploadCount >= 9) {
            ToastUtils2.showShortResToast(context, R.string.send_im_message_limit_tip);
            return -1;
        }

        try {
            // A non-negative id means the service stored the message; its row is reloaded by that
            // id and posted so listeners receive the stored record. A thrown exception returns -1,
            // the same value as the upload limit.
            long msgID = PnasSDK.getInstance().getService().sendImMessage(toNumber, fileName, filePath, group);
            if (msgID >= 0) {
                ZenlavioMessage msg = getInstance().getMessageDbRecode(msgID);
                EventBus.getDefault().post(new SendingMessageCallbackEvent(msg));
            }
            return msgID;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送文本消息
     * 此消息类型无附件信息。<br/>
     *
     * @param message 消息内容
     * @param callee  指定接受方账号，可以指定单推，可以指定群组
     * @param msgType 消息的BodyType
     * @param group   是否为群组
     * @return 消息Id
     */
    @Deprecated
    public long sendMessage(String message, String callee, int msgType, boolean group) {
        LogUtil2.debug(TAG, "sendMessage() called with: message = [" + message + "], callee = [" + callee + "], msgType = [" + msgType + "], group = [" + group + "]");
        try {
            // msgType is passed unchanged as the body type. sendTextMessage, sendStatuTextMessage
            // and sendTransparentMessage call the service directly with 1, 2 and 9, and
            // sendLocationMessage comes through here with 7.
            long msgID = PnasSDK.getInstance().getService().sendMessage(message, callee, msgType, group);
            if (msgID >= 0) {
                ZenlavioMessage msg = getInstance().getMessageDbRecode(msgID);
                EventBus.getDefault().post(new SendingMessageCallbackEvent(msg));
            }
            return msgID;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * @param msg      消息
     * @param toNumber 联系人UDN 或 群组ID
     * @return 消息Id
     */
    @Deprecated
    public long sendDutyReportMessage(String msg, String toNumber) {
        LogUtil2.debug(TAG, "sendDutyReportMessage() called with: msg = [" + msg + "], toNumber = [" + toNumber + "]");
        try {
            // Unlike the text senders, the report and alarm senders return the service's id
            // without reloading the record or posting a SendingMessageCallbackEvent.
            return PnasSDK.getInstance().getService().sendDutyReportMessage(msg, toNumber, null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送文本消息.<br/>
     * 此消息类型不包含附件信息。<br/>
     *
     * @param message 消息内容
     * @param callee  可指定单推，可以指定群组
     * @param group   是否为群组
     * @return long 消息的Id
     */
    public long sendTextMessage(String message, String callee, boolean group) {
        LogUtil2.debug(TAG, "sendTextMessage() called with: message = [" + message + "], callee = [" + callee + "], group = [" + group + "]");
        try {
            // Body type 1, with the same reload-and-post step and the same -1 on an exception as
            // sendMessage.
            long msgID = PnasSDK.getInstance().getService().sendMessage(message, callee, 1, group);
            if (msgID >= 0) {
                ZenlavioMessage msg = getInstance().getMessageDbRecode(msgID);
                EventBus.getDefault().post(new SendingMessageCallbackEvent(msg));
            }
            return msgID;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }


    }

    /**
     * 发送状态文本消息.<br/>
     * 此消息类型不包含附件信息。<br/>
     *
     * @param message 消息内容
     * @param callee  可指定单推，可以指定群组
     * @param group   是否为群组
     * @return long 消息的Id
     */
    public long sendStatuTextMessage(String message, String callee, boolean group) {
        LogUtil2.debug(TAG, "sendStatuTextMessage() called with: message = [" + message + "], callee = [" + callee + "], group = [" + group + "]");
        try {
            // Body type 2; otherwise it behaves the same as sendTextMessage.
            long msgID = PnasSDK.getInstance().getService().sendMessage(message, callee, 2, group);
            if (msgID >= 0) {
                ZenlavioMessage msg = getInstance().getMessageDbRecode(msgID);
                EventBus.getDefault().post(new SendingMessageCallbackEvent(msg));
            }
            return msgID;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 发送报警报文
     *
     * @param toNumber 联系人UDN 或 群组ID
     * @param confirm  true 发送 VISIBLE = "1"，false 发送 CANCEL = "30"
     * @return 消息Id
     */
    public long sendEmergencyAlermMessage(String toNumber, boolean confirm) {
        LogUtil2.debug(TAG, "sendEmergencyAlermMessage() called with: toNumber = [" + toNumber + "], confirm = [" + confirm + "]");
        try {
            // The boolean picks one of the two string codes in EmergencyAlermMessageCode, and that
            // code is sent as the message content.
            long msgId = PnasSDK.getInstance().getService().sendDutyReportMessage(
                    confirm ? EmergencyAlermMessageCode.VISIBLE : EmergencyAlermMessageCode.CANCEL, toNumber, null);
            return msgId;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 发送报告报文
     *
     * @param toNumber 联系人UDN 或 群组ID
     * @param confirm  true 发送 VISIBLE = "32"，false 发送 CANCEL = "34"
     * @return 消息Id
     */
    public long sendDutyReportMessage(String toNumber, boolean confirm) {
        LogUtil2.debug(TAG, "sendDutyReportMessage() called with: toNumber = [" + toNumber + "], confirm = [" + confirm + "]");
        try {
            // The boolean picks one of the two string codes in DutyReportMessageCode, sent the
            // same way as the alarm codes.
            long msgId = PnasSDK.getInstance().getService().sendDutyReportMessage(
                    confirm ? DutyReportMessageCode.VISIBLE : DutyReportMessageCode.CANCEL, toNumber, null);
            return msgId;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 报警报文type参数
     */
    public class EmergencyAlermMessageCode {
        public static final String VISIBLE = "1";
        public static final String CANCEL = "30";
    }


    /**
     * 报告报文type参数
     */
    public class DutyReportMessageCode {
        public static final String VISIBLE = "32";
        public static final String CANCEL = "34";
    }

    /**
     * 发送位置消息,生成一条带定位信息、经纬度、地址的消息
     */
    public long sendLocationMessage(final double latitude, final double longitude, final String address, String subAddress, String toNumber, boolean group) {
        // The formatted text is sent only if something other than CR and LF remains; otherwise -1
        // is returned without calling the service. Sending goes through the deprecated sendMessage
        // with body type 7, so the event posting and the -1 on failure are the same.
        LocationMsgBean bean = new LocationMsgBean(latitude, longitude, address, subAddress);
        String sendMsg = bean.getFormatMsg();
        if (!TextUtils.isEmpty(sendMsg.replace("\r", "").replace("\n", ""))) {
            long id = getInstance().sendMessage(sendMsg, toNumber, 7, group);
            return id;
        }
        return -1;
    }

    /**
     * 透传消息
     *
     * @param message 消息
     * @param callee  目标地址
     * @param group   是否为群组
     * @return 消息Id
     */
    public long sendTransparentMessage(String message, String callee, boolean group) {
        LogUtil2.debug(TAG, "sendTextMessage() called with: message = [" + message + "], callee = [" + callee + "], group = [" + group + "]");
        try {
            // Body type 9; otherwise it behaves the same as sendTextMessage.
            long msgID = PnasSDK.getInstance().getService().sendMessage(message, callee, 9, group);
            if (msgID >= 0) {
                ZenlavioMessage msg = getInstance().getMessageDbRecode(msgID);
                EventBus.getDefault().post(new SendingMessageCallbackEvent(msg));
            }
            return msgID;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 重新发送消息
     *
     * @param id
     */
    public void reSendImMessage(long id) {
        LogUtil2.debug(TAG, "reSendImMessage() called with: id = [" + id + "]");
        try {
            // The service is asked to resend first. The event is then posted with the reloaded
            // record only for ids other than -1, and an exception from the service skips it.
            PnasSDK.getInstance().getService().reSendImMessage(id);
            if (id != -1) {
                ZenlavioMessage msg = getInstance().getMessageDbRecode(id);
                EventBus.getDefault().post(new SendingMessageCallbackEvent(msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isWorkNoticeMsg(String content) {
        return PnasService.isWorkNoticeMessage(content);
    }


    /**
     * @param conversationKey
     * @param limit           0 为全部查询
     */
    public List<ZenlavioMessage> getMessages(int conversationKey, int limit) {


        List<ZenlavioMessage> list = new ArrayList<>();
        // The local copy of the field lets a null context return an empty list instead of failing.
        Context context = this.context;
        if (context == null) {
            return list;
        }
        //构造Uri
        Cursor c = context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI,
                DBProvider.MESSAGE_COLUMNS, "conversation_key = ? ", new String[]{conversationKey + ""},
                limit == 0 ? null : "_id DESC" + " LIMIT " + limit);

        // A limit of 0 passes a null sort order, so every row comes back in the provider's default
        // order; any other limit gives the newest rows first by descending _id. This query has no
        // e2ee_key filter, unlike the paging queries.
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        ZenlavioMessage msg = new ZenlavioMessage(c);
                        list.add(msg);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                LogUtil2.logE("trunkinghome", "Error on query conversation id", e);
            } finally {
                c.close();
            }
        }
        return list;
    }


    /**
     * 下载 Mima 类型消息中的附件
     *
     * @param adapterPosition 适配器position
     * @param messageId       消息ID
     * @return true 调用开始下载，否则false
     */

    public boolean downloadMediaMessage(int adapterPosition, long messageId) {
        // The download, progress, pause and status calls below pass straight to
        // PnasMediaMessageAgent, and its return values come back unchanged.
        return PnasMediaMessageAgent.getInstance().downloadMediaMessage(adapterPosition, messageId);
    }


    /**
     * 获取消息下载对应的进度
     *
     * @param messageId 消息ID
     * @return 下载进度 Downloadtask
     */

    public int getDownloadMessageProgress(long messageId) {

        return PnasMediaMessageAgent.getInstance().getDownloadMessageProgress(messageId);
    }

    /**
     * 暂停下载当前消息
     *
     * @param messageId 消息ID
     * @return true 调用成功
     */

    public boolean pauseDownloadMessage(long messageId) {
        return PnasMediaMessageAgent.getInstance().pauseDownloadMessage(messageId);
    }

    /**
     * 获取消息的下载状态
     *
     * @param messageId
     * @return 返回值 Downloadtask
     */

    public int getDownloadMessageStatus(long messageId) {
        return PnasMediaMessageAgent.getInstance().getDownloadMessageStatus(messageId);
    }

    /**
     * 根据消息IMessage上传附件
     *
     * @param attachFlag 上传类型();
     * @return true开始上传，否则false
     */
    public boolean uploadMediaMessage(long messageId, int attachFlag) {
        // attachFlag is forwarded as given; the upload progress and status calls below ask the
        // same agent by message id.
        return PnasMediaMessageAgent.getInstance().uploadMediaMessage(messageId, attachFlag);
    }

    /**
     * 获取上传进度
     *
     * @param msgID
     * @return Uploadtask
     */
    public int getUploadMessageProgress(long msgID) {
        return PnasMediaMessageAgent.getInstance().getUploadMessageProgress(msgID);
    }

    /**
     * 查询上传状态
     *
     * @param messageId
     */
    public int getUploadMessageStatus(long messageId) {
        return PnasMediaMessageAgent.getInstance().getUploadMessageStatus(messageId);
    }


    public void deleteCallLogMessage() {
        // Deletes rows with a body_type above 7 in every conversation and every account.
        context.getContentResolver().delete(ZenlavioMessage.MESSAGE_URI, "body_type>?", new String[]{7 + ""});
    }

    public void deleteCallRecordMsgBeforeTimestamp(long timeStamp){

    }

    /**
     * 获取需要免打扰的号码
     *
     * @param messageMsFrom
     */
    public ZenlavioMessageDisturbing getMessageNoDisturbing(String messageMsFrom) {

        // Returns null when the sender or the current account is empty, when no row matches, or
        // when reading the row throws; only the first matching row is used.
        ZenlavioMessageDisturbing disturbing = null;
        String mAccountUsername = UserData.getUdn();
        //防止数据错误
        if (TextUtils.isEmpty(messageMsFrom) || TextUtils.isEmpty(mAccountUsername)) {
            return disturbing;
        }

        Cursor cursor = context.getContentResolver().query(ZenlavioMessageDisturbing.MESSAGE_DISTURBING_URI, DBProvider.MESSAGE_DISTURBING_COLUMNS,
                "message_from=? AND account_user_name=?",
                new String[]{messageMsFrom, mAccountUsername}, null);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    disturbing = new ZenlavioMessageDisturbing(cursor);
                }
            } catch (Exception e) {
                disturbing = null;
            } finally {
                cursor.close();
            }
        }
        return disturbing;
    }

    /**
     * 用于设置免扰设置。
     *
     * @param messageMsFrom
     * @param nodisturbing
     */
    public void setMessageNoDisturbing(String messageMsFrom, boolean nodisturbing) {
        // Keyed by sender and current account: a null lookup leads to an insert, while an existing
        // row is updated in place through its id.
        ZenlavioMessageDisturbing disturbing = getMessageNoDisturbing(messageMsFrom);
        String mAccountUsername = UserData.getUdn();

        ContentValues values = new ContentValues();
        values.put("account_user_name", mAccountUsername);
        values.put("message_from", messageMsFrom);
        values.put("message_no_disturbing", (nodisturbing ? 1 : 0));
        if (disturbing == null) {
            context.getContentResolver().insert(ZenlavioMessageDisturbing.MESSAGE_DISTURBING_URI, values);
        } else {
            context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessageDisturbing.MESSAGE_DISTURBING_ID_URI_BASE, disturbing.getId()), values, null, null);
        }


    }

    public static String transferWorkNoticeMsg(String content, Context context) {
        String mContent = content;
        // When PnasService recognizes a work notice, the first 8 characters are dropped and the
        // rest is prefixed with the localized work_notice_title string and a newline; other
        // content is returned unchanged.
        if (PnasService.isWorkNoticeMessage(content)) {
            String newContent = content.substring(8);
            mContent = context.getResources().getString(R.string.work_notice_title) + ": \n" + newContent;
        }
        return mContent;
    }

    /**
     * 发起单推消息，通知远程设备本地正在播放音频文件
     *
     * @param play true表示播放，false表示停止播放
     * @return 执行结果
     */
    public int setMediaFilePlay(boolean play) {
        LogUtil2.debug(TAG, "setMediaFilePlay() called with: play = [" + play + "]");
        try {
            // Returns the service's result, or -1 if the call throws.
            int result = PnasSDK.getInstance().getService().setMediaFilePlay(play);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    public void setFallWater(boolean isFallWater) {
        LogUtil2.debug(TAG, "setFallWater() called with: isFallWater = [" + isFallWater + "]");
        try {
            // Forwards the flag to the service; failures are only printed.
            PnasSDK.getInstance().getService().setFallWater(isFallWater);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteVoiceMsgEarly(int n) {

        LogUtil2.debug(TAG, "deleteVoiceMsgEarly() called with: n = [" + n + "]");
        // An n of zero or less does nothing. Otherwise the oldest n rows with body type 4, the
        // value getImMessageBody labels voice, are taken by ascending _id from all conversations
        // and accounts.
        if (n <= 0) {
            return;
        }
        List<ZenlavioMessage> zenlavioMessageList = new ArrayList<>();
        Cursor c = context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI,
                DBProvider.MESSAGE_COLUMNS, "body_type=4", null, "_id ASC" + " LIMIT "
                        + n);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        ZenlavioMessage message = new ZenlavioMessage(c);
                        zenlavioMessageList.add(message);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        // The rows are gathered and the cursor closed before deleting. Each one then goes through
        // deleteMessage, so its file is removed and its conversation summary is rebuilt or the
        // conversation dropped.
        if (zenlavioMessageList.size() > 0){
            for (ZenlavioMessage zenlavioMessage:zenlavioMessageList){
                deleteMessage(zenlavioMessage.getId());
            }
        }

    }
}

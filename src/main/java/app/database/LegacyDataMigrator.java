package app.database;

import app.settings.GreenDaoDatabaseUtil;
import app.settings.SettingEntry;
import app.util2.MicroServerUpdater;
import app.util2.LogUtil2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dradarex.media.api.utils.StringUtil;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioManager;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.greendao.entity.ZenlavioGroupContactDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import app.util2.CryptoUtil;
import app.contact.DbBusiness;

/**
 * Holds no state; every member is static, so each migration run opens the legacy database again.
 */
public class LegacyDataMigrator {

    /**
     * The helper opens this file name. If no such file exists, onCreate runs on an empty database
     * and the table scan below finds nothing to migrate.
     */
    public static final String DATABASE_NAME = "com." + StringUtil.SnaeName + ".mptt.db";

    /**
     * Runs the whole migration for one account. Errors are logged rather than thrown, so the
     * caller cannot tell whether anything was migrated. The handle is closed in finally even when
     * a step throws.
     */
    public static void migrateNormalDatabase(Context context, String userName, String domain) {
        LogUtil2.debug("OldDataProcess", "processOldNormalDatabase");
        SQLiteDatabase db = null;
        try {
            // Version 8 is the target, so opening a file with a lower version runs onUpgrade
            // before any reading. onCreate creates no tables.
            SQLiteOpenHelper sqLiteOpenHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 8) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    LogUtil2.debug("OldDataProcess", "onCreate...");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion,
                                      int newVersion) {
                    LogUtil2.debug("OldDataProcess", "onUpgrade:" + oldVersion + ", " + newVersion);
                    // A file below version 4 loses every legacy table, including conversations and
                    // calllogs, so nothing from it is migrated afterwards.
                    if (oldVersion < 4) {
                        db.execSQL("DROP TABLE IF EXISTS accounts");
                        db.execSQL("DROP TABLE IF EXISTS calllogs");
                        db.execSQL("DROP TABLE IF EXISTS messages");
                        db.execSQL("DROP TABLE IF EXISTS conversations");
                        db.execSQL("DROP TABLE IF EXISTS status_message");
                    }
                    // A file below version 7 also has its tray settings moved. For example, a
                    // version-3 file gets both the table drops and this step.
                    if (oldVersion < 7) {
                        SettingEntry.migrateLegacyTrayDb();
                    }
                }
            };
            // Opening with the decrypted passphrase runs onUpgrade when needed. A failure to open
            // is caught and logged below.
            db = sqLiteOpenHelper.getReadableDatabase(CryptoUtil.decrypt("yIHU+grSmIwKqb7ux+P0vbCxOFzb2OzO+y8tNKuquaO7tmCZUn8VyfX2p6uTJFaW", "UTF-8_BOM"));
            boolean hasConversation = false;
            boolean hasCallLog = false;
            // Scanning sqlite_master lets each processor run only for a table that exists, because
            // querying a missing table would throw.
            String sql = "select name from sqlite_master where type='table'";
            Cursor cursor = db.rawQuery(sql, null);
            LogUtil2.debug("OldDataProcess", "table cursor info:" + (cursor == null ? "null" : cursor.getCount()));
            if (cursor != null && cursor.getCount() >= 1) {
                while (cursor.moveToNext()) {
                    String tableName = cursor.getString(0);
                    LogUtil2.debug("OldDataProcess", "normal table name:" + tableName);
                    if (tableName.equals("conversations")) {
                        hasConversation = true;
                    } else if (tableName.equals("calllogs")) {
                        hasCallLog = true;
                    }
                }
            } else {
                LogUtil2.error("OldDataProcess", "no such data");
            }
            if (cursor != null) {
                cursor.close();
            }
            // Conversations are handled before call logs. Both get the same open handle, which is
            // closed only in this method's finally.
            if (hasConversation) {
                processOldConversationData(db, context, userName, domain);
            }
            if (hasCallLog) {
                processOldCallLogData(db, context, userName, domain);
            }
            sqLiteOpenHelper.close();
        } catch (Exception e) {
            LogUtil2.error("OldDataProcess", "exception when test", e);
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    LogUtil2.error("OldDataProcess", "exception when close database", e);
                }
            }
        }
    }

    /**
     * Copies each legacy conversation and its messages. All messages are loaded into memory first.
     * Then, for each conversation, either the matching current conversation has its unread count
     * raised or a new conversation row is inserted, and the matching messages are re-keyed to that
     * conversation id and inserted. If either cursor is empty nothing is copied, yet both legacy
     * tables are still cleared.
     */
    public static void processOldConversationData(SQLiteDatabase db, Context context, String userName, String domain) {
        LogUtil2.debug("OldDataProcess", "processOldConversationData...");
        Cursor conversationCursor = null;
        Cursor messageCursor = null;
        String sql = null;
        try {
            sql = "SELECT * FROM conversations ORDER BY date ASC";
            conversationCursor = db.rawQuery(sql, null);
            sql = "SELECT * FROM messages ORDER BY date ASC";
            messageCursor = db.rawQuery(sql, null);
            LogUtil2.debug("OldDataProcess", "conversation cursor:" + (conversationCursor == null ? "null" : conversationCursor.getCount())
                    + ", message cursor:" + (messageCursor == null ? "null" : messageCursor.getCount()));
            if (conversationCursor != null && conversationCursor.getCount() > 0
                    && messageCursor != null && messageCursor.getCount() > 0) {
                List<ZenlavioMessage> oldMessages = new ArrayList<ZenlavioMessage>();
                ContentValues cv = new ContentValues();
                messageCursor.moveToFirst();
                do {
                    ZenlavioMessage mcpttMessage = new ZenlavioMessage(messageCursor);
                    oldMessages.add(mcpttMessage);
                } while (messageCursor.moveToNext());
                Iterator<ZenlavioMessage> it;
                ZenlavioMessage mcpttMessage;
                conversationCursor.moveToFirst();
                do {
                    ZenlavioConversation oldConversation = new ZenlavioConversation(conversationCursor);
                    // The group test uses the raw legacy recipient, before any domain is added.
                    boolean isGroup = isGroupContact(oldConversation.getRecipientFrom());
                    // Only rows owned by the current user get the domain appended; rows of other
                    // accounts keep their numbers unchanged.
                    boolean needAddDomain = userName.equals(oldConversation.getUserName());
                    String recipientFrom = needAddDomain ? MicroServerUpdater.toDomainNumber(oldConversation.getRecipientFrom(), domain) : oldConversation.getRecipientFrom();
                    String userNameFrom = needAddDomain ? MicroServerUpdater.toDomainNumber(oldConversation.getUserName(), domain) : oldConversation.getUserName();
                    // A positive id means the conversation already exists in the current store, so
                    // it is merged rather than inserted again.
                    int conversationId = DbBusiness.getInstance().getConversationId(recipientFrom, userNameFrom, isGroup);
                    int messageSum = 0;
                    cv.clear();
                    if (conversationId > 0) {
                        LogUtil2.debug("OldDataProcess", "update conversation database:" + oldConversation.getRecipientFrom() + ", " + conversationId);
                        int unreadCount = DbBusiness.getInstance().getUnreadCountOfConversation(conversationId);
                        // Unread counts add up: for example, 3 unread already stored plus 2 in the
                        // legacy row gives 5.
                        unreadCount += oldConversation.getMessageUnReadCount();
                        cv.put("message_un_read_count", unreadCount);
                        context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, conversationId), cv, null, null);
                    } else {
                        LogUtil2.debug("OldDataProcess", "insert conversation database:" + oldConversation.getRecipientFrom() + ", " + conversationId);
                        cv.put("account_user_name", userNameFrom);
                        cv.put("conversation_from", recipientFrom);
                        cv.put("full_from", recipientFrom);
                        cv.put("date", oldConversation.getDate());
                        cv.put("message_un_read_count", oldConversation.getMessageUnReadCount());
                        cv.put("message_body", oldConversation.getMessageBody());
                        cv.put("type", oldConversation.getType());
                        // Mode 0 marks a group conversation and 1 a one-to-one conversation; the
                        // messages below use the same values.
                        cv.put("mode", isGroup ? 0 : 1);
                        cv.put("message_send_udn", oldConversation.getSendUdn());
                        cv.put("message_sum", messageSum);
                        Uri result = context.getContentResolver().insert(ZenlavioConversation.CONVERSATION_URI, cv);
                        // The new row id is taken from the returned Uri, so the messages and the
                        // sum update below point at it.
                        conversationId = (int) ContentUris.parseId(result);
                    }
                    it = oldMessages.iterator();
                    while (it.hasNext()) {
                        mcpttMessage = it.next();
                        // Messages are matched by comparing their legacy conversation key with the
                        // legacy conversation id.
                        if (mcpttMessage.getConversationKey() == oldConversation.getId()) {
                            LogUtil2.debug("OldDataProcess", "find and insert message:" + mcpttMessage.getConversationKey() + ", " + conversationId + ", " + mcpttMessage.getId());
                            messageSum++;
                            // "SELF" marks a message sent from this device; it stays "SELF" in
                            // both sender fields and never gets a domain.
                            boolean isSendMessage = mcpttMessage.getFrom().equals("SELF");
                            mcpttMessage.setConversationKey(conversationId);
                            mcpttMessage.setId(-1);
                            mcpttMessage.setMessageSendUdn(isSendMessage ? "SELF" : needAddDomain ? MicroServerUpdater.toDomainNumber(mcpttMessage.getMessageSendUdn(), domain) : mcpttMessage.getMessageSendUdn());
                            mcpttMessage.setFrom(isSendMessage ? "SELF" : needAddDomain ? MicroServerUpdater.toDomainNumber(mcpttMessage.getFrom(), domain) : mcpttMessage.getFrom());
                            mcpttMessage.setTo(needAddDomain ? MicroServerUpdater.toDomainNumber(mcpttMessage.getTo(), domain) : mcpttMessage.getTo());
                            int status;
                            // Legacy status 200 becomes 200 for a sent message and 202 for a
                            // received one; any other legacy status becomes 405.
                            if (mcpttMessage.getStatus() == 200) {
                                status = isSendMessage ? 200 : 202;
                            } else {
                                status = 405;
                            }
                            mcpttMessage.setMode(isGroup ? 0 : 1);
                            mcpttMessage.setAccount(userNameFrom);
                            ContentValues messageValues = mcpttMessage.getContentValues();
                            // The status is put after getContentValues, so it replaces whatever
                            // status the message object carried.
                            messageValues.put("status", status);
                            context.getContentResolver().insert(ZenlavioMessage.MESSAGE_URI, messageValues);
                            // Removing each migrated message means it is inserted at most once,
                            // and later conversations scan a shorter list.
                            it.remove();
                        }
                    }
                    if (conversationId > 0) {
                        cv.clear();
                        // The stored sum is the number just migrated plus what DbBusiness reports
                        // for the conversation; for example, 4 migrated plus 10 reported gives 14.
                        messageSum += DbBusiness.getInstance().getMessageSumOfConversation(conversationId);
                        cv.put("message_sum", messageSum);
                        context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, conversationId), cv, null, null);
                    }
                } while (conversationCursor.moveToNext());
            }
            LogUtil2.debug("OldDataProcess", "delete old conversation and message database...");
            // The tables are emptied only when the loop finishes without throwing; an exception
            // skips both deletes and leaves the legacy rows in place.
            db.delete("conversations", null, null);
            db.delete("messages", null, null);
        } catch (Exception e) {
            LogUtil2.error("OldDataProcess", "exception when process conversation and message data", e);
        } finally {
            // Both cursors are closed whether or not copying succeeded.
            if (null != conversationCursor) {
                conversationCursor.close();
            }
            if (null != messageCursor) {
                messageCursor.close();
            }
        }
    }

    /**
     * Copies each legacy call log row into the current call log provider, newest first, then
     * empties calllogs. Rows are copied column by column, so the provider receives the legacy
     * column names unchanged apart from the edits below.
     */
    public static void processOldCallLogData(SQLiteDatabase db, Context context, String userName, String domain) {
        LogUtil2.debug("OldDataProcess", "processOldCallLogData...");
        Cursor callLogCursor = null;
        String sql = null;
        try {
            sql = "SELECT * FROM calllogs ORDER BY date DESC";
            callLogCursor = db.rawQuery(sql, null);
            LogUtil2.debug("OldDataProcess", "call log cursor:" + (callLogCursor == null ? "null" : callLogCursor.getCount()));
            if (callLogCursor != null && callLogCursor.getCount() > 0) {
                ContentValues args = new ContentValues();
                callLogCursor.moveToFirst();
                do {
                    args.clear();
                    DatabaseUtils.cursorRowToContentValues(callLogCursor, args);
                    // The legacy primary key is dropped so the inserted row does not reuse it.
                    if (args.containsKey("_id")) {
                        args.remove("_id");
                    }
                    // As with conversations, only the current user's rows get the domain appended,
                    // to both number and username.
                    boolean needAddDomain = userName.equals(args.getAsString("username"));
                    String number = needAddDomain ? MicroServerUpdater.toDomainNumber(args.getAsString("number"), domain) : args.getAsString("number");
                    String usr = needAddDomain ? MicroServerUpdater.toDomainNumber(args.getAsString("username"), domain) : args.getAsString("username");
                    args.put("number", number);
                    args.put("username", usr);
                    LogUtil2.debug("OldDataProcess", "insert call log:" + number + ", " + args.getAsString("duration"));
                    context.getContentResolver().insert(ZenlavioManager.CALLLOG_URI, args);
                } while (callLogCursor.moveToNext());
            }
            LogUtil2.debug("OldDataProcess", "delete old call log database...");
            // This is reached only if every insert succeeded; an exception leaves the legacy call
            // logs in place.
            db.delete("calllogs", null, null);
        } catch (Exception e) {
            LogUtil2.error("OldDataProcess", "exception when process call log data", e);
        } finally {
            if (null != callLogCursor) {
                callLogCursor.close();
            }
        }
    }

    /**
     * Returns true when the greenDAO group-contact table has at least one row whose GroupGdn
     * equals the given value. A null list or no match gives false.
     */
    public static boolean isGroupContact(String contactGdn) {
        ZenlavioGroupContactDao dao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioGroupContactDao();
        List<ZenlavioGroupContact> results = dao.queryBuilder().where(ZenlavioGroupContactDao.Properties.GroupGdn.eq(contactGdn)).list();
        return null != results && results.size() > 0;
    }

}

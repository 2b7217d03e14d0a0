/*
 * Rewrites rows already stored behind the app's content provider so older data fits the current
 * schema and storage layout. Each update method opens a cursor over a whole table, walks it row by
 * row, computes new column values and writes each row back by appending its _id to the table's id
 * URI. Conversation modes come from the group-contact table read through GreenDAO and are then
 * pushed down to that conversation's messages. The path methods share rewriteMpttPath to move file
 * paths under the current documents root. An exception inside a pass ends that pass, and rows
 * already written keep their new values.
 */
package app.settings;

import app.util2.LogUtil2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.syvivel.api.ZenlavioCallSoundRecord;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioManager;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.db.DBProvider;
import com.syvivel.greendao.entity.ZenlavioGroupContactDao;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import java.util.List;

/**
 * Has only static methods and no state; each method gets the application Context itself, except
 * updateMessagesMode, which takes it from its caller.
 */
public class DatabaseMigrationUtil {


    /**
     * Sets the mode column of every conversation and of all its messages. A conversation whose
     * conversation_from matches some GroupGdn in the group-contact table gets 0, any other gets 1.
     * Per conversation this costs one group lookup, one conversation update and one message query,
     * plus one update per message.
     */
    public static void updateConversationModes() {
        int conversationID;
        String conversationfrom;
        int mode;
        Cursor result = null;
        Context context = PnasApplicationUtil.getInstance().getApplication();
        ContentResolver cr = context.getContentResolver();

        result = cr.query(ZenlavioConversation.CONVERSATION_URI, DBProvider.CONVERSATION_COLUMNS, null, null, null);
        if (result != null) {
            try {
                // moveToFirst is reached only on a non-empty cursor, so the do-while body always
                // starts on a valid row; an empty table produces no writes.
                if (result.getCount() > 0) {
                    result.moveToFirst();
                    do {
                        conversationfrom = result.getString(result.getColumnIndex("conversation_from"));
                        conversationID = result.getInt(result.getColumnIndex("_id"));
                        // 0 = group conversation, 1 = point-to-point
                        mode = 1;
                        if (isGroupContact(conversationfrom)) {
                            mode = 0;
                        }

                        ContentValues cv = new ContentValues();
                        cv.put("mode", mode);

                        // The conversation row is written before its messages. Errors raised while
                        // updateMessagesMode walks its own cursor are caught there, so this loop
                        // goes on; an error from its query reaches the catch below and ends the
                        // whole pass.
                        cr.update(ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, conversationID), cv, null, null);
                        // A group conversation passes true here, which updateMessagesMode turns
                        // back into mode 0 on each message.
                        updateMessagesMode(context, conversationID, (mode == 0));
                    } while (result.moveToNext());
                }
            } catch (Exception e) {
                // Stopping here leaves later conversations untouched while earlier ones keep their
                // new mode.
                e.printStackTrace();
            } finally {
                result.close();
            }
        }
    }


    /**
     * Recomputes the status column of every message from its body_type, its old status, whether
     * sender is SELF and, for body types 3 to 6, its im_status_code. Every row is written, even
     * when the new value equals the old one.
     */
    public static void updateMessageStatuses() {
        String direction;
        Cursor result = null;
        Context context = PnasApplicationUtil.getInstance().getApplication();
        ContentResolver cr = context.getContentResolver();

        result = cr.query(ZenlavioMessage.MESSAGE_URI, DBProvider.MESSAGE_COLUMNS, null, null, null);
        if (result != null) {
            try {
                if (result.getCount() > 0) {
                    result.moveToFirst();
                    do {
                        int messageID = result.getInt(result.getColumnIndex("_id"));
                        int bodyType = result.getInt(result.getColumnIndex("body_type"));
                        int status = result.getInt(result.getColumnIndex("status"));
                        direction = result.getString(result.getColumnIndex("sender"));
                        // Only the exact string SELF counts as sent; any other sender value takes
                        // the received branches below.
                        boolean isSend = direction.equals("SELF");

                        ContentValues cv = new ContentValues();
                        // Body types 1, 2 and 7: an old status of 200 becomes 200 when sent or 202
                        // when received, and any other old status becomes 405 in both directions.
                        // Example: a received type-2 message with status 200 is written as 202.
                        if (bodyType == 2 || bodyType == 1 || bodyType == 7) {

                            if (status == 200) {
                                cv.put("status", isSend ? 200 : 202);
                            } else {
                                cv.put("status", 405);
                            }

                        } else if (bodyType == 3 ||
                                bodyType == 4 ||
                                bodyType == 5 ||
                                bodyType == 6) {

                            // In this branch the old status is ignored and im_status_code alone,
                            // split by direction, decides the new value; the column is read only
                            // here.
                            int imStatus = result.getInt(result.getColumnIndex("im_status_code"));

                            // Sent mapping: 10 to -1, 2 to 401, 1 to 201, 4 to 405, 3 to 200,
                            // anything else to 405. Example: a sent type-4 message with
                            // im_status_code 3 is written as 200.
                            if (isSend) {
                                if (imStatus == 10) {
                                    cv.put("status", -1);
                                } else if (imStatus == 2) {
                                    cv.put("status", 401);
                                } else if (imStatus ==1) {
                                    cv.put("status", 201);
                                } else if (imStatus ==4) {
                                    cv.put("status", 405);
                                } else if (imStatus ==3) {
                                    cv.put("status", 200);
                                } else {
                                    cv.put("status", 405);
                                }
                            } else {
                                // Received mapping: 6 to 504, 5 and 9 both to 204, 7 to 202, 8 to
                                // 505, anything else to 505.
                                if (imStatus == 6) {
                                    cv.put("status", 504);
                                } else if (imStatus == 5) {
                                    cv.put("status", 204);
                                } else if (imStatus == 7) {
                                    cv.put("status", 202);
                                } else if (imStatus == 8) {
                                    cv.put("status", 505);
                                } else if (imStatus == 9) {
                                    cv.put("status", 204);
                                } else {
                                    cv.put("status", 505);
                                }
                            }
                        } else {
                            // Body types outside 1 to 7, for example 0, get 200 or 202 from
                            // direction alone, whatever their old status.
                            cv.put("status", isSend ? 200 : 202);
                        }

                        cr.update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, messageID), cv, null, null);
                    } while (result.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                result.close();
            }
        }
    }

    /**
     * Sets mode on every message whose conversation_key equals conversationID, passed as a string
     * selection argument: 0 when isGis is true, 1 otherwise. Reusing the caller's Context lets
     * updateConversationModes call it once per conversation without looking the Context up again.
     */
    public static void updateMessagesMode(Context context, int conversationID, boolean isGis) {

        Cursor result = context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI,
                DBProvider.MESSAGE_COLUMNS, "conversation_key=?", new String[]{"" + conversationID}, null);

        if (result != null) {
            try {
                if (result.getCount() > 0) {
                    result.moveToFirst();
                    do {
                        int messageID = result.getInt(result.getColumnIndex("_id"));

                        ContentValues cv = new ContentValues();
                        cv.put("mode", isGis ? 0 : 1);

                        context.getContentResolver().update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, messageID),
                                cv, null, null);
                    } while (result.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                result.close();
            }
        }
    }

    //该联系人是否在群组中存在
    public static boolean isGroupContact(String gdn) {
        // Reads through the shared GreenDAO session, not through the content provider used by the
        // other methods.
        ZenlavioGroupContactDao zenlavioGroupContactDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioGroupContactDao();
        // Only whether the list is non-empty matters, so one matching row or many give the same
        // true, and no match gives false.
        List<ZenlavioGroupContact> contacts = zenlavioGroupContactDao.queryBuilder().where(ZenlavioGroupContactDao.Properties.GroupGdn.eq(gdn)).list();
        if (contacts != null && contacts.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces everything up to and including the first occurrence of MPTT with the absolute
     * documents root. Example: with root R, "/sdcard/x/MPTT/rec/a.amr" has MPTT at index 10,
     * substring(14) is "/rec/a.amr", and the result is R + "/rec/a.amr". A null path or one
     * without the marker comes back unchanged.
     */
    public static String rewriteMpttPath(String oldPath) {
        if (oldPath != null && oldPath.contains("MPTT")) {
            int mpttIndex = oldPath.indexOf("MPTT");
            // The + 4 skips the marker's four characters, so the separator after it is kept and
            // joins root and remainder.
            return ManageUtil.getDocumentsRootDir().getAbsolutePath() + oldPath.substring(mpttIndex + 4);
        } else {
            return oldPath;
        }
    }

    /**
     * Rewrites the path column of every call sound record through rewriteMpttPath. Unlike the
     * message and call-log passes, it writes every row, including rows whose path is null or lacks
     * the marker, which get the same value put back.
     */
    public static void updateCallRecordPaths() {
        LogUtil2.debug("PnasSdkDataMigrationUtil","callRecordPathUpdate");
        Cursor result = null;
        Context context = PnasApplicationUtil.getInstance().getApplication();
        ContentResolver cr = context.getContentResolver();
        result = cr.query(ZenlavioCallSoundRecord.CALL_SOUND_RECORD_URI, DBProvider.CALL_SOUND_RECORD_COLUMNS, null, null, null);
        if (result != null) {
            try {
                if (result.getCount() > 0) {
                    result.moveToFirst();
                    do {
                        int callrecordID = result.getInt(result.getColumnIndex("_id"));
                        // Builds a record from the current row only for the debug log.
                        LogUtil2.debug("PnasSdkDataMigrationUtil","callrecord: " + new ZenlavioCallSoundRecord(result).toString());
                        String recordPath = result.getString(result.getColumnIndex("path"));
                        String new_recordPath = rewriteMpttPath(recordPath);
                        ContentValues cv = new ContentValues();
                        cv.put("path", new_recordPath);
                        cr.update(ContentUris.withAppendedId(ZenlavioCallSoundRecord.CALL_SOUND_RECORD_ID_URI_BASE, callrecordID), cv, null, null);
                    } while (result.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                result.close();
            }
        }

    }

    /**
     * Rewrites up to five path-bearing columns of every message: body, im_file_local_path,
     * im_file_temp_local_path, im_trumbnail_file_path and file_decrypt_file_path.
     */
    public static void updateMessagePaths() {
        LogUtil2.debug("PnasSdkDataMigrationUtil","messagePathUpdate");
        Cursor result = null;
        Context context = PnasApplicationUtil.getInstance().getApplication();
        ContentResolver cr = context.getContentResolver();

        result = cr.query(ZenlavioMessage.MESSAGE_URI, DBProvider.MESSAGE_COLUMNS, null, null, null);
        if (result != null) {
            try {
                if (result.getCount() > 0) {
                    result.moveToFirst();
                    do {
                        // The empty string marks a column with nothing to write; it stays empty
                        // when the column is absent, null or empty.
                        String new_body = "";
                        String new_imfileLocalPath = "";
                        String new_imfileTempLocalPath = "";
                        String new_imTrumbnailfilePath = "";
                        String new_imfileDecryptPath = "";
                        int messageID = result.getInt(result.getColumnIndex("_id"));
                        LogUtil2.debug("PnasSdkDataMigrationUtil","message: " + new ZenlavioMessage(result).toString());
                        // getColumnIndex returns -1 when the projection lacks the column, so the
                        // read is skipped instead of calling getString(-1).
                        if (result.getColumnIndex("body") != -1) {
                            String body = result.getString(result.getColumnIndex("body"));
                            // The body goes through the same rewrite as the file paths; a body
                            // without MPTT comes back unchanged but is still queued for writing.
                            if (body != null && !"".equals(body)) {
                                new_body = rewriteMpttPath(body);
                            }
                        }
                        if (result.getColumnIndex("im_file_local_path") != -1) {
                            String imfileLocalPath = result.getString(result.getColumnIndex("im_file_local_path"));
                            if (imfileLocalPath != null && !"".equals(imfileLocalPath)) {
                                new_imfileLocalPath = rewriteMpttPath(imfileLocalPath);
                            }
                        }
                        if (result.getColumnIndex("im_file_temp_local_path") != -1) {
                            String imfileTempLocalPath = result.getString(result.getColumnIndex("im_file_temp_local_path"));
                            if (imfileTempLocalPath != null && !"".equals(imfileTempLocalPath)) {
                                new_imfileTempLocalPath = rewriteMpttPath(imfileTempLocalPath);
                            }
                        }
                        if (result.getString(result.getColumnIndex("im_trumbnail_file_path")) != null) {
                            String imTrumbnailfilePath = result.getString(result.getColumnIndex("im_trumbnail_file_path"));
                            if (imTrumbnailfilePath != null && !"".equals(imTrumbnailfilePath)) {
                                new_imTrumbnailfilePath = rewriteMpttPath(imTrumbnailfilePath);
                            }
                        }
                        if (result.getString(result.getColumnIndex("file_decrypt_file_path")) != null) {
                            String imfileDecryptPath = result.getString(result.getColumnIndex("file_decrypt_file_path"));
                            if (imfileDecryptPath != null && !"".equals(imfileDecryptPath)) {
                                new_imfileDecryptPath = rewriteMpttPath(imfileDecryptPath);
                            }
                        }

                        ContentValues cv = new ContentValues();
                        // Only columns whose rewritten value is non-empty join the update, so
                        // absent, null or empty columns keep their stored value.
                        if (!"".equals(new_body)) {
                            cv.put("body", new_body);
                        }
                        if (!"".equals(new_imfileLocalPath)) {
                            cv.put("im_file_local_path", new_imfileLocalPath);
                        }
                        if (!"".equals(new_imfileTempLocalPath)) {
                            cv.put("im_file_temp_local_path", new_imfileTempLocalPath);
                        }
                        if (!"".equals(new_imTrumbnailfilePath)) {
                            cv.put("im_trumbnail_file_path", new_imTrumbnailfilePath);
                        }
                        if (!"".equals(new_imfileDecryptPath)) {
                            cv.put("file_decrypt_file_path", new_imfileDecryptPath);
                        }
                        // A message with nothing to write causes no update call at all.
                        if (cv.size() > 0) {
                            cr.update(ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, messageID), cv, null, null);
                        }
                    } while (result.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                result.close();
            }
        }



    }
    /**
     * Does the same for the current_record_path column of every call-log row: a non-empty path
     * goes through rewriteMpttPath and is written back, while a missing, null or empty path leaves
     * the row untouched.
     */
    public static void updateCallLogPaths() {
        Cursor result = null;
        Context context = PnasApplicationUtil.getInstance().getApplication();
        ContentResolver cr = context.getContentResolver();
        result = cr.query(ZenlavioManager.CALLLOG_URI, DBProvider.CALLLOG_COLUMNS, null, null, null);
        if (result != null) {
            try {
                if (result.getCount() > 0) {
                    result.moveToFirst();
                    do {
                        String new_recordPath = "";
                        int calllogID = result.getInt(result.getColumnIndex("_id"));

                        if (result.getColumnIndex("current_record_path") != -1) {
                            String recordPath = result.getString(result.getColumnIndex("current_record_path"));
                            if (recordPath != null && !"".equals(recordPath)) {
                                new_recordPath = rewriteMpttPath(recordPath);
                            }
                        }
                        ContentValues cv = new ContentValues();
                        if (!"".equals(new_recordPath)) {
                            cv.put("current_record_path", new_recordPath);
                        }
                        if (cv.size() > 0) {
                            cr.update(ContentUris.withAppendedId(ZenlavioManager.CALLLOG_ID_URI_BASE, calllogID), cv, null, null);
                        }
                    } while (result.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                result.close();
            }
        }
    }



}

/*
 * Keeps a cached list of call-log conversations for the current user, read through a content
 * provider, and offers queries, deletions and flag updates on call-log and call-recording rows.
 * init() registers a ContentObserver on the call-log URI. Each change restarts a 500 ms delayed
 * message on a handler that calls back into this class, so a burst of changes causes one reload.
 * That reload refreshes the cached list in place and then posts an EventBus event. The same list
 * object is returned by getCallLogConversationList() and counted by getMissCallRecord(). Most
 * queries and deletes are scoped to the user's udn, and deleting recording rows also removes their
 * audio files.
 */
package com.syvivel.pnaslibraryapi;

import app.settings.PreferencesData;
import app.util2.LogUtil2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syvivel.api.ZenlavioCallLog;
import com.syvivel.api.ZenlavioCallSoundRecord;
import com.syvivel.api.ZenlavioManager;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.db.DBProvider;
import com.syvivel.pnaslibraryapi.callback.CallLogConversationDataBaseChangedCallbackEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PnasCallLogUtil implements Handler.Callback {
    private static final String TAG = "SDK_PnasCallLogUtil";
    /**
     * Debounce window in milliseconds between the last observed call-log change and the reload it
     * triggers.
     */
    private static final int CALL_LOG_REFRESH_DELAY = 500;
    private static final int CALL_LOG_REFRESH = 1;

    private static volatile PnasCallLogUtil instance = null;
    /**
     * The list object is never replaced, only cleared, trimmed, appended to or updated element by
     * element. A reference returned by getCallLogConversationList() therefore keeps reflecting
     * later reloads.
     */
    private final List<ZenlavioCallLog> zenlavioCallLogConversationList = new ArrayList<>();

    /**
     * Created in the constructor with this class as its callback, so handleMessage() runs on the
     * looper of the thread that first calls getInstance().
     */
    private Handler handler;
    /**
     * The observer's own Handler is built during field initialisation, which runs before the
     * constructor assigns handler. onChange() can only fire after init() registers the observer,
     * and by then handler is set.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Dropping any pending refresh before re-posting restarts the timer. For example,
            // changes at 0, 100 and 200 ms produce a single reload at about 700 ms.
            handler.removeMessages(CALL_LOG_REFRESH);
            handler.sendEmptyMessageDelayed(CALL_LOG_REFRESH, CALL_LOG_REFRESH_DELAY);
        }
    };


    /**
     * Fetched once, when the singleton is constructed, so the application object must already be
     * available by the first getInstance() call.
     */
    private final Context context = PnasApplicationUtil.getInstance().getApplication();

    private PnasCallLogUtil() {
        handler  = new Handler(this);
    }


    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Only CALL_LOG_REFRESH triggers work. Returning true for every message stops the Handler
        // from doing any further handling of it.
        if (msg.what == CALL_LOG_REFRESH) {
            loadCallLogConversation();
            // The event is posted even when loadCallLogConversation() returned early because no
            // user is logged in. Subscribers should re-read the list rather than assume it
            // changed.
            EventBus.getDefault().post(new CallLogConversationDataBaseChangedCallbackEvent());
        }
        return true;
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronised first check see a fully
     * constructed instance, and the lock ensures only one is created.
     */
    public static PnasCallLogUtil getInstance() {
        if (instance == null) {
            synchronized (PnasCallLogUtil.class) {
                if (instance == null) {
                    instance = new PnasCallLogUtil();
                }
            }
        }
        return instance;
    }

    //----------------------------------------------------------------------------------------------
    // 模块生命周期管理
    //----------------------------------------------------------------------------------------------

    /**
     * 模块初始化
     */
    public void init() {
        try {
            // Emptying the cache makes the next getCallLogConversationList() call reload from the
            // provider instead of returning data from a previous session.
            zenlavioCallLogConversationList.clear();
            //把旧的注销 避免重复注册
            context.getContentResolver().unregisterContentObserver(contentObserver);
            //添加ContentObserver
            context.getContentResolver().registerContentObserver(ZenlavioManager.CALLLOG_URI, true, contentObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 模块反初始化
     */
    public void onDestroy() {
        try {
            // Only the cache is emptied. The observer registered in init() stays registered, so
            // later provider changes still schedule reloads.
            zenlavioCallLogConversationList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------------------------------------------------------------------------------
    // 会话/消息 获取
    //----------------------------------------------------------------------------------------------

    /**
     * 获取会话列表
     */
    public List<ZenlavioCallLog> getCallLogConversationList() {
        // An empty cache is treated as not loaded. A user with no call logs therefore causes a
        // provider query on every call.
        if (zenlavioCallLogConversationList.isEmpty()) {
            loadCallLogConversation();
        }
        return zenlavioCallLogConversationList;
    }

    /**
     * 从数据库获取会话列表
     * 复用已有列表项，按位置更新，多余的从尾部删除
     */
    private void loadCallLogConversation() {
        // The preference defaults to true, so nothing is loaded until it has been explicitly
        // stored as false.
        boolean hasBeenQuit = PreferencesData.getInstance().getBooleanWithDefault("has_been_quit", true);
        if (TextUtils.isEmpty(PnasUserUtil.getInstance().getUdn()) || hasBeenQuit) {
            LogUtil2.warn(TAG, "udn is nil or user already logout");
            return;
        }
        List<ZenlavioCallLog> SCallLogList = new ArrayList<>();
        try {
            String username = PnasUserUtil.getInstance().getUdn();

            // The sort argument carries both the newest-first ordering and a GROUP BY on number.
            // The cache mirrors whatever rows the provider returns for it, position by position.
            String sortOrder = "date DESC GROUP BY number";
            Cursor cursor = context.getContentResolver().query(ZenlavioManager.CALLLOG_URI,
                    DBProvider.CALLLOG_COLUMNS,
                    "username=?", new String[] {username}, sortOrder);
            if (cursor != null) {
                try {
                    if(cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int pos = 0;
                        // Surplus cached entries are dropped from the tail before the row loop.
                        // For example, 5 cached and 3 rows means the last 2 are removed and
                        // positions 0 to 2 are overwritten below.
                        if(zenlavioCallLogConversationList.size() > cursor.getCount()) { //数据库中有删除的情况
                            int reset = zenlavioCallLogConversationList.size() - cursor.getCount();
                            for(int i =0; i< reset; i++) {
                                ZenlavioCallLog messageLog = zenlavioCallLogConversationList.get(zenlavioCallLogConversationList.size() - 1);
                                zenlavioCallLogConversationList.remove(messageLog);
                            }
                        }
                        do {
                            SCallLogList.add(new ZenlavioCallLog(cursor));
                            // Positions beyond the current cache size get new objects. For
                            // example, 2 cached and 4 rows means positions 0 and 1 are updated in
                            // place and positions 2 and 3 are appended.
                            if (pos >= zenlavioCallLogConversationList.size()) {
                                ZenlavioCallLog llLast = new ZenlavioCallLog(cursor);
                                zenlavioCallLogConversationList.add(llLast);
                            } else {
                                // The row is copied into ContentValues and applied to the existing
                                // object, which keeps object identity for callers holding
                                // elements.
                                ContentValues values = new ContentValues();
                                DatabaseUtils.cursorRowToContentValues(cursor, values);
                                zenlavioCallLogConversationList.get(pos).createFromContentValue(values);
                            }
                            pos++;
                        } while (cursor.moveToNext());
                    }
                    else {
                        // Zero matching rows empties the cache. A null cursor or an exception
                        // leaves the cache exactly as it was.
                        zenlavioCallLogConversationList.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取通话列表
     */
    public List<ZenlavioCallLog> getCallLogList(String number) {
        // Returns every row for the current user and the given number, newest first. The result is
        // an empty list, never null, when nothing matches or the query fails.
        List<ZenlavioCallLog> callLogList = new ArrayList<>();
        try {
            String username = PnasUserUtil.getInstance().getUdn();
            String sortOrder = "date DESC";
            Cursor cursor = context.getContentResolver().query(ZenlavioManager.CALLLOG_URI,
                    DBProvider.CALLLOG_COLUMNS,
                    "username=? AND number=?"
                    , new String[] {username, number}
                    , sortOrder);
            if (cursor != null) {
                try {
                    if(cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            callLogList.add(new ZenlavioCallLog(cursor));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callLogList;
    }

    /**
     * 标记通话记录已读或未读
     * @param conversationId 会话id
     * @param isRead 是否已读
     */
    public void setCallLogRead(int conversationId, boolean isRead) {
        // Updates rows under the message URI keyed by conversation_key, not call-log rows. There
        // is no try/catch, so provider exceptions reach the caller.
        LogUtil2.debug(TAG, "setCallLogRead() called with: conversationId = [" + conversationId + "], read = [" + isRead + "]");
        ContentValues values = new ContentValues();
        values.put("read", isRead);
        context.getContentResolver().update(ZenlavioMessage.MESSAGE_URI, values, "conversation_key=?",
                new String[] {String.valueOf(conversationId)});
    }

    /**
     * 获取通话记录
     * @param limit 限制条数
     */
    public List<ZenlavioCallLog> getCallLogList(int limit) {
        List<ZenlavioCallLog> callLogList = new ArrayList<>();
        try {
            String username = PnasUserUtil.getInstance().getUdn();
            // A limit of 0 means no limit. A limit of 20 gives the sort string "date DESC LIMIT
            // 20".
            String sortOrder = "date DESC" + (limit == 0? "" : " LIMIT " + limit);
            Cursor cursor = context.getContentResolver().query(ZenlavioManager.CALLLOG_URI,
                    DBProvider.CALLLOG_COLUMNS,
                    "username=?"
                    , new String[] {username}
                    , sortOrder );
            if (cursor != null) {
                try {
                    if(cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            callLogList.add(new ZenlavioCallLog(cursor));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callLogList;
    }

    /**
     * 读取通话记录表数据库某条数据的内容
     * @param id 数据库的id
     */
    public ZenlavioCallLog getCallLogDbRecode(int id) {
        // Appends id to the URI with no projection or username filter. If several rows came back,
        // the last one read would be returned; null is returned when none match or context is
        // null.
        ZenlavioCallLog zenlavioCallLog = null;
        if (context == null) return zenlavioCallLog;
        try {
            Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(ZenlavioManager.CALLLOG_URI, id), null, null, null, null);
            if (cursor != null) {
                try {
                    if(cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            zenlavioCallLog = new ZenlavioCallLog(cursor);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zenlavioCallLog;
    }

    /**
     * 删除单条通话记录
     * @param id 数据库的id
     */
    public void deleteCallLog(int id) {
        try {
            // Deletes by _id alone, without the username filter the bulk deletes use.
            context.getContentResolver().delete(ZenlavioManager.CALLLOG_URI
                    , "_id = ?"
                    , new String[] {"" + id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除多条通话记录 根据数据库id删除
     * @param callLogList 通话记录列表
     */
    public void deleteCallLogList(List<ZenlavioCallLog> callLogList) {
        try {
            if (callLogList == null || callLogList.size() == 0) {
                return;
            }
            // Slot 0 holds the udn and each id follows it. For ids 7 and 9 the clause becomes
            // "username=? AND (_id=? OR _id=?)" with args [udn, "7", "9"].
            String[] selectionArgs = new String[callLogList.size() + 1]; //多一个用户名的参数
            selectionArgs[0] = PnasUserUtil.getInstance().getUdn();
            StringBuilder whereCause = new StringBuilder();
            whereCause.append(" AND (");
            for (int i = 0; i < callLogList.size(); i++) {
                selectionArgs[i + 1] = String.valueOf(callLogList.get(i).getId());
                whereCause.append("_id").append("=?");
                if (i != callLogList.size() -1) {
                    whereCause.append(" OR ");
                }
            }
            whereCause.append(")");

            context.getContentResolver().delete(ZenlavioManager.CALLLOG_URI
                    , "username=?" + whereCause.toString()
                    , selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  删除与单个联系人的通话记录
     */
    public void deleteCallLogConversation(ZenlavioCallLog zenlavioCallLog) {
        try {
            String username = PnasUserUtil.getInstance().getUdn();
            // Removes every row for that number under the current user. A null argument raises an
            // exception that is caught and only printed.
            context.getContentResolver().delete(ZenlavioManager.CALLLOG_URI
                    , "username=? AND number=?"
                    , new String[] {username, zenlavioCallLog.getNumber()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除与多个联系人的通话记录 根据号码删除
     * @param callLogList 通话记录列表
     */
    public void deleteCallLogConversation(List<ZenlavioCallLog> callLogList) {
        try {
            if (callLogList == null || callLogList.size() == 0) {
                return;
            }
            // Same clause layout as deleteCallLogList, but matching on number. For numbers A and B
            // the args are [udn, A, B] and the clause is "username=? AND (number=? OR number=?)".
            String[] selectionArgs = new String[callLogList.size() + 1]; //多一个用户名的参数
            selectionArgs[0] = PnasUserUtil.getInstance().getUdn();
            StringBuilder whereCause = new StringBuilder();
            whereCause.append(" AND (");
            for (int i = 0; i < callLogList.size(); i++) {
                selectionArgs[i + 1] = callLogList.get(i).getNumber();
                whereCause.append("number").append("=?");
                if (i != callLogList.size() -1) {
                    whereCause.append(" OR ");
                }
            }
            whereCause.append(")");

            context.getContentResolver().delete(ZenlavioManager.CALLLOG_URI
                    , "username=?" + whereCause.toString()
                    , selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除所有通话记录
     */
    public void deleteAllCallLog() {
        LogUtil2.debug(TAG, "deleteAllCallLog() called");
        // Not wrapped in try/catch, so a provider failure propagates to the caller.
        context.getContentResolver().delete(ZenlavioManager.CALLLOG_URI
                , "username=?"
                , new String[] {PnasUserUtil.getInstance().getUdn()});
    }


    /**
     * 删除所有通话录音
     */
    public void deleteAllCallSoundRecord() {
        // Audio files are deleted first, while the rows still hold their paths. After that, all
        // recording rows for the user are deleted.
        try {
            String username = PnasUserUtil.getInstance().getUdn();
            Cursor cursor = context.getContentResolver().query(ZenlavioCallSoundRecord.CALL_SOUND_RECORD_URI,
                    DBProvider.CALL_SOUND_RECORD_COLUMNS,
                    "username=?",
                    new String[] {username}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            ZenlavioCallSoundRecord zenlavioCallSoundRecord = new ZenlavioCallSoundRecord(cursor);
                            String audioPath = zenlavioCallSoundRecord.getPath();
                            if (!TextUtils.isEmpty(audioPath)) {
                                File file = new File(audioPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This delete sits outside the query's try block, so it runs even when the query or the
        // file deletion failed.
        context.getContentResolver().delete(ZenlavioCallSoundRecord.CALL_SOUND_RECORD_URI
                , "username=?"
                , new String[] {PnasUserUtil.getInstance().getUdn()});
    }


    /**
     * 获取通话录音记录
     */
    public List<ZenlavioCallSoundRecord> getCallSoundRecord(ZenlavioCallLog zenlavioCallLog) {
        // A recording is linked to a call by matching the call log's date against the recording's
        // callstart value.
        return getCallSoundRecord(zenlavioCallLog.getDate());
    }

    /**
     * 获取通话录音记录
     */
    private List<ZenlavioCallSoundRecord> getCallSoundRecord(long callstartTime) {
        List<ZenlavioCallSoundRecord> zenlavioCallSoundRecords = new ArrayList<>();
        try {
            String username = PnasUserUtil.getInstance().getUdn();
            // The long timestamp is passed as a string argument and compared against callstart for
            // equality, scoped to the current user.
            Cursor cursor = context.getContentResolver().query(ZenlavioCallSoundRecord.CALL_SOUND_RECORD_URI,
                    DBProvider.CALL_SOUND_RECORD_COLUMNS,
                    "username=? AND " +
                            "callstart"  + "=? ",
                    new String[] {username, "" + callstartTime}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            zenlavioCallSoundRecords.add(new ZenlavioCallSoundRecord(cursor));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zenlavioCallSoundRecords;
    }


    /**
     * 通过数据库_id 读取通话录音数据
     * @param id 数据库的id
     */
    public ZenlavioCallSoundRecord getCallSoundRecordDbRecode(int id) {
        // Same shape as getCallLogDbRecode: a lookup by id on the URI, unfiltered by user,
        // returning null when absent.
        ZenlavioCallSoundRecord zenlavioCallSoundRecord = null;
        if (context == null) return zenlavioCallSoundRecord;
        try {
            Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(ZenlavioCallSoundRecord.CALL_SOUND_RECORD_URI, id), null, null, null, null);
            if (cursor != null) {
                try {
                    if(cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            zenlavioCallSoundRecord = new ZenlavioCallSoundRecord(cursor);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zenlavioCallSoundRecord;
    }

    /**
     * 删除一条录音记录
     * @param id 数据库id
     */
    public void deleteCallSoundRecord(int id) {
        try {
            // The record is read first so its file path is still known after the row is gone. If
            // no row exists, nothing is deleted.
            ZenlavioCallSoundRecord zenlavioCallSoundRecord = getCallSoundRecordDbRecode(id);
            if (zenlavioCallSoundRecord != null) {
                context.getContentResolver().delete(ZenlavioCallSoundRecord.CALL_SOUND_RECORD_URI
                        , "_id = ?"
                        , new String[]{"" + id});
                String audioPath = zenlavioCallSoundRecord.getPath();
                if (!TextUtils.isEmpty(audioPath)) {
                    File file = new File(audioPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除多条录音记录
     * @param callSoundRecordList 录音记录列表
     */
    public void deleteCallSoundRecordList(List<ZenlavioCallSoundRecord> callSoundRecordList) {
        try {
            if (callSoundRecordList == null || callSoundRecordList.size() == 0) {
                return;
            }
            String[] selectionArgs = new String[callSoundRecordList.size() + 1]; //多一个用户名的参数
            selectionArgs[0] = PnasUserUtil.getInstance().getUdn();
            StringBuilder whereCause = new StringBuilder();
            whereCause.append(" AND (");
            // Each file is removed while the clause is being built, so files are gone even if the
            // row delete below then fails.
            for (int i = 0; i < callSoundRecordList.size(); i++) {
                selectionArgs[i + 1] = String.valueOf(callSoundRecordList.get(i).getId());
                whereCause.append("_id").append("=?");
                if (i != callSoundRecordList.size() -1) {
                    whereCause.append(" OR ");
                }
                String audioPath = callSoundRecordList.get(i).getPath();
                if (!TextUtils.isEmpty(audioPath)) {
                    File file = new File(audioPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            whereCause.append(")");
            String where = "username=?" + whereCause.toString();
            context.getContentResolver().delete(ZenlavioCallSoundRecord.CALL_SOUND_RECORD_URI, where, selectionArgs);
            // Only the first element's callstart is checked, which treats the whole list as
            // recordings of one call. If none remain for that call, current_record_path is blanked
            // on call-log rows whose date equals it.
            List<ZenlavioCallSoundRecord> soundRecordList = getCallSoundRecord(callSoundRecordList.get(0).getCallstart());
            if (soundRecordList.size() == 0) { // 该通话已无录音，清空通话记录中的录音路径
                ContentValues values = new ContentValues();
                values.put("current_record_path", "");
                context.getContentResolver().update(ZenlavioManager.CALLLOG_URI
                            , values
                            , "date=?"
                            , new String[] {"" + callSoundRecordList.get(0).getCallstart()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 所有未接来电的状态更改为2
     */
    public void clearMissCall(){
        // Moves every row with new = "1" to "2" across the whole call-log URI, with no username
        // filter. There is no try/catch here.
        ContentValues values = new ContentValues();
        values.put("new", "2");
        context.getContentResolver().update(ZenlavioManager.CALLLOG_URI, values, "new=?", new String[]{"1"});
    }

    /**
     * 统计会话列表中未接来电的数量
     */
    public int getMissCallRecord(){
        // Counts cached conversations whose callStatus and type both equal 1, giving at most one
        // per conversation entry. It does not trigger a load, so it returns 0 while the cache is
        // empty.
        int missNum = 0 ;
        List<ZenlavioCallLog> callLogList = zenlavioCallLogConversationList;
        if (callLogList != null && callLogList.size()>0){
            for (int i=0;i<callLogList.size();i++){
                if (callLogList.get(i).getCallStatus() == 1 && callLogList.get(i).getType() == 1){
                    missNum++;
                }
            }
        }
        return missNum;
    }

}

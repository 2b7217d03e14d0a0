/*
 * Wraps the app's content-provider queries in a process-wide singleton. Each read builds a query
 * from a content URI, a selection and a sort order, turns the first row or all rows into a library
 * entity, and closes the cursor through try-with-resources. Every failure is logged and turned
 * into an empty result (null, -1, 0 or an empty list), so callers cannot tell a failed query from
 * a missing row. setContext must run before the first query. The profile state is cached between
 * calls. Favorites are changed by copying the shared list, editing the copy and swapping it in
 * before saving.
 */
package app.contact;

import app.settings.UserData;
import app.util2.LogUtil2;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioCallLog;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioManager;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.api.ZenlavioProfileState;
import com.syvivel.api.ZenlavioStatusMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads messages, conversations, call logs, status messages and the account state through the
 * app's content provider (DBProvider), and keeps the favorite contacts in the contact store.
 */
public class DbBusiness {
    private static final String TAG = "DbBusiness";
    private static final DbBusiness INSTANCE = new DbBusiness();

    /**
     * Set through setContext; while it is still null, getContentResolver throws inside each
     * query's try, and the method logs and returns its empty value.
     */
    private Context context;
    /**
     * Cached result of loadProfileState; null means it was not read yet, or the last read found no
     * row or failed.
     */
    private ZenlavioProfileState profileState;

    public static DbBusiness getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ZenlavioMessage getMessageById(long id) {
        // The id is appended to the base URI to address one row; only the first row of the result
        // is read.
        try (Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(ZenlavioMessage.MESSAGE_ID_URI_BASE, id), null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new ZenlavioMessage(cursor);
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "getMessageById " + id, e);
        }
        return null;
    }

    /**
     * Gives the same result as getMessageById.
     */
    public ZenlavioMessage loadMessageById(long id) {
        return getMessageById(id);
    }

    /** The conversation's row id, or -1 when there is none. Private conversations have mode 1. */
    public int getConversationId(String from, String accountUser, boolean isGroup) {
        // Sender, owning account and mode must all match, with "0" selecting a group conversation;
        // the first matching row's id is returned.
        try (Cursor cursor = context.getContentResolver().query(ZenlavioConversation.CONVERSATION_URI,
                new String[]{"_id"}, "conversation_from=? AND account_user_name=? AND mode=?",
                new String[]{from, accountUser, isGroup ? "0" : "1"}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "getConversationId " + from, e);
        }
        return -1;
    }

    public int getUnreadCountOfConversation(long conversationId) {
        // Both counters read a single column of the conversation row through getConversationInt.
        return getConversationInt(conversationId, "message_un_read_count");
    }

    public int getMessageSumOfConversation(long conversationId) {
        return getConversationInt(conversationId, "message_sum");
    }

    /**
     * A missing conversation and a real count of zero both return 0.
     */
    private int getConversationInt(long conversationId, String column) {
        try (Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, conversationId),
                new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "conversation " + conversationId + " " + column, e);
        }
        return 0;
    }

    /** Sum of the unread counts of the account's conversations. */
    public int getTotalUnreadCount() {
        int total = 0;
        // Only rows of the logged-in account (UserData.getUdn()) are summed; if reading fails part
        // way, the sum collected so far is returned.
        try (Cursor cursor = context.getContentResolver().query(ZenlavioConversation.CONVERSATION_URI,
                new String[]{"message_un_read_count"}, "account_user_name=?", new String[]{UserData.getUdn()}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                total += cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "getTotalUnreadCount", e);
        }
        return total;
    }

    /** Local paths of the pictures in a conversation, oldest first; only the given messages when ids are passed. */
    public ArrayList<String> getFilePathsOfConversation(int conversationId, ArrayList<Integer> localMessageIds) {
        ArrayList<String> paths = new ArrayList<>();
        // The provider filters by conversation and picture type; the id filter below runs here in
        // Java over every picture row.
        try (Cursor cursor = context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI,
                new String[]{ZenlavioMessage.FIELD_ID, ZenlavioMessage.FIELD_IM_FILE_LOCAL_PATH},
                ZenlavioMessage.FIELD_CONVERSATION_KEY + "=? AND " + ZenlavioMessage.FIELD_BODY_TYPE + "=?",
                new String[]{String.valueOf(conversationId), String.valueOf(ZenlavioMessage.MessageBodyType.MESSAGE_BODY_TYPE_PICTURE)},
                ZenlavioMessage.FIELD_DATE + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                // A null id list keeps every picture and an empty list keeps none; for example,
                // ids [5] keep only the row whose id column is 5.
                if (localMessageIds != null && !localMessageIds.contains(cursor.getInt(0))) {
                    continue;
                }
                // Pictures without a stored local path are skipped, so the list can be shorter
                // than the number of picture messages.
                if (!TextUtils.isEmpty(cursor.getString(1))) {
                    paths.add(cursor.getString(1));
                }
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "getFilePathsOfConversation " + conversationId, e);
        }
        return paths;
    }

    public ZenlavioMessage getLatestMessageInConversation(long conversationKey) {
        // Sorting by date descending makes the first row the newest message of the conversation.
        try (Cursor cursor = context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI, null,
                ZenlavioMessage.FIELD_CONVERSATION_KEY + "=?", new String[]{String.valueOf(conversationKey)},
                ZenlavioMessage.FIELD_DATE + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return new ZenlavioMessage(cursor);
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "getLatestMessageInConversation " + conversationKey, e);
        }
        return null;
    }

    public List<ZenlavioStatusMessage> getStatusMessages() {
        List<ZenlavioStatusMessage> list = new ArrayList<>();
        // All status-message rows are returned, whatever account they belong to.
        try (Cursor cursor = context.getContentResolver().query(ZenlavioStatusMessage.STATUS_MESSAGE_URI, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(new ZenlavioStatusMessage(cursor));
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "getStatusMessages", e);
        }
        return list;
    }

    /** The description the account stored for a status code, or null. */
    public String getStatusDescription(String userName, String code) {
        // The row must match both the user name and the code.
        try (Cursor cursor = context.getContentResolver().query(ZenlavioStatusMessage.STATUS_MESSAGE_URI,
                new String[]{ZenlavioStatusMessage.FIELD_STATUS_MESSAGE_DESCRIPTION},
                ZenlavioStatusMessage.FIELD_USER_NAME + "=? AND " + ZenlavioStatusMessage.FIELD_STATUS_MESSAGE_CODE + "=?",
                new String[]{userName, code}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "getStatusDescription " + code, e);
        }
        return null;
    }

    /** Call logs, newest first. */
    public List<ZenlavioCallLog> getCallLogs() {
        List<ZenlavioCallLog> list = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ZenlavioManager.CALLLOG_URI, null, null, null, "date DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(new ZenlavioCallLog(cursor));
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "getCallLogs", e);
        }
        return list;
    }

    /** Incoming calls that were not answered and not yet seen ("new" = 1). */
    public int getMissedCallCount() {
        try (Cursor cursor = context.getContentResolver().query(ZenlavioManager.CALLLOG_URI, new String[]{"_id"},
                "type=1 AND new=1", null, null)) {
            // getCount counts the matching rows without reading them; a null cursor counts as 0.
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            LogUtil2.error(TAG, "getMissedCallCount", e);
        }
        return 0;
    }

    /** The account state last read by loadProfileState; read now when none was. */
    public ZenlavioProfileState getProfileState() {
        // Only a null cache triggers a read, so after a failed or empty read each call asks the
        // provider again.
        if (profileState == null) {
            loadProfileState();
        }
        return profileState;
    }

    public void loadProfileState() {
        // state stays null unless a row is read, and it replaces the cache either way, so a failed
        // reload also clears an earlier value.
        ZenlavioProfileState state = null;
        try (Cursor cursor = context.getContentResolver().query(ZenlavioProfile.ACCOUNT_STATUS_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                state = new ZenlavioProfileState(cursor);
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "loadProfileState", e);
        }
        profileState = state;
    }

    public void addFavoriteContact(String udn, String userName) {
        // Only a copy of the shared list is changed and then swapped in, so code iterating the old
        // list does not see it change mid-loop.
        List<ZenlavioLocalContact> list = new ArrayList<>(ZenlavioLocalContact.FavoriteContactList);
        // A udn that is already a favorite leaves both the list and the database unchanged.
        if (ZenlavioLocalContact.isIn(list, udn)) {
            return;
        }
        list.add(new ZenlavioLocalContact(udn, userName, "", "", 0, 0, list.size(), 0, 0));
        ZenlavioLocalContact.FavoriteContactList = list;
        // The database is written after the in-memory swap, from the same list.
        ZenlavioLocalContact.updateContactListToDB(ZenlavioLocalContact.getFavoriteDBTag(), list);
    }

    public void deleteFavoriteContact(String udn) {
        List<ZenlavioLocalContact> list = new ArrayList<>(ZenlavioLocalContact.FavoriteContactList);
        // Removing a udn that is not there leaves the copy as it was, and the copy is still
        // written back.
        ZenlavioLocalContact.remove(list, udn);
        ZenlavioLocalContact.FavoriteContactList = list;
        ZenlavioLocalContact.updateContactListToDB(ZenlavioLocalContact.getFavoriteDBTag(), list);
    }
}

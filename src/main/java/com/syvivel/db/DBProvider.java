/*
 * Serves a content provider that routes each URI through URI_MATCHER either to a SQLCipher table
 * or to one of two in-memory maps. The calllogs, messages, conversations, status_message,
 * callsoundrecord, message_disturbing, setting_data, kmc_data and qmkey_data_table paths read and
 * write tables through dbHelper, each time opened with the string CryptoUtil.decrypt returns. The
 * accounts_status and im_sessions paths never touch the database: insert and update merge values
 * into accountStates or imSessionStates, query turns them into cursors through toCursor, and
 * delete drops entries. onCreate must run before any other call, because it creates dbHelper and
 * loads the native libraries. Writes notify the affected URI so that cursors query registered
 * there can refresh.
 */
package com.syvivel.db;

import app.database.DatabaseUtil;
import app.kms.KmsDataDb;
import app.provider.qmkey.QMKeyDataDB;
import app.settings.SettingDataProvider;
import app.util2.LogUtil2;
import app.util2.CryptoUtil;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.database.DatabaseUtilsCompat;

import com.syvivel.api.ZenlavioCallSoundRecord;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioImSessionState;
import com.syvivel.api.ZenlavioManager;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.api.ZenlavioMessageDisturbing;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.api.ZenlavioProfileState;
import com.syvivel.api.ZenlavioStatusMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.Cursor;
import net.sqlcipher.MatrixCursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class DBProvider extends ContentProvider {
	
	/**
	 * Created in onCreate and shared by every database call; each method asks it for a readable or
	 * writable handle at the time of the call instead of keeping one in a field.
	 */
	public DatabaseUtil.DatabaseHelper dbHelper;

	/**
	 * Filled once by the static block; a path that is not registered there yields
	 * UriMatcher.NO_MATCH, which getType, delete, bulkInsert, insert, query and update all reject
	 * with an exception.
	 */
	public static final UriMatcher URI_MATCHER;
	/**
	 * Each path has a list code and an item code one higher, so "calllogs" matches 5 and
	 * "calllogs/7" matches 6; every switch below treats the pair as one table or map.
	 */
	private static final int ACCOUNT_STATUS = 3;
	private static final int ACCOUNT_STATUS_ID = 4;
	private static final int CALLLOG = 5;
	private static final int CALLLOG_ID = 6;
	
	private static final int MESSAGE = 9;
	private static final int MESSAGE_ID = 10;
	
	private static final int ACCOUNT_IM_SESSION = 17;
	private static final int ACCOUNT_IM_SESSION_ID = 18;
	
	private static final int CONVERSATION = 19;
	private static final int CONVERSATION_ID = 20;
	
	private static final int STATUS_MESSAGE = 21;
	private static final int STATUS_MESSAGE_ID = 22;
	
	private static final int CALL_SOUND_RECORD = 23;
	private static final int CALL_SOUND_RECORD_ID = 24;
	
	private static final int MESSAGE_DISTURBING = 25;
	private static final int MESSAGE_DISTURBING_ID = 26;
	
	private static final int SETTING_DATA = 27;
	private static final int SETTING_DATA_ID = 28;
	
	private static final int KMC_DATA = 29;
	private static final int KMC_DATA_ID = 30;
	
	private static final int QMKEY_DATA = 31;
	private static final int QMKEY_DATA_ID = 32;
	

	/**
	 * Every path is registered under this one authority, so a URI with any other authority falls
	 * through to NO_MATCH.
	 */
	private static final String AUTHORITY = "com.syvivel.ocean.db.micro";
	/**
	 * getPossibleColumns hands these arrays out per URI family, and query proceeds only when it
	 * gets a non-null list back.
	 */
	public static final String[] CALL_SOUND_RECORD_COLUMNS = new String[] { "_id", "number", "type", "username", "date", "callid", "callstart", "path", "callnumber", "duration" };
	public static final String[] CALLLOG_COLUMNS = new String[] { "_id", "username", "name", "numberlabel", "numbertype", "date", "duration", "new", "number", "type", "account_id", "status_code", "status_text", "opt_call_type_desc", "opt_priority_attribute", "opt_e2ee_enable", "opt_call_priority", "opt_foaoroacsu_indicate", "current_record_path" };
	public static final String[] MESSAGE_COLUMNS = new String[] {"_id","conversation_key","account","sender","receiver","contact","body","mime_type","type","date","status","read","full_sender","body_type","mode","encode_type","message_e2ee_needed","e2ee_key","message_send_udn","im_server","im_file_local_path","im_file_temp_local_path","im_file_name_before_download",
			"im_trumbnail_file_path","im_auth_grant_mt","im_remote_file_path","im_remote_trumbnail_file_path","im_status_code","message_size","message_transmission_size","file_decrypt_file_path","im_encrypt_code","message_repeat_check_postfix"};
	public static final String[] CONVERSATION_COLUMNS = new String[] {"_id","account_user_name","conversation_from","full_from","date","message_un_read_count","message_body","message_read", "type","top","mode","message_send_udn","message_sum","message_un_read_voice_call_type","message_un_read_video_call_type"};
	
	public static final String[] STATUS_MESSAGE_COLUMNS = new String[] {"_id","user_name","status_message_code","status_message_description"};
	
	public static final String[] MESSAGE_DISTURBING_COLUMNS = new String[] {"_id","account_user_name","message_from","message_no_disturbing"};
	
	public static final String[] SETTING_DATA_COLUMNS = new String[] {"_id","udn","key","value"};
	public static final String[] KMC_DATA_COLUMNS = new String[] {"_id","udn","version","kmc_content","kmc_status","kmc_arc4_num","kmc_aes128_num","kmc_aes256_num"};
	public static final String[] QMKEY_DATA_COLUMNS = new String[] {"_id", "create_time", "session_id", "encrypt_qm_key_handle", "qm_key_handle", "qm_key_device_id", "qm_key"};
	
	/**
	 * Account state kept only in memory and never written to the database, keyed by the numeric id
	 * from an accounts_status/# URI. Every read and write synchronizes on the map itself. Each
	 * stored ContentValues has its account_id set to its key.
	 */
	public final Map<Long, ContentValues> accountStates = new HashMap<>();
	/**
	 * Keyed by the numeric id from an im_sessions/# URI, or by the im_pjsua_id inserted on
	 * im_sessions, under the same locking rule as accountStates.
	 */
	public final Map<Long, ContentValues> imSessionStates = new HashMap<>();

	/**
	 * Maps each matched code to a MIME type constant defined in the related API and data classes;
	 * an unmatched URI throws IllegalArgumentException instead of returning null.
	 */
	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case ACCOUNT_STATUS:
			return ZenlavioProfile.ACCOUNT_STATUS_CONTENT_TYPE;
		case ACCOUNT_STATUS_ID:
			return ZenlavioProfile.ACCOUNT_STATUS_CONTENT_ITEM_TYPE;
			
		case CALLLOG:
			return ZenlavioManager.CALLLOG_CONTENT_TYPE;
		case CALLLOG_ID:
			return ZenlavioManager.CALLLOG_CONTENT_ITEM_TYPE;
			
		case MESSAGE:
			return ZenlavioMessage.MESSAGE_CONTENT_TYPE;
		case MESSAGE_ID:
			return ZenlavioMessage.MESSAGE_CONTENT_ITEM_TYPE;
			
		case ACCOUNT_IM_SESSION:
			return ZenlavioImSessionState.IM_SESSION_CONTENT_TYPE;
		case ACCOUNT_IM_SESSION_ID:
			return ZenlavioImSessionState.IM_SESSION_CONTENT_ITEM_TYPE;

		case CONVERSATION:
			return ZenlavioConversation.CONVERSATION_CONTENT_TYPE;
		case CONVERSATION_ID:
			return ZenlavioConversation.CONVERSATION_CONTENT_ITEM_TYPE;
		case STATUS_MESSAGE:
			return ZenlavioStatusMessage.STATUS_MESSAGE_CONTENT_TYPE;
		case STATUS_MESSAGE_ID:
			return ZenlavioStatusMessage.STATUS_MESSAGE_CONTENT_ITEM_TYPE;
		case CALL_SOUND_RECORD:
			return ZenlavioCallSoundRecord.CALL_SOUND_RECORD_CONTENT_TYPE;
		case CALL_SOUND_RECORD_ID:
			return ZenlavioCallSoundRecord.CALL_SOUND_RECORD_CONTENT_ITEM_TYPE;
			
		case MESSAGE_DISTURBING:
			return ZenlavioMessageDisturbing.MESSAGE_DISTURBING_CONTENT_TYPE;
		case MESSAGE_DISTURBING_ID:
			return ZenlavioMessageDisturbing.MESSAGE_DISTURBING_CONTENT_ITEM_TYPE;
			
		case SETTING_DATA:
			return SettingDataProvider.contentTypeDir;
		case SETTING_DATA_ID:
			return SettingDataProvider.contentTypeItem;
			
		case KMC_DATA:
			return KmsDataDb.DIR_MIME_TYPE;
		case KMC_DATA_ID:
			return KmsDataDb.ITEM_MIME_TYPE;
		case QMKEY_DATA:
			return QMKeyDataDB.dirType;
		case QMKEY_DATA_ID:
			return QMKeyDataDB.itemType;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Builds dbHelper and loads the SQLCipher native libraries, neither of which opens the
	 * database. loadLibs has to come before the first open; query catches the UnsatisfiedLinkError
	 * that opening raises when the native code is unavailable.
	 */
	@Override
	public boolean onCreate() {
		LogUtil2.debug("DBProvider", "onCreate() called");
		dbHelper = new DatabaseUtil.DatabaseHelper(getContext());
		SQLiteDatabase.loadLibs(getContext());
		return true;
	}

	/**
	 * Removes rows from the matched table, or entries from an in-memory map, and returns the
	 * number of rows deleted. On an item URI the id is joined to the caller's where with
	 * DatabaseUtilsCompat.concatenateWhere, so calllogs/7 with where "new = 1" runs "(_id = 7) AND
	 * (new = 1)", and with a null where runs just "_id = 7". The in-memory cases leave count at 0
	 * whatever they remove.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// The writable handle is fetched before the switch, so the in-memory cases and unknown
		// URIs open the database too.
		SQLiteDatabase db = dbHelper.getWritableDatabase(CryptoUtil.decrypt("yIHU+grSmIwKqb7ux+P0vbCxOFzb2OzO+y8tNKuquaO7tmCZUn8VyfX2p6uTJFaW", "UTF-8_BOM"));

		final int uriType = URI_MATCHER.match(uri); 
		int count = 0;
		Uri regUri = uri;
		switch (uriType) {

		// Clears all account states within one locked block, so a concurrent insert or query sees
		// either the old map or an empty one.
		case ACCOUNT_STATUS:
		{
			ArrayList<Long> oldRegistrationsAccounts = new ArrayList<Long>();
			synchronized (accountStates) {
				for (Long accountId : accountStates.keySet()) {
					oldRegistrationsAccounts.add(accountId);
				}
				accountStates.clear();
			}
			
			break;
		}
		// parseId reads the trailing number, so accounts_status/3 removes key 3; a missing key is
		// a no-op.
		case ACCOUNT_STATUS_ID:
		{
			long accountId = ContentUris.parseId(uri);
			synchronized (accountStates) {
				accountStates.remove(accountId);
			}
			break;
		}
			
		// A null where removes every row of the table, just as SQLite does with no WHERE clause.
		case CALLLOG:
			count = db.delete("calllogs", where, whereArgs);
			break;
		case CALLLOG_ID:
			String callLogWhere = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.delete("calllogs", callLogWhere, whereArgs);
			break;
			
		case MESSAGE:
			count = db.delete("messages", where, whereArgs);
			break;
			
		case MESSAGE_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.delete("messages", where, whereArgs);
			break;
			
		// Empties the session map under its own lock; no table is involved.
		case ACCOUNT_IM_SESSION:
			synchronized (imSessionStates) {
				imSessionStates.clear();
			}
			break;
			
		case ACCOUNT_IM_SESSION_ID:
		{
			long session_id = ContentUris.parseId(uri);
			synchronized (imSessionStates) {
				imSessionStates.remove(session_id);
			}
			break;
		}
			
		case CONVERSATION:
			count = db.delete("conversations", where, whereArgs);
			break;
			
		case CONVERSATION_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.delete("conversations", where, whereArgs);
			break;
		case STATUS_MESSAGE:
			count = db.delete("status_message", where, whereArgs);
			break;
			
		case STATUS_MESSAGE_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.delete("status_message", where, whereArgs);
			break;
		case CALL_SOUND_RECORD:
			count = db.delete("callsoundrecord", where, whereArgs);
			break;
			
		case CALL_SOUND_RECORD_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.delete("callsoundrecord", where, whereArgs);
			break;
			
		case MESSAGE_DISTURBING:
			
			count = db.delete("message_disturbing", where, whereArgs);
			
			break;

		case MESSAGE_DISTURBING_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.delete("message_disturbing", where, whereArgs);
			break;
			
		case SETTING_DATA:
			
			count = db.delete("setting_data", where, whereArgs);
			
			break;
			
		case SETTING_DATA_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.delete("setting_data", where, whereArgs);
			break;

		case KMC_DATA:
			
			count = db.delete("kmc_data", where, whereArgs);
			
			break;
			
		case KMC_DATA_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.delete("kmc_data", where, whereArgs);
			break;
		case QMKEY_DATA:
			count = db.delete("qmkey_data_table", where, whereArgs);
			break;
		case QMKEY_DATA_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id" + " = " + ContentUris.parseId(uri), where);
			count = db.delete("qmkey_data_table", where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// The request URI is notified whatever the count, including 0.
		getContext().getContentResolver().notifyChange(regUri, null);
		
		return count;
	}

	/**
	 * Inserts each ContentValues as its own row, and only for the status_message, setting_data,
	 * kmc_data and qmkey_data_table families; any other URI, calllogs included, throws
	 * IllegalArgumentException before the database is opened. Rows go in one after another with no
	 * enclosing transaction, so a failure on the third of five leaves the first two stored and
	 * throws SQLException. A single notification goes to the request URI after all rows succeed,
	 * and the result is the array length, e.g. 5 for five rows.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] valuesArray) {

		final int uriType = URI_MATCHER.match(uri);

		String table = null;
		Uri baseInsertedUri = null;
		switch (uriType) {
		case STATUS_MESSAGE:
		case STATUS_MESSAGE_ID:
			table = "status_message";
			baseInsertedUri = ZenlavioStatusMessage.STATUS_MESSAGE_ID_URI_BASE;
			break;

		case SETTING_DATA:
		case SETTING_DATA_ID:
			table = "setting_data";
			baseInsertedUri = SettingDataProvider.contentUriSlash;
			break;
		case KMC_DATA:
		case KMC_DATA_ID:
			table = "kmc_data";
			baseInsertedUri = KmsDataDb.ITEM_URI_PREFIX;
			break;
		case QMKEY_DATA:
		case QMKEY_DATA_ID:
			table = "qmkey_data_table";
			baseInsertedUri = QMKeyDataDB.tableItemUri;
			break;
		}

		if (table != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase(CryptoUtil.decrypt("yIHU+grSmIwKqb7ux+P0vbCxOFzb2OzO+y8tNKuquaO7tmCZUn8VyfX2p6uTJFaW", "UTF-8_BOM"));

			ContentValues values;
			for (ContentValues initialValues : valuesArray) {
				// A null entry becomes an empty ContentValues; other entries are copied so that
				// the insert works on its own object.
				if (initialValues != null) {
					values = new ContentValues(initialValues);
				} else {
					values = new ContentValues();
				}
				long rowId = db.insert(table, null, values);
				// SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so
				// the sign of rowId decides success.
				if (rowId >= 0) {
					ContentUris.withAppendedId(baseInsertedUri, rowId);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
			}
			getContext().getContentResolver().notifyChange(uri, null);
			return valuesArray.length;

		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		
	}
	
	/**
	 * Adds one row to the matched table and returns its item URI, or merges values into an
	 * in-memory entry and returns the request URI unchanged. For account states only the item URI
	 * is handled; plain accounts_status leaves table null and ends in IllegalArgumentException.
	 * For tables the new row's URI, e.g. the call log base URI with /42 appended for row 42, is
	 * the one notified, and a rowId of -1 throws SQLException.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Validate the requested uri

		final int uriType = URI_MATCHER.match(uri);

		ContentValues values;

		String table = null;
		Uri baseInsertedUri = null;

		switch (uriType) {
		
		
		// Any stored values are applied to a fresh ZenlavioProfileState before the incoming ones,
		// then account_id is set to the URI's id so the entry stays aligned with its map key.
		case ACCOUNT_STATUS_ID:
		{
			long accountId = ContentUris.parseId(uri);
			synchronized (accountStates) {
				
				ZenlavioProfileState ps = new ZenlavioProfileState();
				
				if(accountStates.containsKey(accountId)) {
					ContentValues cv = accountStates.get(accountId);
					ps.createFromContentValue(cv);
				}
				ps.createFromContentValue(initialValues);

				ContentValues cv = ps.getAsContentValue();
				cv.put("account_id", accountId);
				
				accountStates.put(accountId, cv);
				LogUtil2.debug("DBProvider", "Added " + cv);
			}
			// Notified outside the lock, on the same item URI that query registers for this
			// account.
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}	
		case CALLLOG:
		case CALLLOG_ID:
			table = "calllogs";
			baseInsertedUri = ZenlavioManager.CALLLOG_ID_URI_BASE;
			break;

		case MESSAGE:
		case MESSAGE_ID:
			table = "messages";
			baseInsertedUri = ZenlavioMessage.MESSAGE_ID_URI_BASE;
			break;
		
		
		case ACCOUNT_IM_SESSION:
		case ACCOUNT_IM_SESSION_ID: {
			// On im_sessions/# the key comes from the URI. On plain im_sessions it comes from the
			// IM_PJSUA_ID value, which must be present: getAsLong returns null for a missing key,
			// and unboxing that into a long throws NullPointerException.
			long sessionId = uriType == ACCOUNT_IM_SESSION_ID ? ContentUris.parseId(uri) : initialValues.getAsLong(ZenlavioImSessionState.IM_PJSUA_ID);
			synchronized (imSessionStates) {
				ZenlavioImSessionState accountimSessionStates = new ZenlavioImSessionState();
				if(imSessionStates.containsKey(sessionId)) {
					ContentValues cv = imSessionStates.get(sessionId);
					accountimSessionStates.createFromContentValue(cv);
				}
				accountimSessionStates.createFromContentValue(initialValues);

				ContentValues cv = accountimSessionStates.getAsContentValue();
				// im_pjsua_id is always reset to the numeric id from an im_sessions/# URI, overriding
				// any value passed in; on the im_sessions URI it is the im_pjsua_id passed in.
				cv.put("im_pjsua_id", sessionId);
				
				imSessionStates.put(sessionId, cv);
				LogUtil2.debug("DBProvider", "Added " + cv);
			}
			getContext().getContentResolver().notifyChange(uri, null);
			
			return uri;
		}
		case CONVERSATION:
		case CONVERSATION_ID:
			// A conversation inserted without a top value gets top = 0. The put goes into the
			// caller's own initialValues, so that object must not be null on this path.
			if(!initialValues.containsKey("top")) {
				initialValues.put("top", 0);
			}
			table = "conversations";
			baseInsertedUri = ZenlavioConversation.CONVERSATION_ID_URI_BASE;
			break;

		case STATUS_MESSAGE:
		case STATUS_MESSAGE_ID:
			table = "status_message";
			baseInsertedUri = ZenlavioStatusMessage.STATUS_MESSAGE_ID_URI_BASE;
			break;
			
		case CALL_SOUND_RECORD:
		case CALL_SOUND_RECORD_ID:
			table = "callsoundrecord";
			baseInsertedUri = ZenlavioCallSoundRecord.CALL_SOUND_RECORD_ID_URI_BASE;
			break;
		
		case MESSAGE_DISTURBING:
		case MESSAGE_DISTURBING_ID:
			table = "message_disturbing";
			baseInsertedUri = ZenlavioMessageDisturbing.MESSAGE_DISTURBING_ID_URI_BASE;
			break;
			
		case KMC_DATA:
		case KMC_DATA_ID:
			table = "kmc_data";
			baseInsertedUri = KmsDataDb.ITEM_URI_PREFIX;
			break;	
		case QMKEY_DATA:
		case QMKEY_DATA_ID:
			table = "qmkey_data_table";
			baseInsertedUri = QMKeyDataDB.tableItemUri;
			break;	
		case SETTING_DATA:
		case SETTING_DATA_ID:
			table = "setting_data";
			baseInsertedUri = SettingDataProvider.contentUriSlash;
			break;
		}

		if (table != null) {
			if (initialValues != null) {
				values = new ContentValues(initialValues);
			} else {
				values = new ContentValues();
			}

			SQLiteDatabase db = dbHelper.getWritableDatabase(CryptoUtil.decrypt("yIHU+grSmIwKqb7ux+P0vbCxOFzb2OzO+y8tNKuquaO7tmCZUn8VyfX2p6uTJFaW", "UTF-8_BOM"));

			long rowId = db.insert(table, null, values);
			if (rowId >= 0) {
				Uri callLogUri = ContentUris.withAppendedId(baseInsertedUri, rowId);
				getContext().getContentResolver().notifyChange(callLogUri, null);
				// Keep only the newest 500 call log entries
				if(uriType == CALLLOG || uriType == CALLLOG_ID) {
					// SQLite reads LIMIT -1 as no limit, so the subquery picks every _id after the
					// first 500 by date descending; with 503 rows the 3 oldest are removed. This
					// runs only on call log inserts and after the new row's notification.
					db.delete("calllogs", "_id" + " IN (SELECT " + "_id"
									+ " FROM " + "calllogs"
									+ " ORDER BY " + "date"
									+ " DESC LIMIT -1 OFFSET 500)", null);
				}
				return callLogUri;
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Returns a cursor over a table or over in-memory state. For tables, each URI family sets the
	 * table, an optional "_id=?" clause and a default sort, and the result is registered for
	 * notifications on the request URI. For accounts_status and im_sessions the projection,
	 * selection and sort are ignored and the map's values are copied into a MatrixCursor. That
	 * cursor is null when the map is empty or the id is absent, so callers must handle a null
	 * return, which also comes back when opening the database raises UnsatisfiedLinkError.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		
		String[] temp = projection;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		
		String finalGrouping = null;
		String finalHaving = null;
		String finalSortOrder = sortOrder;
		String[] finalSelectionArgs = selectionArgs;

		final int uriType = URI_MATCHER.match(uri);
		// A "GROUP BY" clause may be passed at the end of the sort order; split it off and add a count() column
		if(sortOrder != null &&sortOrder.contains("GROUP BY")){
			// For example, sortOrder "date DESC GROUP BY conversation_key" with projection
			// {"_id","body"} gives finalSortOrder "date DESC ", finalGrouping " conversation_key"
			// and columns {"_id","body","count()"}. With a null projection no count() column is
			// added.
			finalGrouping = sortOrder.substring(sortOrder.indexOf("GROUP BY"));
			finalSortOrder = sortOrder.substring(0, sortOrder.indexOf("GROUP BY"));
			finalGrouping = finalGrouping.replace("GROUP BY", "");
			if(projection != null){
				temp = new String[projection.length+1];
				System.arraycopy(projection, 0, temp, 0, projection.length);
				temp[projection.length] = "count()";
			}
		}

		// getPossibleColumns returns null only for codes it does not list, which means NO_MATCH
		// here. An unknown URI therefore raises SecurityException at this point and never reaches
		// the switch's IllegalArgumentException.
		List<String> possibles = getPossibleColumns(uriType);
		if (possibles == null) {
			throw new SecurityException("You are asking wrong values " + uriType);
		}


		Cursor c = null;

		switch (uriType) {
		
			case ACCOUNT_STATUS:
			{
				// Values are copied out and toCursor runs while the lock is held, so the cursor
				// holds one consistent snapshot, and later replacements in the map do not change
				// its rows.
				synchronized (accountStates) {
					ContentValues[] cvs = new ContentValues[accountStates.size()];
					int i = 0;
					for (ContentValues cv : accountStates.values()) {
						cvs[i] = cv;
						i++;
					}
					c = toCursor(cvs);
				}
				if(c != null) {
					c.setNotificationUri(getContext().getContentResolver(), uri);
				}
				return c;
			}
			case ACCOUNT_STATUS_ID:
			{
				long accountId = ContentUris.parseId(uri);
				synchronized (accountStates) {
					ContentValues cv = accountStates.get(accountId);
					if(cv == null) {
						return null;
					}
					c = toCursor(new ContentValues[] { cv });
				}
				if(c != null) {
					c.setNotificationUri(getContext().getContentResolver(), uri);
				}
				return c;
			}
			case CALLLOG:
				qb.setTables("calllogs");
				// Call logs, messages and conversations default to newest first by date, and
				// status_message to ascending _id; the other families keep the caller's order,
				// which may be null.
				if (sortOrder == null) {
					finalSortOrder = "date" + " DESC";
				}
				break;
			case CALLLOG_ID:
				qb.setTables("calllogs");
				qb.appendWhere("_id" + "=?");
				// The last path segment is bound to the "_id=?" clause and placed before the
				// caller's selectionArgs.
				finalSelectionArgs = DatabaseUtilsCompat.appendSelectionArgs(new String[] {
						uri.getLastPathSegment()
				}, selectionArgs != null ? selectionArgs : new String[0]);
				break;
				
			case MESSAGE:
				qb.setTables("messages");
				if (sortOrder == null) {
					finalSortOrder = "date" + " DESC";
				}
				break;
			case MESSAGE_ID:
				qb.setTables("messages");
				qb.appendWhere("_id" + "=?");
				finalSelectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] {
						uri.getLastPathSegment()
				});
				break;
				
				
				
			case ACCOUNT_IM_SESSION: {
				synchronized (imSessionStates) {
					ContentValues[] cvs = new ContentValues[imSessionStates.size()];
					int i = 0;
					for (ContentValues cv : imSessionStates.values()) {
						cvs[i] = cv;
						i++;
					}
					c = toCursor(cvs);
				}
				if(c != null) {
					c.setNotificationUri(getContext().getContentResolver(), uri);
				}
				
				return c;
			}
			case ACCOUNT_IM_SESSION_ID: {
				long sessionId = ContentUris.parseId(uri);
				synchronized (imSessionStates) {
					ContentValues cv = imSessionStates.get(sessionId);
					if(cv == null) {
						return null;
					}
					c = toCursor(new ContentValues[] { cv });
				}
				if(c != null) {
					c.setNotificationUri(getContext().getContentResolver(), uri);
				}
				return c;
			}
			case CONVERSATION:
				qb.setTables("conversations");
				if (sortOrder == null) {
					finalSortOrder = "date" + " DESC";
				}
				break;
				
			case CONVERSATION_ID:
				qb.setTables("conversations");
				qb.appendWhere("_id" + "=?");
				finalSelectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] {
						uri.getLastPathSegment()
				});
				break;
			
			case STATUS_MESSAGE:
				qb.setTables("status_message");
				if (sortOrder == null) {
					finalSortOrder = "_id" + " ASC";
				}
				break;
			
			case STATUS_MESSAGE_ID:
				qb.setTables("status_message");
				qb.appendWhere("_id" + "=?");
				finalSelectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] {
						uri.getLastPathSegment()
				});
				break;
			
			case CALL_SOUND_RECORD:
				qb.setTables("callsoundrecord");
				break;
			
			case CALL_SOUND_RECORD_ID:
				qb.setTables("callsoundrecord");
				qb.appendWhere("_id" + "=?");
				finalSelectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] {
						uri.getLastPathSegment()
				});
				break;
			
			case MESSAGE_DISTURBING:
				qb.setTables("message_disturbing");
				break;
			
			case MESSAGE_DISTURBING_ID:
				qb.setTables("message_disturbing");
				qb.appendWhere("_id" + "=?");
				finalSelectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] {
						uri.getLastPathSegment()
				});
				break;
				
				
			case KMC_DATA:
				qb.setTables("kmc_data");
				break;
			
			case KMC_DATA_ID:
				qb.setTables("kmc_data");
				qb.appendWhere("_id" + "=?");
				finalSelectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()});
				break;
			case QMKEY_DATA:
				qb.setTables("qmkey_data_table");
				break;
			case QMKEY_DATA_ID:
				qb.setTables("qmkey_data_table");
				qb.appendWhere("_id" + "=?");
				finalSelectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()});
				break;
			case SETTING_DATA:
				qb.setTables("setting_data");
				break;
			case SETTING_DATA_ID:
				qb.setTables("setting_data");
				qb.appendWhere("_id" + "=?");
				finalSelectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] {
						uri.getLastPathSegment()
				});
				break;
			

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		// The readable handle is opened only after the switch, so in-memory URIs have already
		// returned without touching the database.
		SQLiteDatabase db;
		try{
			db = dbHelper.getReadableDatabase(CryptoUtil.decrypt("yIHU+grSmIwKqb7ux+P0vbCxOFzb2OzO+y8tNKuquaO7tmCZUn8VyfX2p6uTJFaW", "UTF-8_BOM"));
		} catch (UnsatisfiedLinkError e) {
			LogUtil2.error("DBProvider", "getReadableDatabase UnsatisfiedLinkError");
			e.printStackTrace();
			return null;
		}
			
		// finalHaving stays null, so no group is filtered out; temp is the caller's projection,
		// with count() appended when a GROUP BY was split off.
		c = qb.query(db, temp, selection, finalSelectionArgs, finalGrouping, finalHaving, finalSortOrder);

		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;

	}

	/**
	 * Updates rows or merges in-memory state and returns the affected count. For accounts_status/#
	 * and im_sessions/# the entry is created if absent and the count is always 1; the list URIs of
	 * those two families are not handled and throw IllegalArgumentException. Item URIs add "_id =
	 * <id>" to the caller's where as delete does, and a null where on a list URI updates every
	 * row.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase(CryptoUtil.decrypt("yIHU+grSmIwKqb7ux+P0vbCxOFzb2OzO+y8tNKuquaO7tmCZUn8VyfX2p6uTJFaW", "UTF-8_BOM"));
		final int uriType = URI_MATCHER.match(uri);

		int count;
		switch (uriType) {
		
		// Same merge as insert: stored values first, then the new ones, then account_id set to the
		// URI's id.
		case ACCOUNT_STATUS_ID:
		{
			long accountId = ContentUris.parseId(uri);
			synchronized (accountStates) {
				
				ZenlavioProfileState ps = new ZenlavioProfileState();
				
				if(accountStates.containsKey(accountId)) {
					ContentValues cv = accountStates.get(accountId);
					ps.createFromContentValue(cv);
				}
				ps.createFromContentValue(values);
				
				ContentValues cv = ps.getAsContentValue();
				cv.put("account_id", accountId);
				
				accountStates.put(accountId, cv);
				LogUtil2.debug("DBProvider", "Updated " + cv);
			}
			count = 1;
			break;
		}	
		case CALLLOG:
			count = db.update("calllogs", values, where, whereArgs);
			break;
		case CALLLOG_ID:
			String callLogWhere = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.update("calllogs", values, callLogWhere, whereArgs);
			break;
			
		case MESSAGE:
			count = db.update("messages", values, where, whereArgs);
			break;
		case MESSAGE_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.update("messages", values, where, whereArgs);
			break;
			
			
		// Only the item URI is accepted here, so the key always comes from the URI, and
		// im_pjsua_id is overwritten with it just as insert does.
		case ACCOUNT_IM_SESSION_ID: {
			long sessionId = ContentUris.parseId(uri);
			synchronized (imSessionStates) {
				
				ZenlavioImSessionState accountimSessionStates = new ZenlavioImSessionState();
				
				if(imSessionStates.containsKey(sessionId)) {
					ContentValues cv = imSessionStates.get(sessionId);
					accountimSessionStates.createFromContentValue(cv);
				}
				accountimSessionStates.createFromContentValue(values);
				
				ContentValues cv = accountimSessionStates.getAsContentValue();
				cv.put("im_pjsua_id", sessionId);
				
				imSessionStates.put(sessionId, cv);
				LogUtil2.debug("DBProvider", "Updated " + cv);
			}
			count = 1;
			break;
		}	

		case CONVERSATION:
			count = db.update("conversations", values, where, whereArgs);
			break;
		case CONVERSATION_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.update("conversations", values, where, whereArgs);
			break;
			
		case STATUS_MESSAGE:
			count = db.update("status_message", values, where, whereArgs);
			break;
			
		case STATUS_MESSAGE_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.update("status_message", values, where, whereArgs);
			break;
			
		case CALL_SOUND_RECORD:
			count = db.update("callsoundrecord", values, where, whereArgs);
			break;
		case CALL_SOUND_RECORD_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.update("callsoundrecord", values, where, whereArgs);
			break;
			
		case MESSAGE_DISTURBING:
			count = db.update("message_disturbing", values, where, whereArgs);
			break;
			
		case MESSAGE_DISTURBING_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.update("message_disturbing", values, where, whereArgs);
			break;
			
		case SETTING_DATA:
			count = db.update("setting_data", values, where, whereArgs);
			break;
			
		case SETTING_DATA_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id"
					+ " = " + ContentUris.parseId(uri), where);
			count = db.update("setting_data", values, where, whereArgs);
			break;
			
			
		case KMC_DATA:
			count = db.update("kmc_data", values, where, whereArgs);
			break;
		case KMC_DATA_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id" + " = " + ContentUris.parseId(uri), where);
			count = db.update("kmc_data", values, where, whereArgs);
			break;
		case QMKEY_DATA:
			count = db.update("qmkey_data_table", values, where, whereArgs);
			break;
		case QMKEY_DATA_ID:
			where = DatabaseUtilsCompat.concatenateWhere("_id" + " = " + ContentUris.parseId(uri), where);
			count = db.update("qmkey_data_table", values, where, whereArgs);
			break;			
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notified even when count is 0, e.g. when where matched no row.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
	// Builds an in-memory cursor whose columns are the keys of the first ContentValues
	public final Cursor toCursor(ContentValues[] cvs) {
		
		// An empty array yields null instead of an empty cursor, which is why querying an empty
		// state map returns null.
		if(cvs.length > 0) {
			// Column names and their count come only from the first entry, in whatever order its
			// valueSet iterates. Later entries are matched by key: rows {a=1,b=2} then {b=3,c=4},
			// with a before b, give columns a and b and rows [1,2] and [null,3], and c is dropped.
			Set<Map.Entry<String, Object>> valueSet = cvs[0].valueSet();
			int colSize = valueSet.size();
			String[] columns = new String[colSize];
			{
				int i = 0;
				for(Map.Entry<String, Object> entry : valueSet) {
					columns[i] = entry.getKey();
					i++;
				}
			}
			MatrixCursor cursor = new MatrixCursor(columns);
	
			for(ContentValues cv : cvs) {
				Object[] values = new Object[colSize];
				for(Map.Entry<String, Object> entry : cv.valueSet()) {
					// Each key of a row is compared against the columns one by one, and the first
					// equal name takes the value.
					for(int k = 0; k < colSize; k++) {
						
						if(columns[k].equals(entry.getKey())) {
							values[k] = entry.getValue();
							break;
						}
					}
				}
				cursor.addRow(values);
			}
			return cursor;
		}
		return null;

	}

	static {
		// NO_MATCH (-1) is the result for any path not added below; "#" matches only a numeric
		// segment, so messages/abc does not match MESSAGE_ID.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

		URI_MATCHER.addURI(AUTHORITY, "accounts_status", ACCOUNT_STATUS);
		URI_MATCHER.addURI(AUTHORITY, "accounts_status/#", ACCOUNT_STATUS_ID);
		
		URI_MATCHER.addURI(AUTHORITY, "calllogs", CALLLOG);
		URI_MATCHER.addURI(AUTHORITY, "calllogs/#", CALLLOG_ID);
		
		URI_MATCHER.addURI(AUTHORITY, "messages", MESSAGE);
		URI_MATCHER.addURI(AUTHORITY, "messages/#", MESSAGE_ID);
		
		
		URI_MATCHER.addURI(AUTHORITY, "im_sessions", ACCOUNT_IM_SESSION);
		URI_MATCHER.addURI(AUTHORITY, "im_sessions/#", ACCOUNT_IM_SESSION_ID);
		
		URI_MATCHER.addURI(AUTHORITY, "conversations", CONVERSATION);
		URI_MATCHER.addURI(AUTHORITY, "conversations/#", CONVERSATION_ID);
		
		URI_MATCHER.addURI(AUTHORITY, "status_message", STATUS_MESSAGE);
		URI_MATCHER.addURI(AUTHORITY, "status_message/#", STATUS_MESSAGE_ID);
		
		URI_MATCHER.addURI(AUTHORITY, "callsoundrecord", CALL_SOUND_RECORD);
		URI_MATCHER.addURI(AUTHORITY, "callsoundrecord/#", CALL_SOUND_RECORD_ID);
		
		URI_MATCHER.addURI(AUTHORITY, "message_disturbing", MESSAGE_DISTURBING);
		URI_MATCHER.addURI(AUTHORITY, "message_disturbing/#", MESSAGE_DISTURBING_ID);
		
		URI_MATCHER.addURI(AUTHORITY, "setting_data", SETTING_DATA);
		URI_MATCHER.addURI(AUTHORITY, "setting_data/#", SETTING_DATA_ID);
		
		URI_MATCHER.addURI(AUTHORITY, "kmc_data", KMC_DATA);
		URI_MATCHER.addURI(AUTHORITY, "kmc_data/#", KMC_DATA_ID);
		
		URI_MATCHER.addURI(AUTHORITY, "qmkey_data_table", QMKEY_DATA);
		URI_MATCHER.addURI(AUTHORITY, "qmkey_data_table/#", QMKEY_DATA_ID);
	}

	
	/**
	 * Returns the allowed column names for a URI code: the matching static array for table
	 * families, an empty list for the two in-memory families and null for any other code. The
	 * Arrays.asList results are fixed-size views backed by the public arrays, so a change to one
	 * of those arrays shows through.
	 */
	public static List<String> getPossibleColumns(int uriType) {
		List<String> possibles = null;
		switch (uriType) {
		
		// The in-memory families get an empty but non-null list so that query passes its check;
		// their cursor columns come from the stored ContentValues keys instead.
		case ACCOUNT_STATUS:
		case ACCOUNT_STATUS_ID:
			possibles = new ArrayList<String>();
			break;
		case CALLLOG:
		case CALLLOG_ID:
			possibles = Arrays.asList(CALLLOG_COLUMNS);
			break;
		case MESSAGE:
		case MESSAGE_ID:
			possibles = Arrays.asList(MESSAGE_COLUMNS);
			break;
				
		case ACCOUNT_IM_SESSION:
		case ACCOUNT_IM_SESSION_ID: {
			possibles = new ArrayList<String>();
			break;
		}

		case CONVERSATION:
		case CONVERSATION_ID: {
			possibles = Arrays.asList(CONVERSATION_COLUMNS);
			break;
		}
		case STATUS_MESSAGE:
		case STATUS_MESSAGE_ID: {
			possibles = Arrays.asList(STATUS_MESSAGE_COLUMNS);
			break;
		}
		case CALL_SOUND_RECORD:
		case CALL_SOUND_RECORD_ID:{
			possibles = Arrays.asList(CALL_SOUND_RECORD_COLUMNS);
			break;
		}
		case MESSAGE_DISTURBING:
		case MESSAGE_DISTURBING_ID:{
			possibles = Arrays.asList(MESSAGE_DISTURBING_COLUMNS);
			break;
		}
		case SETTING_DATA:
		case SETTING_DATA_ID:{
			possibles = Arrays.asList(SETTING_DATA_COLUMNS);
			break;
		}
		case KMC_DATA:
		case KMC_DATA_ID: {
			possibles = Arrays.asList(KMC_DATA_COLUMNS);
			break;
		}
		case QMKEY_DATA:
		case QMKEY_DATA_ID: {
			possibles = Arrays.asList(QMKEY_DATA_COLUMNS);
			break;
		}
		
		}

		// Still null when no case matched, which includes NO_MATCH.
		return possibles;
	}
}

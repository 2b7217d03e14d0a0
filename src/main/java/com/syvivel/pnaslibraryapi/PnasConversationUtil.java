/*
 * Caches the conversation rows of the account returned by PnasUserUtil.getUdn() and runs queries,
 * updates and deletes against the conversation content provider. One lazily created instance holds
 * the application context and a list that getConversationList fills on first use. After init
 * registers the content observer, every change under the conversation URI reloads that list in
 * place and then posts a ConversationDataBaseChangedCallbackEvent on the EventBus. A reload does
 * nothing while the "has_been_quit" preference is true (its default) or the account id is empty.
 * Filtered searches build a new list or cursor on each call and leave the cache alone.
 */
package com.syvivel.pnaslibraryapi;

import app.settings.PreferencesData;
import app.settings.UserData;
import app.contact.DbBusiness;
import app.util2.DelayHandler;
import app.util2.LogUtil2;
import app.util2.RateLimiter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.db.DBProvider;
import com.syvivel.pnaslibraryapi.callback.ConversationDataBaseChangedCallbackEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PnasConversationUtil {
	private static final String TAG = "SDK_PnasConversationUtil";

	/**
	 * Marked volatile so that the double-checked locking in getInstance never hands another thread
	 * a partly constructed instance.
	 */
	private static volatile PnasConversationUtil instance = null;

	public static PnasConversationUtil getInstance() {
		if(instance == null)
			synchronized(PnasConversationUtil.class) {
				if(instance == null) {
					instance = new PnasConversationUtil();
				}
			}

		return instance;
	}

	/**
	 * The caller owns the returned cursor and must close it. The sort "top DESC, date DESC" puts
	 * pinned conversations first and the newest first within each group.
	 */
	public Cursor getConversationCursor(String stringFilter) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor mCursor = contentResolver.query(ZenlavioConversation.CONVERSATION_URI, DBProvider.CONVERSATION_COLUMNS, getSearchSelection(stringFilter), new String[] {PnasUserUtil.getInstance().getUdn()}, "top DESC , date DESC");
		return mCursor;
	}

	/**
	 * The clause holds one '?' placeholder, and callers bind the account id to it. An empty filter
	 * matches all of the account's conversations. Any other filter matches peers whose numbers
	 * come from contacts with the filter in their name, and a filter that parses as an int also
	 * matches any conversation_from that contains it. Rows of type 100 are excluded in every case.
	 */
	private String getSearchSelection(String stringFilter) {
		String selection;
		if(TextUtils.isEmpty(stringFilter)) {
			// If stringfilter is empty, then is simple mode
			selection = "account_user_name=? ";
		} else {
			// Escape string
			stringFilter = stringFilter.replace("'", "''").replace("\"", "\"\"").replace("%", "/%").replace("_", "/_");
			// Builds the IN list; for example numbers 123 and 456 give "123","456" with each
			// number wrapped in double quotes.
			String ss = "\"" + TextUtils.join("\",\"", PnasContactUtil.getInstance().getNumbersContainName(stringFilter)) + "\"";
			try {
				// The parse only decides whether the filter is numeric. "12ab" takes the name-only
				// branch, and so does a digit string beyond int range, such as an 11-digit number.
				Integer.parseInt(stringFilter);
				selection = "account_user_name=? and (conversation_from LIKE '%" + stringFilter + "%' escape '/' or conversation_from in ( " + ss + "))";
			} catch (NumberFormatException ignored) {
				selection = "account_user_name=? and conversation_from in ( " + ss + ") ";
			}
		}

		selection += " AND type!=100";
		return selection;
	}

	private PnasConversationUtil() {
		this.context = PnasApplicationUtil.getInstance().getApplication();
	}

	/**
	 * Unregistering before registering leaves a single registration however often init is called.
	 * Passing true for descendants makes changes on per-id URIs fire the observer as well.
	 */
	public void init() {
		try {
			LogUtil2.debug(TAG, "init() called");
			zenlavioConversationList.clear();
			context.getContentResolver().unregisterContentObserver(contentObserver);
			context.getContentResolver().registerContentObserver(ZenlavioConversation.CONVERSATION_URI, true, contentObserver);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels any delayed reload the observer queued under key 3 and empties the cache. The
	 * observer itself stays registered.
	 */
	public void onDestroy() {
		try {
			DelayHandler.cancelPending(3);
			zenlavioConversationList.clear();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live cached list, not a copy. An account with no conversations leaves the list
	 * empty, so each call queries the provider again.
	 */
	public List<ZenlavioConversation> getConversationList() {
		if(zenlavioConversationList.isEmpty()) {
			loadConversationList();
		}

		return zenlavioConversationList;
	}

	public ZenlavioConversation getConversation(int conversationId) {
		for(ZenlavioConversation conversation : getConversationList()) {
			if(conversation.getId() == conversationId) {
				return conversation;
			}
		}

		return null;
	}

	/**
	 * Updates the list in place so objects that callers already hold stay current. Extra entries
	 * are trimmed from the tail, entries that remain are overwritten by position, and further rows
	 * are appended. For example, 5 cached entries and 3 rows remove 2 entries and overwrite 3; 2
	 * cached entries and 4 rows overwrite 2 and append 2.
	 */
	private void loadConversationList() {
		LogUtil2.debug(TAG, "loadConversationList() called");
		boolean quit = PreferencesData.getInstance().getBooleanWithDefault("has_been_quit", true);
		if(TextUtils.isEmpty(PnasUserUtil.getInstance().getUdn()) || quit) {
			LogUtil2.warn(TAG, "udn is nil or user already logout");
			return;
		}

		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = null;

		try {
			c = contentResolver.query(ZenlavioConversation.CONVERSATION_URI, DBProvider.CONVERSATION_COLUMNS, "account_user_name=?", new String[] {PnasUserUtil.getInstance().getUdn()}, "top DESC , date DESC");

			if(c != null) {
				if(c.getCount() > 0) {
					c.moveToFirst();
					if(zenlavioConversationList.size() > c.getCount()) {
						int difference = zenlavioConversationList.size() - c.getCount();
						for(int i = 0; i < difference; i++) {
							zenlavioConversationList.remove(zenlavioConversationList.get(zenlavioConversationList.size() - 1));
						}
					}
					int i = 0;
					do {
						if(i >= zenlavioConversationList.size()) {
							// if the current has no such conversation in the list, create a new one
							ZenlavioConversation zenlavioConversation = new ZenlavioConversation(c);
							zenlavioConversationList.add(zenlavioConversation);
						} else {
							// else update the item of the list
							ContentValues args = new ContentValues();
							DatabaseUtils.cursorRowToContentValues(c, args);
							zenlavioConversationList.get(i).createFromContentValue(args);
						}
						i++;
					} while(c.moveToNext());
				} else {
					// A query with zero rows empties the cache, while a null cursor or an
					// exception leaves it unchanged.
					zenlavioConversationList.clear();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
			}
		}
	}

	/**
	 * Uses the same selection as getConversationCursor but copies the rows into a new list. If
	 * reading fails partway, the rows read so far are still returned.
	 */
	public List<ZenlavioConversation> getConversationList(String stringFilter) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = contentResolver.query(ZenlavioConversation.CONVERSATION_URI, DBProvider.CONVERSATION_COLUMNS, getSearchSelection(stringFilter), new String[] {PnasUserUtil.getInstance().getUdn()}, "top DESC , date DESC");

		List<ZenlavioConversation> conversationList = new ArrayList<>();

		if(c != null) {
			try {
				if(c.getCount() > 0) {
					c.moveToFirst();
					do {
						ZenlavioConversation conversation = new ZenlavioConversation(c);
						conversationList.add(conversation);
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				LogUtil2.error(TAG, "Error on query conversation number", e);
			} finally {
				c.close();
			}
		}

		return conversationList;
	}
	
	public int queryUnReadMessageCount(int conversationRowId) {
		return DbBusiness.getInstance().getUnreadCountOfConversation(conversationRowId);
	}
	
	/**
	 * Sums the unread counts held in the cached objects, so the total reflects the last reload
	 * rather than a fresh query.
	 */
	public int queryAllUnReadMessageCount() {
		int allUnReadMessageCount = 0;
		List<ZenlavioConversation> conversationList = getConversationList();
		for (ZenlavioConversation item : conversationList) {
			allUnReadMessageCount += item.getMessageUnReadCount();
		}
		return allUnReadMessageCount;
	}

	public int queryConversationId(String contactNumber, boolean isGroup) {
		return DbBusiness.getInstance().getConversationId(contactNumber,UserData.getUdn(),isGroup);
	}

	public ArrayList<String> queryConversationAllImages(int conversationId){
		return DbBusiness.getInstance().getFilePathsOfConversation(conversationId,null);
	}

	public ArrayList<String> queryConversationAllImages(int conversationId, ArrayList<Integer> localMessageIdArray){
		return DbBusiness.getInstance().getFilePathsOfConversation(conversationId,localMessageIdArray);
	}


	/**
	 * Writes readCount to message_un_read_count for that row. A value of zero or below also resets
	 * the unread voice-call and video-call type columns.
	 */
	public void setConversationRead(int conversationId, int readCount) {
		LogUtil2.debug(TAG, "setConversationRead() called with: conversationId = [" + conversationId + "], readCount = [" + readCount + "]");
		Uri uri = ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, conversationId);
		ContentValues cv = new ContentValues();
		cv.put("message_un_read_count", readCount);
		if(readCount <= 0) {
			cv.put("message_un_read_voice_call_type", 0);
			cv.put("message_un_read_video_call_type", 0);
		}
		context.getContentResolver().update(uri, cv, null, null);
	}

	/**
	 * The top column is the first sort key of every query here, so changing it moves the
	 * conversation up or down the lists.
	 */
	public void setConversationTop(int conversationId, int top) {
		LogUtil2.debug(TAG, "setConversationTop() called with: conversationId = [" + conversationId + "], top = [" + top + "]");
		Uri uri = ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, conversationId);
		ContentValues cv = new ContentValues();
		cv.put("top", top);
		context.getContentResolver().update(uri, cv, null, null);
	}

	/**
	 * Queries the per-id URI with all columns. If several rows come back, the last one wins, and
	 * null is returned when there is no row or the read fails.
	 */
	public ZenlavioConversation getConversationDbRecord(long idValue) {
		ZenlavioConversation zenlavioConversation = null;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = contentResolver.query(ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, idValue), null, null, null, null);
		if(c != null) {
			try {
				if(c.getCount() > 0) {
					c.moveToFirst();
					do {
						zenlavioConversation = new ZenlavioConversation(c);
					} while(c.moveToNext());
				}
			} catch(Exception e) {
				LogUtil2.error("chooseContact", "Error on looping over sip profiles", e);
			} finally {
				c.close();
			}
		}

		return zenlavioConversation;
	}

	/**
	 * The conversation row is deleted on the calling thread. A new thread then deletes the files
	 * of the conversation's messages, except those whose e2ee_key is "ZipUtil_e2ee", and after
	 * that all of its message rows.
	 */
	public void deleteConversation(int conversationId) {
		try {
			getConversationDbRecord(conversationId);
			context.getContentResolver().delete(ZenlavioConversation.CONVERSATION_URI, "_id=?", new String[] {conversationId + ""});
			// Remove the message files and message rows of the conversation in the background
			new Thread() {
				@Override
				public void run() {
					// The "e2ee_key isnull" term is needed because "!=" is never true for NULL in
					// SQL, so messages without a key would otherwise be skipped.
					Cursor c = context.getContentResolver().query(ZenlavioMessage.MESSAGE_URI, DBProvider.MESSAGE_COLUMNS, "conversation_key=? AND (e2ee_key!=? OR e2ee_key isnull)", new String[] {conversationId + "", "ZipUtil_e2ee"}, null);
					if(c != null) {
						try {
							if(c.getCount() > 0) {
								c.moveToFirst();
								do {
									ZenlavioMessage message = new ZenlavioMessage(c);
									message.deleteMessageFile();
								} while(c.moveToNext());
							}
						} catch(Exception e) {
							LogUtil2.error(TAG, "Error on query conversation number", e);
						} finally {
							c.close();
						}
					}
					// Runs only after the file loop, so every message row is read before it is
					// removed.
					context.getContentResolver().delete(ZenlavioMessage.MESSAGE_URI, "conversation_key=?", new String[] {conversationId + ""});
				}
			}.start();
		} catch(Exception e) {
			LogUtil2.error("deleteOneMessages", "Error on query conversation id", e);
		}
	}

	/**
	 * Deletes every conversation row of the current account, then hands message removal to
	 * PnasMessageUtil.
	 */
	public void deleteAllConversation() {
		LogUtil2.debug(TAG, "deleteAllConversation() called");
		context.getContentResolver().delete(ZenlavioConversation.CONVERSATION_URI, "account_user_name=?", new String[]{PnasUserUtil.getInstance().getUdn()});
		PnasMessageUtil.getInstance().deleteAllMessages();
	}

	/**
	 * new Handler() binds to the looper of the thread that builds this singleton, and onChange
	 * runs there. Within the rate limiter's cooldown the reload is deferred 100 ms under key 3;
	 * otherwise any deferred reload is cancelled and the reload runs at once. Both paths post the
	 * event after reloading.
	 */
	private final ContentObserver contentObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (RateLimiter.isWithinCooldown()) {
				DelayHandler.postDelayed(3, new Runnable() {
					@Override
					public void run() {
						loadConversationList();
						EventBus.getDefault().post(new ConversationDataBaseChangedCallbackEvent());
					}
				}, 100L);
			} else {
				DelayHandler.cancelPending(3);
				loadConversationList();
				EventBus.getDefault().post(new ConversationDataBaseChangedCallbackEvent());
			}
		}
	};

	/**
	 * The list that loadConversationList fills in place and that getConversationList returns
	 * directly to callers.
	 */
	private final List<ZenlavioConversation> zenlavioConversationList = new ArrayList<>();
	private final Context context;
}

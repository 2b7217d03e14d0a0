/*
 * Turns a finished call session into a ContentValues row for the call log provider, or returns
 * null when that call is already logged. buildCallLogValues asks hasCallLog for a row with the
 * same user, remote number and start time. If there is none, it fills in the call type, the missed
 * flag, the duration, the call options, an optional recording directory and a display name.
 * hasCallSoundRecord checks a separate recording table under the current user's id to decide
 * whether a recording directory is stored.
 */
package app.util2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioCallSoundRecord;
import com.syvivel.api.ZenlavioManager;
import com.syvivel.db.DBProvider;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import app.settings.ManageUtil;
import app.settings.PreferencesData;
import app.settings.UserData;

/**
 * Builds call log rows for finished calls.
 */
public class CallLogHelper {

	/**
	 * Returns true when the query yields at least one row, and the index bound ends the loop after
	 * the first row. A null cursor gives false, and a non-null cursor is closed even when reading
	 * fails.
	 */
	public static boolean hasCallLog(Context context,ZenlavioCallSession call,long callStart,String username){
		Cursor c = context.getContentResolver().query(ZenlavioManager.CALLLOG_URI,
				new String[] { "_id" },
				"username=? AND number=? AND date=?",
				new String[] { username, call.getRemoteContact(), "" + callStart }, null);
		boolean isHave = false;
		if (c != null) {
			try {
				int index = 0;
				try {
					if (c.getCount() > 0) {
						c.moveToFirst();
						do {
							isHave = true;
							index++;
						} while (c.moveToNext() && index < 1);
					}
				} catch (Exception e) {
					LogUtil2.error("CallLogHelper", "Error on looping over status messages", e);
				}
			} finally {
				c.close();
			}
		}
		return isHave;
	}

	/**
	 * Returns null for a call already logged under this user, number and start time, so callers
	 * must skip insertion on null. A start time of zero or less is stored as the current time.
	 */
	public static ContentValues buildCallLogValues(Context context,ZenlavioCallSession call,String username){
		long callStart  = call.getCallStart();
		boolean hasCall = hasCallLog(context, call, callStart,username);
		if(hasCall){
			return null;
		}
		ContentValues values = new ContentValues();

		values.put("username", username);
		String remoteContact = call.getRemoteContact();

		values.put("number", remoteContact);
		// type=2:outgoing ,1:incoming
		values.put(
				"date",
				callStart > 0 ? callStart : System.currentTimeMillis());
		int type = call.isIncoming() ? 1 : 2;
		// A call with no connect time counts as missed and is stored with new set to 1, unless
		// getFoaoroacsu returns 1.
		int missing = call.getConnectStart() <=0 ? 1 : 0;

		// call time is 0 is missed
		// if foaoroacsu, set missing 0

		if (call.getFoaoroacsu() == 1) {
			missing = 0;
		}
		values.put("type", type);
		values.put("new", missing);
		// Counts seconds up to the moment this runs, so the row should be built when the call
		// ends: a start 65,000 ms before now gives 65.
		values.put("duration", callStart > 0 ? ((System.currentTimeMillis() - callStart) / 1000)
				: 0);

		values.put("account_id", call.getAccId());
		values.put("status_code", 0);
		values.put("status_text", "");
		values.put("opt_call_type_desc", call.getCallTypeDesc());

		values.put("opt_priority_attribute", call.getPrioAttribute());
		values.put("opt_e2ee_enable", call.isE2eeNeeded());
		values.put("opt_call_priority", call.getCallPriority());
		values.put("opt_foaoroacsu_indicate", call.getFoaoroacsu());
		// When the CallSoundRecordIntoMessage preference is on, current_record_path is left out
		// entirely. Otherwise it holds the contact's record directory, or an empty string when no
		// recording row matches.
		if(PreferencesData.getInstance().getBoolean("CallSoundRecordIntoMessage") == false){

			String recordPath = "";
			if (hasCallSoundRecord(context,callStart)) {
				recordPath = ManageUtil.getRecordsDirForContact(context, remoteContact).getAbsolutePath();
			}

			values.put("current_record_path",recordPath);
		}

		if (call.isGroupCall()) {
			values.put("name", PnasContactUtil
					.getInstance().getGroupNameByGdn(remoteContact));
		}
		else {
			values.put("name", PnasContactUtil
					.getInstance().getNameByUdn(remoteContact));
		}

		return values;
	}

	/**
	 * Any exception, a null cursor or no matching rows give false.
	 */
	public static boolean hasCallSoundRecord(Context context, long startTime) {
		try{
			String userName = UserData.getUdn();
			Cursor cursor = context.getContentResolver().query(ZenlavioCallSoundRecord.CALL_SOUND_RECORD_URI, DBProvider.CALL_SOUND_RECORD_COLUMNS,
					"username=? AND callstart=? ",
					new String[] { userName, "" + startTime }, null);

			if(cursor!=null){
				try {

					if(cursor.getCount()>0){
						return true;
					}

					return false;
				}catch (Exception e){
					e.printStackTrace();
				}finally {
					cursor.close();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return false;
	}
}

/*
 * Stores and reads per-session keys through a content provider table. getQMKey looks up the key
 * for a session under the device id held in settings. updateQMKey writes only the fields that
 * carry a value: it finds an existing row by session id and updates it, or inserts a new row.
 * cleanOldData deletes rows by their create_time.
 */
package app.provider.qmkey;

import app.settings.SettingData;
import app.util2.LogUtil2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioManager;
import com.syvivel.db.DBProvider;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

public class QMKeyDataDB {
    public static final Uri tableUri = Uri.parse("content://com.syvivel.ocean.db.micro/qmkey_data_table");
    /**
     * Base for the single-row URIs that updateQMKey builds with ContentUris.withAppendedId.
     */
    public static final Uri tableItemUri = Uri.parse("content://com.syvivel.ocean.db.micro/qmkey_data_table/");

    public static final String dirType = ZenlavioManager.BASE_DIR_TYPE + ".qmkeydata";
    public static final String itemType = ZenlavioManager.BASE_ITEM_TYPE + ".qmkeydata";

    public static String getQMKey(String sessionID) {
        String key = null;
        if(TextUtils.isEmpty(sessionID))
            return null;

        // The lookup also filters on the device id stored in settings, so a key stored under a
        // different device id is not returned.
        String deviceID = SettingData.getString("quantum_sim_unique_business_id");
        try {
            ContentResolver resolver = PnasApplicationUtil.getInstance().getApplication().getContentResolver();
            Cursor cursor = resolver.query(tableUri, new String[]{"qm_key"},
                    "session_id=? AND qm_key_device_id=?", new String[]{"" + sessionID, deviceID}, null);
            if(cursor != null) {
                try {
                    // Only the first matching row is read.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        key = cursor.getString(0);
                        // Returning here still runs the finally block, so the cursor is closed on
                        // every path.
                        return key;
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
        // Reached when there is no row, the cursor is null, or any exception is thrown.
        return null;
    }

    public static void updateQMKey(String sessinID,long enKeyHandle, long deKeyHandle,  String qmDeviceId, String key, long time) {
        // A non-empty key is logged as "***"; a null or empty key is logged as it is.
        LogUtil2.debug("QMKeyDataDB", "updateQMKey sessinID: "+ sessinID+", enKeyHandle: "+enKeyHandle
                +", deKeyHandle: "+deKeyHandle+", qmDeviceId: "+qmDeviceId+", key: "+(TextUtils.isEmpty(key) ? key : "***")+", createTime: "+time) ;
        ContentValues values = new ContentValues();
        values.put("session_id",sessinID);
        // Zero handles, empty strings and a zero time are left out of the values, so an update
        // keeps whatever those columns already hold. For example, onSessionKeyResult passes a null
        // device id and key, which leaves the stored key in place.
        if(enKeyHandle != 0) {
            values.put("encrypt_qm_key_handle", "" + enKeyHandle);
        }

        if(deKeyHandle !=0) {
            values.put("qm_key_handle", "" + deKeyHandle);
        }

        if(!TextUtils.isEmpty(qmDeviceId)) {
            values.put("qm_key_device_id",qmDeviceId);
        }

        if(!TextUtils.isEmpty(key)) {
            values.put("qm_key", key);
        }

        if(time !=0) {
            values.put("create_time", time);
        }
        try {
            Context context = PnasApplicationUtil.getInstance().getApplication();
            ContentResolver resolver1 = context.getContentResolver();
            // This match uses session_id only, with no device-id filter, and column 0 of
            // DBProvider.QMKEY_DATA_COLUMNS is read as the row id.
            Cursor cursor1 = resolver1.query(tableUri, DBProvider.QMKEY_DATA_COLUMNS, "session_id=?", new String[]{sessinID}, null);
            int rowId = -1;
            if (cursor1 != null) {
                try {
                    if (cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        rowId = cursor1.getInt(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor1.close();
                }
            }
            // A found row is updated by its id; otherwise a new row is inserted with only the
            // fields set above.
            if(rowId >= 0){
                ContentResolver resolver = context.getContentResolver();
                resolver.update(ContentUris.withAppendedId(tableItemUri, rowId), values, null, null);
            } else {
                ContentResolver resolver = context.getContentResolver();
                resolver.insert(tableUri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void cleanOldData(){
        LogUtil2.debug("QMKeyDataDB", "cleanOldQMKeyData") ;
        try {
            // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int. So every row whose
            // create_time is more than seven days before now is deleted.
            long deleteTime = System.currentTimeMillis() - 7*24*60*60*1000; //删除七天前的数据
            ContentResolver resolver = PnasApplicationUtil.getInstance().getApplication().getContentResolver();
            resolver.delete(tableUri,"create_time<"+deleteTime, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

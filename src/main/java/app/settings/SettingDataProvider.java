/*
 * Reads and writes setting rows of udn, key and value through the app's content provider at
 * contentUri, and copies rows held in the GreenDAO setting table straight into a SQLCipher
 * database. Reads return the first matching value or null; writes first look for an existing row
 * and then update or insert.
 */
package app.settings;

import app.util2.LogUtil2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.syvivel.api.ZenlavioManager;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class SettingDataProvider {

    public static final String contentTypeDir = ZenlavioManager.BASE_DIR_TYPE + ".settingdata";
    public static final String contentTypeItem = ZenlavioManager.BASE_ITEM_TYPE + ".settingdata";
    public static final Uri contentUri = Uri.parse("content://com.syvivel.ocean.db.micro/setting_data");
    /**
     * Same path with a trailing slash, used as the base to which row ids are appended.
     */
    public static final Uri contentUriSlash = Uri.parse("content://com.syvivel.ocean.db.micro/setting_data/");


    /**
     * Returns the value of the first row matching both udn and key, or null when no row matches,
     * the cursor is null, or any call throws; callers cannot tell these cases apart.
     */
    public static String queryValue(String udn, String key) {
        String ret = null;
        try {
            ContentResolver cr = PnasApplicationUtil.getInstance().getApplication().getContentResolver();
            Cursor cursor = cr.query(contentUri, new String[]{"value"}, "udn=? AND key=?", new String[]{udn, key}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        ret = cursor.getString(0);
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
        return ret;
    }

    /**
     * Upserts by querying first: an existing udn and key pair is updated in place, otherwise a new
     * row is inserted. An empty key returns before any storage call. A null cursor still leads to
     * an insert, and every exception is printed and swallowed, so callers get no sign of failure.
     */
    public static void saveValue(String udn, String key, String value) {
        LogUtil2.debug("SettingDataDB","save() called with: udn = [" + udn + "], key = [" + key + "], value = [" + value + "]");
        if (TextUtils.isEmpty(key)) return;

        ContentValues cv = new ContentValues();
        cv.put("udn", udn);
        cv.put("key", key);
        cv.put("value", value);

        try {
            ContentResolver cr = PnasApplicationUtil.getInstance().getApplication().getContentResolver();
            Cursor cursor = cr.query(contentUri, new String[]{"value"}, "udn=? AND key=?", new String[]{udn, key}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        PnasApplicationUtil.getInstance().getApplication().getContentResolver().update(contentUri, cv, "udn=? AND key=?", new String[]{udn, key});
                    } else {
                        PnasApplicationUtil.getInstance().getApplication().getContentResolver().insert(contentUri, cv);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            } else {
                LogUtil2.error("SettingDataDB","save() called, query cursor null");
                PnasApplicationUtil.getInstance().getApplication().getContentResolver().insert(contentUri, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies every entry the GreenDAO settings DAO loads into the setting_data table of the given
     * database by direct inserts, not through the content provider. All ContentValues are built
     * before the first insert.
     */
    public static void migrateFromDatabase(SQLiteDatabase sqLiteDatabase) {
        LogUtil2.debug("SettingDataDB","migrateToDBProvider() called ");
        // The raw List cast lets the DAO's result be viewed as SettingEntry without a
        // compile-time check.
        List<SettingEntry> list = (List<SettingEntry>) (List) GreenDaoDatabaseUtil.getInstance().getDaoSession().getSettingDataDao().loadAll();
        LogUtil2.debug("SettingDataDB","migrateToDBProvider " + list.size());
        int index = 0;
        if (!list.isEmpty()) {
            ContentValues[] cvs = new ContentValues[list.size()];
            for (int i = 0; i < list.size(); i++) {
                SettingEntry entry = (SettingEntry) list.get(i);
                cvs[i] = new ContentValues();
                cvs[i].put("udn", entry.getUdn());
                cvs[i].put("key", entry.getKey());
                cvs[i].put("value", entry.getValue());
            }
            for (ContentValues cv : cvs) {
                long ret = sqLiteDatabase.insert("setting_data", null, cv);
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, so index ends as
                // the number of rows actually inserted; failed rows show only as a lower count in
                // the final log.
                if (ret >= 0) {
                    Uri uri = ContentUris.withAppendedId(contentUriSlash, ret);
                    index++;
                }
            }
        }
        LogUtil2.debug("SettingDataDB","migrateToDBProvider end, success " + index);
    }
}

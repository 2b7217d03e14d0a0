/*
 * Opens the app's greenDAO database "mptt-db" in encrypted form through AppUpgradeOpenHelper and
 * keeps one helper, Database and AppDaoSession in a lazily created singleton. The constructor
 * opens the session once. getDaoSession clears cached entities before handing the session out and
 * logs the caller. migrateToEncrypted reads four entity tables from the plain database, deletes
 * that file, and writes the rows into a newly created encrypted file under the same name. It then
 * records completion in a SharedPreferences flag, sets the static dbEncrypted and posts
 * DbEncryptedEvent on the default EventBus.
 */
package app.settings;

import app.db.dao.AppDaoMaster;
import app.db.dao.AppDaoSession;
import app.db.dao.AppUpgradeOpenHelper;
import app.util2.LogUtil2;
import app.util2.CryptoUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.xmpplib.GisOffLineData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;

public class GreenDaoDatabaseUtil {
    /**
     * Volatile so that the double-checked read in getInstance never sees a reference to a
     * half-constructed object.
     */
    public static volatile GreenDaoDatabaseUtil instance = null;

    /**
     * The outer check skips locking once the instance exists. The inner check, under the class
     * lock, stops two racing threads from each constructing an instance and opening the database
     * twice.
     */
    public static GreenDaoDatabaseUtil getInstance(){
        if (instance == null) {
            synchronized (GreenDaoDatabaseUtil.class) {
                if (instance == null) {
                    instance = new GreenDaoDatabaseUtil();
                }
            }
        }
        return instance;
    }

    /**
     * migrateToEncrypted sets this to true on both of its branches, so it reports that a migration
     * pass has run for this process.
     */
    public static boolean dbEncrypted = false;
    /**
     * Empty marker posted after a migration pass; subscribers react to its type alone.
     */
    public static class DbEncryptedEvent{}

    public AppUpgradeOpenHelper dbHelper;

    public Database database;
    public AppDaoSession daoSession;

    /**
     * Construction opens the database, so the first getInstance call does this disk work on
     * whichever thread calls it.
     */
    public GreenDaoDatabaseUtil() {
        initDatabase();
    }

    public final void initDatabase() {
        LogUtil2.debug("PnasGreenDaoDatabaseUtil", "setDatabase");
        // Uses the same file name as migrateToEncrypted, so both work on one database file.
        dbHelper =
            new AppUpgradeOpenHelper(
                ManageUtil.getContext(),
                "mptt-db", null);
        // The passphrase comes from CryptoUtil.decrypt on constant arguments. migrateToEncrypted
        // makes the same call, and both must yield the same passphrase or the migrated file cannot
        // be opened here.
        database =
            dbHelper.getEncryptedWritableDb(
                CryptoUtil.decrypt(
                    "yIHU+grSmIwKqb7ux+P0vbCxOFzb2OzO+y8tNKuquaO7tmCZUn8VyfX2p6uTJFaW",
                    "UTF-8_BOM")
            );
        AppDaoMaster daoMaster =
            new AppDaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    /** call the method daoSession.clearAllIdentityScopes() by method GreenDaoDatabaseUtil.getInstance().getDaoSession() **/
    public AppDaoSession getDaoSession() {
        // Dropping the identity scopes discards cached entity objects, so each caller gets rows
        // re-read from the database instead of in-memory instances another caller may have
        // changed.
        daoSession.clearAllIdentityScopes();

        try {
            // Frame 3 is logged as the caller. Any exception from the lookup, including a short
            // trace, is caught so it never blocks returning the session.
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            LogUtil2.debug("PnasGreenDaoDatabaseUtil", "getDaoSession from "+stackTraceElements[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return daoSession;
    }

    /**
     * Reads from the private preferences file "PnasGreenDaoDatabaseUtil" and returns false when
     * the key is absent, meaning no migration has completed.
     */
    public static boolean isDbEncrypted() {
        SharedPreferences preference =
            PnasApplicationUtil.getInstance()
                .getApplication()
                .getSharedPreferences("PnasGreenDaoDatabaseUtil", Context.MODE_PRIVATE);
        return preference.getBoolean("isDBEncrypt", false);
    }
    public static void migrateToEncrypted() {
        LogUtil2.debug("PnasGreenDaoDatabaseUtil", "DBEncrypt");
        if (!isDbEncrypted()) {
            LogUtil2.debug("PnasGreenDaoDatabaseUtil", "DBEncrypt begin");

            // These stay null if the read step throws, so the null checks below skip inserts for
            // tables that were never read.
            List<GisOffLineData> gisOffLineDataList   = null;
            List<ZenlavioGroupContact> groupContactList = null;
            List<ZenlavioLocalContact> localContactList = null;
            List<ZenlavioProfile> profileList = null;

            try {
                AppUpgradeOpenHelper helper =
                    new AppUpgradeOpenHelper(
                        ManageUtil.getContext(),
                        "mptt-db", null);
                // Opened without a passphrase, because the existing file is still plain SQLite.
                SQLiteDatabase oldDB = helper.getWritableDatabase();
                AppDaoMaster daoMaster = new AppDaoMaster(oldDB);
                AppDaoSession daoSession = daoMaster.newSession();

                gisOffLineDataList = daoSession.getGisOffLineDataDao().loadAll();
                groupContactList = daoSession.getZenlavioGroupContactDao().loadAll();
                localContactList = daoSession.getZenlavioLocalContactDao().loadAll();
                profileList = daoSession.getZenlavioProfileDao().loadAll();

                // Cached entities are cleared and both handles closed before deleteDatabase, so no
                // open connection remains on the file being removed.
                daoSession.clearAllIdentityScopes();
                oldDB.close();
                helper.close();

                // Deleting the file lets the helper below create a fresh encrypted database under
                // the same name.
                PnasApplicationUtil.getInstance().getApplication().deleteDatabase("mptt-db");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.error("PnasGreenDaoDatabaseUtil", e.toString());
            }

            // Runs even if the read step failed, in which case the lists are null and nothing is
            // inserted.
            try {
                AppUpgradeOpenHelper helper =
                    new AppUpgradeOpenHelper(
                        ManageUtil.getContext(),
                        "mptt-db", null);
                Database db = helper.getEncryptedWritableDb(
                    CryptoUtil.decrypt(
                        "yIHU+grSmIwKqb7ux+P0vbCxOFzb2OzO+y8tNKuquaO7tmCZUn8VyfX2p6uTJFaW",
                        "UTF-8_BOM")
                );
                AppDaoMaster daoMaster = new AppDaoMaster(db);
                AppDaoSession mDaoSession = daoMaster.newSession();

                if (gisOffLineDataList != null && !gisOffLineDataList.isEmpty()) {
                    LogUtil2.debug("PnasGreenDaoDatabaseUtil", "gisOffLineDataList.size() " + gisOffLineDataList.size());
                    // insertInTx writes each table's rows in one transaction.
                    mDaoSession.getGisOffLineDataDao().insertInTx(gisOffLineDataList);
                }

                if (groupContactList != null && !groupContactList.isEmpty()) {
                    LogUtil2.debug("PnasGreenDaoDatabaseUtil", "groupContactList.size() " + groupContactList.size());
                    mDaoSession.getZenlavioGroupContactDao().insertInTx(groupContactList);
                }
                if (localContactList != null && !localContactList.isEmpty()) {
                    LogUtil2.debug("PnasGreenDaoDatabaseUtil", "localContactList.size() " + localContactList.size());
                    mDaoSession.getZenlavioLocalContactDao().insertInTx(localContactList);
                }
                if (profileList != null && !profileList.isEmpty()) {
                    LogUtil2.debug("PnasGreenDaoDatabaseUtil", "profileList.size() " + profileList.size());
                    mDaoSession.getZenlavioProfileDao().insertInTx(profileList);
                }

                db.close();
                helper.close();

                SharedPreferences preference =
                    PnasApplicationUtil.getInstance()
                        .getApplication()
                        .getSharedPreferences("PnasGreenDaoDatabaseUtil", Context.MODE_PRIVATE);
                // Reached only if every insert and close succeeded; apply persists the flag
                // asynchronously.
                preference.edit().putBoolean("isDBEncrypt", true).apply();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.error("PnasGreenDaoDatabaseUtil", e.toString());
            }

            // Set and announced after both steps whatever their outcome.
            dbEncrypted = true;

            EventBus.getDefault().post(new DbEncryptedEvent());

            LogUtil2.debug("PnasGreenDaoDatabaseUtil", "DBEncrypt end");
        } else {
            // Already migrated: only the static flag is set and no event is posted.
            dbEncrypted = true;
        }
    }
}

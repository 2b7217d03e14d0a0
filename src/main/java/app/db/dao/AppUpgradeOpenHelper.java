/*
 * Opens the app database through AppDaoMaster's helper. When Android reports a stored version
 * below SCHEMA_VERSION, it hands the upgrade to DbMigrationHelper, passing callbacks that create
 * or drop all tables via AppDaoMaster and the list of the ten DAO classes.
 */
package app.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbMigrationHelper;

import com.syvivel.greendao.entity.ContactVersionDao;
import com.syvivel.greendao.entity.GdnUdnDao;
import com.syvivel.greendao.entity.GisOffLineDataDao;
import com.syvivel.greendao.entity.GroupVersionDao;
import com.syvivel.greendao.entity.SettingDataImplDao;
import com.syvivel.greendao.entity.ZenlavioGroupContactDao;
import com.syvivel.greendao.entity.ZenlavioLocalContactDao;
import com.syvivel.greendao.entity.ZenlavioOrganizeDao;
import com.syvivel.greendao.entity.ZenlavioProfileDao;
import com.syvivel.greendao.entity.UdnVpnidDao;

import org.greenrobot.greendao.database.Database;

public class AppUpgradeOpenHelper extends AppDaoMaster.AppOpenHelper {
    public AppUpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * oldVersion and newVersion are not used here; the migration receives only the database, the
     * callbacks and the DAO classes.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The callbacks pass ifNotExists and ifExists through unchanged, so DbMigrationHelper
        // decides whether tables that are missing or already present are tolerated.
        DbMigrationHelper.migrate(db, new DbMigrationHelper.DaoCallback() {
                    @Override
                    public void createTables(Database db, boolean ifNotExists) {
                        AppDaoMaster.createAllTables(db, ifNotExists);
                    }

                    @Override
                    public void dropTables(Database db, boolean ifExists) {
                        AppDaoMaster.dropAllTables(db, ifExists);
                    }
                },

                ZenlavioGroupContactDao.class,
                ZenlavioLocalContactDao.class,
                ZenlavioOrganizeDao.class,
                ZenlavioProfileDao.class,
                UdnVpnidDao.class,
                ContactVersionDao.class,
                GdnUdnDao.class,
                GroupVersionDao.class,
                SettingDataImplDao.class,
                GisOffLineDataDao.class);
    }
}

/*
 * Declares the greenDAO schema for ten DAO classes. Static helpers create or drop all their tables
 * in one pass, and an abstract open helper builds those tables when Android first creates the
 * database file. Each master instance registers the same ten classes, so newSession can hand their
 * configurations to AppDaoSession. The same ten classes are also listed in createAllTables,
 * dropAllTables, the constructor, AppDaoSession and AppUpgradeOpenHelper, so a table added or
 * removed in one list has to be matched in all the others.
 */
package app.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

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

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 10): knows all DAOs.
 */
public class AppDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version and to the base master. Raising it makes
     * Android call onUpgrade on a database file stored with a lower number.
     */
    public static final int SCHEMA_VERSION = 10;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false each table gets a plain CREATE TABLE, which fails if the table
        // already exists. With true the call can run on a database that already has some of the
        // tables.
        ZenlavioGroupContactDao.createTable(db, ifNotExists);
        ZenlavioLocalContactDao.createTable(db, ifNotExists);
        ZenlavioOrganizeDao.createTable(db, ifNotExists);
        ZenlavioProfileDao.createTable(db, ifNotExists);
        UdnVpnidDao.createTable(db, ifNotExists);
        ContactVersionDao.createTable(db, ifNotExists);
        GdnUdnDao.createTable(db, ifNotExists);
        GroupVersionDao.createTable(db, ifNotExists);
        SettingDataImplDao.createTable(db, ifNotExists);
        GisOffLineDataDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws; with true, absent tables
        // are skipped.
        ZenlavioGroupContactDao.dropTable(db, ifExists);
        ZenlavioLocalContactDao.dropTable(db, ifExists);
        ZenlavioOrganizeDao.dropTable(db, ifExists);
        ZenlavioProfileDao.dropTable(db, ifExists);
        UdnVpnidDao.dropTable(db, ifExists);
        ContactVersionDao.dropTable(db, ifExists);
        GdnUdnDao.dropTable(db, ifExists);
        GroupVersionDao.dropTable(db, ifExists);
        SettingDataImplDao.dropTable(db, ifExists);
        GisOffLineDataDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract, so it is used only through a subclass; AppUpgradeOpenHelper is the subclass that
     * adds onUpgrade.
     */
    public static abstract class AppOpenHelper extends DatabaseOpenHelper {

        public AppOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Android calls onCreate only for a newly created database file, so no table exists
            // yet and ifNotExists false is enough.
            createAllTables(db, false);
        }
    }
    
    public AppDaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface, so both constructors
        // share one path.
        this(new StandardDatabase(db));
    }
    
    public AppDaoMaster(Database db) {
        // Each registered class gets a DaoConfig in daoConfigMap, which sessions clone. A DAO left
        // out here makes AppDaoSession's daoConfigMap.get return null, and its clone call then
        // throws NullPointerException.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ZenlavioGroupContactDao.class);
        registerDaoClass(ZenlavioLocalContactDao.class);
        registerDaoClass(ZenlavioOrganizeDao.class);
        registerDaoClass(ZenlavioProfileDao.class);
        registerDaoClass(UdnVpnidDao.class);
        registerDaoClass(ContactVersionDao.class);
        registerDaoClass(GdnUdnDao.class);
        registerDaoClass(GroupVersionDao.class);
        registerDaoClass(SettingDataImplDao.class);
        registerDaoClass(GisOffLineDataDao.class);
    }
    
    @Override
    public AppDaoSession newSession() {
        // Defaults to a session-wide identity scope, so loading the same key twice in one session
        // returns the same cached entity object.
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public AppDaoSession newSession(IdentityScopeType type) {
        return new AppDaoSession(db, type, daoConfigMap);
    }
    
}

/*
 * Checks the app's database helper in two ways: a fresh database made through AppUpgradeOpenHelper
 * stores and reads back group contacts, group member lists and group versions through an
 * AppDaoSession, and a database file left at schema version 9 with a three-column group table is
 * upgraded in place when the helper opens it. Both tests run under Robolectric, so the helper
 * opens SQLite files in the test application's database folder. Each test uses its own file name
 * so that their schemas never mix.
 */
package app.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.contact.udn.GdnUdn;
import app.contact.udn.GroupVersionCache;

import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.greendao.entity.ZenlavioGroupContactDao;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeOpenHelperTest {

    @Test
    public void newDatabaseStoresAndFindsGroupsMembersAndVersions() {
        Application app = RuntimeEnvironment.getApplication();
        Database db = new AppUpgradeOpenHelper(app, "store-test", null).getWritableDb();
        AppDaoSession session = new AppDaoMaster(db).newSession();

        // Two rows under different account numbers; the query below filters by account, so only
        // the first may come back and the count must be 1.
        session.getZenlavioGroupContactDao().insert(new ZenlavioGroupContact(null, "100@r", "1000@r", "Team", "0", "100@r", 2, 0, "T", 1, 5L, 1, 3));
        session.getZenlavioGroupContactDao().insert(new ZenlavioGroupContact(null, "200@r", "2000@r", "Other", "0", "200@r", 0, 0, "O", 0, 0L, 0, 0));
        session.getGdnUdnDao().insertOrReplace(new GdnUdn("1000@r", "'100@r','101@r'", null, null, null, null, null, null, null, null, null, 2));
        session.getGroupVersionDao().insert(new GroupVersionCache(null, "100@r", "1000@r", 7));
        // Clearing the identity scopes makes the loads below read from the tables instead of
        // returning the objects just inserted, so the asserts check what was actually stored.
        session.clearAllIdentityScopes();

        List<ZenlavioGroupContact> mine = session.getZenlavioGroupContactDao().queryBuilder()
                .where(ZenlavioGroupContactDao.Properties.AccountUdn.eq("100@r")).list();
        assertEquals(1, mine.size());
        assertEquals("Team", mine.get(0).getGroupName());
        assertEquals(2, mine.get(0).getGroupAttribute());
        assertEquals(3, mine.get(0).getPrivilege());
        assertEquals(5L, mine.get(0).getLastUseTime());
        GdnUdn members = session.getGdnUdnDao().load("1000@r");
        assertEquals("'100@r','101@r'", members.getUdns());
        assertNull(members.udns2);
        // The member count, given as the entity's last argument 2, is read here in its raw column
        // form and must come back as the string "2".
        try (Cursor c = db.rawQuery("SELECT NUM FROM GDN_UDN WHERE GDN=?", new String[]{"1000@r"})) {
            c.moveToFirst();
            assertEquals("2", c.getString(0));
        }
        assertEquals(7, session.getGroupVersionDao().loadAll().get(0).getVersion());
    }

    @Test
    public void upgradeFromAnOlderSchemaKeepsTheRowsAndAddsTheNewColumns() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("old-db"), null);
        // Builds the table with only the id, account, group number and name columns, so the
        // upgrade has to add every later column and table.
        old.execSQL("CREATE TABLE \"ZENLAVIO_GROUP_CONTACT\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"ACCOUNT_UDN\" TEXT, \"GROUP_GDN\" TEXT, \"GROUP_NAME\" TEXT)");
        old.execSQL("INSERT INTO ZENLAVIO_GROUP_CONTACT (ACCOUNT_UDN, GROUP_GDN, GROUP_NAME) VALUES (?,?,?)", new Object[]{"100@r", "1000@r", "Team"});
        // Version 9 makes the helper see the file as an older schema and run its upgrade when it
        // opens the file below.
        old.setVersion(9);
        // Closed so that the helper is the only one holding the file when it opens it.
        old.close();

        Database db = new AppUpgradeOpenHelper(app, "old-db", null).getWritableDb();
        AppDaoSession session = new AppDaoMaster(db).newSession();

        List<ZenlavioGroupContact> groups = session.getZenlavioGroupContactDao().loadAll();
        assertEquals(1, groups.size());
        assertEquals("1000@r", groups.get(0).getGroupGdn());
        // A column the old table lacked reads 0 for the row that was kept.
        assertEquals(0, groups.get(0).getPrivilege());
        // the tables the old schema lacked exist now
        assertEquals(0, session.getGroupVersionDao().count());
        // In LIKE the underscore matches any single character, so this counts every name ending in
        // some character followed by TEMP, a wider net than the literal suffix _TEMP.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE name LIKE '%_TEMP'", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }
}

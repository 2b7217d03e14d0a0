/*
 * Builds old SQLite files by hand at the path DatabaseUtil.DatabaseHelper names, then lets
 * DBProvider open them through the content resolver. The tests check that the upgrade keeps rows
 * and adds the columns and tables the provider needs. The third test runs
 * DatabaseMigrationUtil.updateCallLogPaths over call logs inserted through the provider. The first
 * two tests delete the file beforehand, so the schema version set with setVersion is the one the
 * provider sees.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.kms.KmsDataDb;
import app.settings.DatabaseMigrationUtil;
import app.settings.ManageUtil;

import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioManager;
import com.syvivel.db.DBProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {

    /**
     * DBProvider's database of schema 3000 is upgraded when the provider first opens it: the
     * conversations keep their rows and get the call type columns, the later tables are made.
     */
    @Test
    public void anOlderProviderDatabaseKeepsItsRowsAndGetsTheLaterColumnsAndTables() {
        Application app = RuntimeEnvironment.getApplication();
        // The helper's name is the file the provider opens, so a file built there is treated as
        // the provider's own.
        String name = new DatabaseUtil.DatabaseHelper(app).getDatabaseName();
        app.deleteDatabase(name);
        File file = app.getDatabasePath(name);
        // Opening the file directly, without the helper, keeps onCreate and onUpgrade from running
        // while the old schema is written.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE conversations(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_user_name TEXT, conversation_from TEXT,"
                + " full_from TEXT, date INTEGER, message_un_read_count INTEGER, message_body TEXT, message_read BOOLEAN, type INTEGER,"
                + " top INTEGER, mode INTEGER, message_send_udn TEXT, message_sum INTEGER)");
        old.execSQL("INSERT INTO conversations (account_user_name, conversation_from, date) VALUES ('100@r', '200@r', 1)");
        // setVersion writes SQLite's user_version. When the provider's helper opens the file, it
        // compares this with its own version and upgrades from 3000.
        old.setVersion(3000);
        old.close();

        // The update below is the first access, so the upgrade runs at that point.
        Robolectric.setupContentProvider(DBProvider.class, ZenlavioManager.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        ContentValues unread = new ContentValues();
        unread.put("message_un_read_voice_call_type", 1);
        // The old table lacked this column, so one updated row for 200@r proves the column was
        // added and the row kept.
        assertEquals(1, resolver.update(ZenlavioConversation.CONVERSATION_URI, unread, "conversation_from=?", new String[]{"200@r"}));
        try (Cursor c = resolver.query(ZenlavioConversation.CONVERSATION_URI, new String[]{"account_user_name", "message_un_read_voice_call_type"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("100@r", c.getString(0));
            assertEquals(1, c.getInt(1));
        }
        ContentValues key = new ContentValues();
        key.put("udn", "100@r");
        // The old file had no KmsDataDb table, so a successful insert shows the upgrade created
        // the later tables.
        assertNotNull(resolver.insert(KmsDataDb.CONTENT_URI, key));
    }

    /**
     * A database of schema 3, older than the reset at 4 that drops the message tables, is
     * upgraded and opens with its tables made again.
     */
    @Test
    public void aDatabaseOlderThanTheResetOpensWithItsTablesMadeAgain() {
        Application app = RuntimeEnvironment.getApplication();
        String name = new DatabaseUtil.DatabaseHelper(app).getDatabaseName();
        app.deleteDatabase(name);
        File file = app.getDatabasePath(name);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE messages(_id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT, body TEXT)");
        old.execSQL("CREATE TABLE conversations(_id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_from TEXT)");
        // Version 3 lies below the reset at 4, so the upgrade must drop the message tables and
        // build them again.
        old.setVersion(3);
        old.close();

        Robolectric.setupContentProvider(DBProvider.class, ZenlavioManager.AUTHORITY);
        ContentValues conversation = new ContentValues();
        conversation.put("conversation_from", "200@r");
        conversation.put("message_sum", 1);
        // The version-3 conversations table has no message_sum column, so this insert succeeds
        // only on the remade table.
        assertNotNull(app.getContentResolver().insert(ZenlavioConversation.CONVERSATION_URI, conversation));
    }

    /**
     * The move of /sdcard/MPTT rewrites the call logs' record paths; a call log with no record,
     * the usual one, is passed over and the older call logs behind it are still rewritten.
     */
    @Test
    public void callLogsWithoutARecordDoNotStopThePathRewrite() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DBProvider.class, ZenlavioManager.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        // The recorded call log has date 1 and a path under /sdcard/MPTT; the plain one, date 2,
        // has no path.
        ContentValues recorded = new ContentValues();
        recorded.put("date", 1);
        recorded.put("current_record_path", "/sdcard/MPTT/rec/a.amr");
        Uri old = resolver.insert(ZenlavioManager.CALLLOG_URI, recorded);
        ContentValues plain = new ContentValues();
        plain.put("date", 2);
        resolver.insert(ZenlavioManager.CALLLOG_URI, plain);

        DatabaseMigrationUtil.updateCallLogPaths();

        try (Cursor c = resolver.query(old, new String[]{"current_record_path"}, null, null, null)) {
            c.moveToFirst();
            // The /sdcard/MPTT prefix is replaced by the documents root, so /sdcard/MPTT/rec/a.amr
            // becomes the root's path followed by /rec/a.amr.
            assertEquals(ManageUtil.getDocumentsRootDir().getAbsolutePath() + "/rec/a.amr", c.getString(0));
        }
    }
}

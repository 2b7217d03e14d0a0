/*
 * Writes a version-8 legacy database holding two accounts' conversations, messages and a call log,
 * and runs MicroServerUpdater.migrateUdn for 100@r. It then reads each provider table through the
 * content resolver and checks that the legacy file is gone. The provider is set up first so the
 * migration has somewhere to write.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util2.MicroServerUpdater;

import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioManager;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.db.DBProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegacyDataMigratorTest {

    /**
     * The first registration under a "number@domain" account moves the old database's
     * conversations, messages and call log into the provider, the current account's numbers
     * qualified with the domain and other accounts' rows as stored, and deletes the old file.
     */
    @Test
    public void theOldDatabaseMovesIntoTheProviderOnTheFirstDomainRegistration() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DBProvider.class, ZenlavioManager.AUTHORITY);
        // The file the migrator reads, named by LegacyDataMigrator.DATABASE_NAME in the app's
        // database directory.
        File legacy = app.getDatabasePath(LegacyDataMigrator.DATABASE_NAME);
        legacy.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(legacy, null);
        old.execSQL("CREATE TABLE conversations (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_user_name TEXT, conversation_from TEXT,"
                + " full_from TEXT, date INTEGER, message_un_read_count INTEGER, message_body TEXT, type INTEGER, mode INTEGER, message_send_udn TEXT)");
        old.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_key INTEGER, account TEXT, sender TEXT,"
                + " receiver TEXT, body TEXT, type INTEGER, date INTEGER, status INTEGER, message_send_udn TEXT)");
        old.execSQL("CREATE TABLE calllogs (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, username TEXT, date INTEGER, duration INTEGER, type INTEGER)");
        // Conversation 1 belongs to account 100 with peer 200, conversation 2 to account 300 with
        // peer 400; mode is left NULL in both.
        old.execSQL("INSERT INTO conversations (_id, account_user_name, conversation_from, date, message_un_read_count, message_body, type, message_send_udn)"
                + " VALUES (1, '100', '200', 10, 1, 'hi', 0, '200'), (2, '300', '400', 20, 0, 'yo', 0, '400')");
        // Conversation 1 gets two messages, one from 200 and one sent by SELF to 200; conversation
        // 2 gets one.
        old.execSQL("INSERT INTO messages (conversation_key, account, sender, receiver, body, type, date, status, message_send_udn)"
                + " VALUES (1, '100', '200', '100', 'hi', 1, 10, 200, '200'), (1, '100', 'SELF', '200', 'ok', 2, 11, 200, 'SELF'),"
                + " (2, '300', '400', '300', 'yo', 1, 20, 200, '400')");
        old.execSQL("INSERT INTO calllogs (number, username, date, duration, type) VALUES ('200', '100', 30, 5, 1)");
        old.setVersion(8);
        old.close();

        // Numbers of account 100 gain the domain of 100@r, so 100 becomes 100@r and 200 becomes
        // 200@r.
        MicroServerUpdater.migrateUdn("100@r", "", 0);

        ContentResolver resolver = app.getContentResolver();
        // Ordered by date, 10 before 20, so the first row is account 100's conversation.
        try (Cursor c = resolver.query(ZenlavioConversation.CONVERSATION_URI, null, null, null, "date ASC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            ZenlavioConversation mine = new ZenlavioConversation(c);
            assertEquals("100@r", mine.getUserName());
            assertEquals("200@r", mine.getRecipientFrom());
            assertEquals(1, mine.getMessageUnReadCount());
            // message_sum is 2, the count of conversation 1's messages; mode comes out 1 although
            // the old row had none.
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("message_sum")));
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("mode")));
            c.moveToNext();
            // Account 300's peer keeps its bare number.
            assertEquals("400", new ZenlavioConversation(c).getRecipientFrom());
        }
        try (Cursor c = resolver.query(ZenlavioMessage.MESSAGE_URI, null, "account=?", new String[]{"100@r"}, "date ASC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("200@r", new ZenlavioMessage(c).getFrom());
            // a received message that the old store kept as 200 is 202 in the provider
            assertEquals(202, new ZenlavioMessage(c).getStatus());
            c.moveToNext();
            // The SELF sender stays as stored while its receiver gains the domain.
            assertEquals("SELF", new ZenlavioMessage(c).getFrom());
            assertEquals("200@r", new ZenlavioMessage(c).getTo());
        }
        try (Cursor c = resolver.query(ZenlavioManager.CALLLOG_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The call log's number and username both gain the domain, and the duration is carried
            // over unchanged.
            assertEquals("200@r", c.getString(c.getColumnIndexOrThrow("number")));
            assertEquals("100@r", c.getString(c.getColumnIndexOrThrow("username")));
            assertEquals(5, c.getInt(c.getColumnIndexOrThrow("duration")));
        }
        assertFalse(legacy.exists());
    }
}

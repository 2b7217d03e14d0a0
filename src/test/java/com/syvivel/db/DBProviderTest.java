/*
 * Registers DBProvider under its authority in each test and uses it only through a
 * ContentResolver. The tests cover account status kept per account, and item URIs for messages
 * used by update, query and delete. They also cover the call log's row limit with grouped counts,
 * and IM sessions stored under their pjsua id.
 */
package com.syvivel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.syvivel.api.ZenlavioManager;
import com.syvivel.api.ZenlavioMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {
    private static final String BASE = "content://com.syvivel.ocean.db.micro/";

    @Test
    public void accountStatusIsKeptInMemoryPerAccountAndUnknownUrisAreRefused() {
        Robolectric.setupContentProvider(DBProvider.class, "com.syvivel.ocean.db.micro");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri account = Uri.parse(BASE + "accounts_status/1");
        // Before any insert for account 1, the query returns null instead of an empty cursor.
        assertNull(resolver.query(account, null, null, null, null));

        ContentValues first = new ContentValues();
        first.put("reg_state", 200);
        first.put("display_name", "Ann");
        resolver.insert(account, first);
        ContentValues second = new ContentValues();
        second.put("reg_state", 408);
        // The second insert carries only reg_state, so display_name must survive from the first
        // insert.
        resolver.insert(account, second);

        try (Cursor c = resolver.query(Uri.parse(BASE + "accounts_status"), null, null, null, null)) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            // later values override, keys left out keep theirs, account_id comes from the URI
            assertEquals(408, c.getInt(c.getColumnIndexOrThrow("reg_state")));
            assertEquals("Ann", c.getString(c.getColumnIndexOrThrow("display_name")));
            assertEquals(1, c.getLong(c.getColumnIndexOrThrow("account_id")));
        }
        // A path the provider does not know makes getType throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(Uri.parse(BASE + "nothing")));
    }

    @Test
    public void tableRowsAreFoundUpdatedAndDeletedThroughTheirItemUris() {
        Robolectric.setupContentProvider(DBProvider.class, "com.syvivel.ocean.db.micro");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues message = new ContentValues();
        message.put("account", "100@r");
        message.put("body", "hi");
        Uri first = resolver.insert(ZenlavioMessage.MESSAGE_URI, message);
        // Two inserts with the same values make two rows with different item URIs.
        Uri second = resolver.insert(ZenlavioMessage.MESSAGE_URI, message);
        assertTrue(first.toString().startsWith(ZenlavioMessage.MESSAGE_ID_URI_BASE.toString()));

        ContentValues read = new ContentValues();
        read.put("body", "read");
        // On an item URI the row id and the selection both apply; here both match, so one row
        // changes.
        assertEquals(1, resolver.update(first, read, "account=?", new String[]{"100@r"}));
        try (Cursor c = resolver.query(first, new String[]{"body"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("read", c.getString(0));
        }
        // The selection names another account, so nothing is deleted even though the id matches.
        assertEquals(0, resolver.delete(second, "account=?", new String[]{"200@r"}));
        assertEquals(1, resolver.delete(second, null, null));
        try (Cursor c = resolver.query(ZenlavioMessage.MESSAGE_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void theCallLogKeepsItsNewest500RowsAndCountsPerGroupOnRequest() {
        Robolectric.setupContentProvider(DBProvider.class, "com.syvivel.ocean.db.micro");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserts 503 calls with dates 1 to 503; even dates go to 200@r and odd dates to 300@r.
        for (int date = 1; date <= 503; date++) {
            ContentValues call = new ContentValues();
            call.put("number", date % 2 == 0 ? "200@r" : "300@r");
            call.put("date", date);
            resolver.insert(ZenlavioManager.CALLLOG_URI, call);
        }

        try (Cursor c = resolver.query(ZenlavioManager.CALLLOG_URI, new String[]{"date"}, null, null, null)) {
            assertEquals(500, c.getCount());
            assertTrue(c.moveToLast());
            // Only 500 rows remain, dates 4 to 503, and the last row has date 4, so the default
            // order puts newer calls first and dates 1 to 3 were dropped.
            assertEquals(4, c.getInt(0));
        }
        // The sort string carries GROUP BY, and the provider answers with one row per number plus
        // a count in column 1.
        try (Cursor c = resolver.query(ZenlavioManager.CALLLOG_URI, new String[]{"number"}, null, null, "number ASC GROUP BY number")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("200@r", c.getString(0));
            // 200@r has the even dates 4 to 502 left, which makes 250 rows; ascending order puts
            // it before 300@r.
            assertEquals(250, c.getInt(1));
        }
    }

    @Test
    public void anImSessionInsertedOnTheDirectoryUriIsKeptUnderItsPjsuaId() {
        Robolectric.setupContentProvider(DBProvider.class, "com.syvivel.ocean.db.micro");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues session = new ContentValues();
        session.put("im_pjsua_id", 7L);
        session.put("im_from", "100@r");
        // The session is inserted on the directory URI and then found at im_sessions/7, which is
        // its im_pjsua_id, not a generated row id.
        resolver.insert(Uri.parse(BASE + "im_sessions"), session);

        try (Cursor c = resolver.query(Uri.parse(BASE + "im_sessions/7"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("100@r", c.getString(c.getColumnIndexOrThrow("im_from")));
        }
    }
}

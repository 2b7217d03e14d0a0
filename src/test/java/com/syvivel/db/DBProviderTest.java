package com.syvivel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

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
        assertNull(resolver.query(account, null, null, null, null));

        ContentValues first = new ContentValues();
        first.put("reg_state", 200);
        first.put("display_name", "Ann");
        resolver.insert(account, first);
        ContentValues second = new ContentValues();
        second.put("reg_state", 408);
        resolver.insert(account, second);

        try (Cursor c = resolver.query(Uri.parse(BASE + "accounts_status"), null, null, null, null)) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            // later values override, keys left out keep theirs, account_id comes from the URI
            assertEquals(408, c.getInt(c.getColumnIndexOrThrow("reg_state")));
            assertEquals("Ann", c.getString(c.getColumnIndexOrThrow("display_name")));
            assertEquals(1, c.getLong(c.getColumnIndexOrThrow("account_id")));
        }
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(Uri.parse(BASE + "nothing")));
    }
}

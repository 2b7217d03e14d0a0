/*
 * Tests PnasMessageUtil's paging and deletion over rows inserted straight through the
 * ContentResolver into conversation and message tables. setUp initialises the SDK and sets the
 * account to 1001. conversation() inserts a conversation row and returns its id. message() inserts
 * a text row with a steadily rising date and increments the conversation's message_sum to match.
 * The first test builds one thread of 25 messages, plus a hidden row and a row in another
 * conversation after m12, then walks pages back and forward. The second test checks that deleting
 * a message updates the conversation's summary and posts a DeleteMessageEvent, and that deleting
 * the last message removes the conversation.
 */
package com.syvivel.pnaslibraryapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import app.contact.DbBusiness;
import app.settings.UserData;

import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnaslibraryapi.callback.DeleteMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The message list's paging and deletion, over the rows DBProvider keeps. */
@RunWith(RobolectricTestRunner.class)
public class PnasMessageUtilTest {
    private ContentResolver resolver;
    /**
     * Database ids from DeleteMessageEvent, filled only while this instance is registered on the
     * default EventBus.
     */
    private final List<Integer> deleted = new ArrayList<>();
    /**
     * A running count of inserted messages across all conversations, added to each date so no two
     * rows share a date.
     */
    private int rows = 0;

    @Before
    public void setUp() {
        // as the start screen leaves the program
        PnasSDK.getInstance().init(RuntimeEnvironment.getApplication());
        UserData.setUdn("1001");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private long conversation(String from) {
        ContentValues values = new ContentValues();
        values.put("conversation_from", from);
        values.put("full_from", from);
        values.put("account_user_name", "1001");
        values.put("mode", 1);
        values.put("message_sum", 0);
        // parseId reads the new row's id from the URI that insert returns.
        return ContentUris.parseId(resolver.insert(ZenlavioConversation.CONVERSATION_URI, values));
    }

    /** A text row as TextMessageHandler stores one; hidden rows carry the zip marker as key. */
    private long message(long conversation, String body, boolean outgoing, boolean hidden) {
        ContentValues values = new ContentValues();
        values.put("conversation_key", conversation);
        values.put("account", "1001");
        values.put("sender", outgoing ? "SELF" : "1002");
        values.put("receiver", outgoing ? "1002" : "SELF");
        values.put("message_send_udn", outgoing ? "SELF" : "1002");
        values.put("body", body);
        values.put("body_type", 1);
        values.put("mode", 1);
        // Dates start at 1000000 and rise by one per row, so insertion order is date order. The
        // paging test relies on this.
        values.put("date", 1_000_000L + rows++);
        // Visible rows get an empty key and hidden ones the zip marker, which is what the paging
        // must skip.
        values.put("e2ee_key", hidden ? "ZipUtil_e2ee" : "");
        long id = ContentUris.parseId(resolver.insert(ZenlavioMessage.MESSAGE_URI, values));
        ContentValues sum = new ContentValues();
        // A read-modify-write: the stored sum plus one keeps message_sum equal to the number of
        // rows inserted for that conversation.
        sum.put("message_sum", DbBusiness.getInstance().getMessageSumOfConversation(conversation) + 1);
        resolver.update(ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, conversation), sum, null, null);
        return id;
    }

    private static List<String> bodies(List<ZenlavioMessage> page) {
        List<String> out = new ArrayList<>();
        for (ZenlavioMessage m : page) {
            out.add(m.getBody());
        }
        return out;
    }

    /**
     * Both ends are inclusive, so range(16, 25) gives the ten strings m16 to m25.
     */
    private static List<String> range(int from, int to) {
        List<String> out = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            out.add("m" + i);
        }
        return out;
    }

    @Test
    public void pagesWalkBackToTheFirstMessageAndForwardAgainSkippingHiddenRowsAndOtherThreads() {
        long thread = conversation("1002");
        long other = conversation("1003");
        // Even-numbered messages are outgoing and odd ones incoming, so both directions appear on
        // every page.
        for (int i = 1; i <= 25; i++) {
            message(thread, "m" + i, i % 2 == 0, false);
            if (i == 12) {
                // The hidden row and the other thread's row fall between m12 and m13 by date, so
                // any page that crosses that gap must leave them out.
                message(thread, "zip", true, true);
                message(other, "elsewhere", true, false);
            }
        }
        PnasMessageUtil util = PnasMessageUtil.getInstance();
        int key = (int) thread;

        // A null anchor gives the newest page, listed oldest first: m16 to m25.
        List<ZenlavioMessage> newest = util.getNextPageZenlavioMessageList(null, key, 10);
        assertEquals(range(16, 25), bodies(newest));
        // Anchored at m16, the previous 10 are m6 to m15. The hidden row and the other thread's
        // row in that span are skipped.
        List<ZenlavioMessage> older = util.getPreviousPageZenlavioMessageList(newest.get(0), key, 10);
        assertEquals(range(6, 15), bodies(older));
        List<ZenlavioMessage> oldest = util.getPreviousPageZenlavioMessageList(older.get(0), key, 10);
        // Anchored at m6, only m1 to m5 remain, so the page is short.
        assertEquals(range(1, 5), bodies(oldest));
        // Nothing is older than m1, so the result is an empty list, not null.
        assertTrue(util.getPreviousPageZenlavioMessageList(oldest.get(0), key, 10).isEmpty());

        // oldest.get(4) is m5, and the next 4 after it are m6 to m9.
        assertEquals(range(6, 9), bodies(util.getNextPageZenlavioMessageList(oldest.get(4), key, 4)));
        // older.get(6) is m12, and the next 3 are m13 to m15, stepping over both rows inserted
        // after m12.
        assertEquals(range(13, 15), bodies(util.getNextPageZenlavioMessageList(older.get(6), key, 3)));
        // newest.get(9) is m25, the last message, so the next page is empty.
        assertTrue(util.getNextPageZenlavioMessageList(newest.get(9), key, 10).isEmpty());
    }

    @Subscribe
    public void onDeleted(DeleteMessageEvent event) {
        deleted.add(event.databaseId);
    }

    @Test
    public void deletingMessagesUpdatesTheThreadAndTheLastOneRemovesIt() {
        long thread = conversation("1002");
        // The first message is outgoing (sender SELF) and the second incoming, so deleting the
        // second makes the conversation summary fall back to SELF's row.
        long first = message(thread, "hello", true, false);
        long second = message(thread, "hi there", false, false);
        EventBus.getDefault().register(this);
        try {
            // Deleting the newer message leaves its row gone, and getMessageDbRecode returns null
            // for its id.
            PnasMessageUtil.getInstance().deleteMessage((int) second);
            assertNull(PnasMessageUtil.getInstance().getMessageDbRecode(second));
            try (Cursor c = resolver.query(ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, thread),
                    null, null, null, null)) {
                assertTrue(c.moveToFirst());
                // The conversation's body, sender and sum are rebuilt from the remaining message
                // hello, with the sum going from 2 to 1.
                assertEquals("hello", c.getString(c.getColumnIndexOrThrow("message_body")));
                assertEquals("SELF", c.getString(c.getColumnIndexOrThrow("message_send_udn")));
                assertEquals(1, c.getInt(c.getColumnIndexOrThrow("message_sum")));
            }
            // Exactly one event is posted, carrying the deleted row's id.
            assertEquals(List.of((int) second), deleted);

            PnasMessageUtil.getInstance().deleteMessage((int) first);
            try (Cursor c = resolver.query(ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, thread),
                    null, null, null, null)) {
                // With its last message deleted, the conversation row itself is gone, so the
                // cursor is empty.
                assertFalse(c.moveToFirst());
            }
            // The list still holds only the first deletion's id, so removing the last message
            // posted no further DeleteMessageEvent here.
            assertEquals(List.of((int) second), deleted);
        } finally {
            // Unregistering in finally keeps this instance off the default bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Robolectric test that inserts one conversation with account 1001 and peer 1002, then seven
 * messages of different body types, straight through the content provider. It opens
 * MessageActivity on that conversation and asks its list adapter for each row's view. Each view is
 * checked for its holder type and its shown text or visibility, in the order the rows were
 * inserted.
 */
package app.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.settings.UserData;
import app.util2.AppStateHolder;

import com.dradarex.ui.message.MessageActivity;
import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnaslibraryapi.PnasSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chat thread of every message kind, as the message screen lists it. */
@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    /**
     * Inserts one message and returns its new id. Outgoing rows come from SELF with status 200,
     * incoming ones from 1002 with 202. Extra values are applied last, so they override these, as
     * the failed file's status 404 does.
     */
    private static long row(long conversation, int bodyType, boolean outgoing, String body, ContentValues extra) {
        ContentValues values = new ContentValues();
        values.put("conversation_key", conversation);
        values.put("account", "1001");
        values.put("sender", outgoing ? "SELF" : "1002");
        values.put("receiver", outgoing ? "1002" : "SELF");
        values.put("message_send_udn", outgoing ? "SELF" : "1002");
        values.put("body", body);
        values.put("body_type", bodyType);
        values.put("mode", 1);
        values.put("status", outgoing ? 200 : 202);
        values.put("date", 1_000_000L);
        if (extra != null) {
            values.putAll(extra);
        }
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ZenlavioMessage.MESSAGE_URI, values));
    }

    private static String text(View row, int id) {
        // The found view is cast to TextView; a missing id would throw a NullPointerException.
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachMessageKindIsShownByItsHolder() {
        // The SDK is initialised and the state set to registered as account 1001 before any rows
        // or the screen exist.
        PnasSDK.getInstance().init(RuntimeEnvironment.getApplication());
        AppStateHolder.getInstance().setRegistered(true);
        UserData.setUdn("1001");
        ContentValues thread = new ContentValues();
        thread.put("conversation_from", "1002");
        thread.put("account_user_name", "1001");
        thread.put("mode", 1);
        long conversation = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ZenlavioConversation.CONVERSATION_URI, thread));

        // The checks on positions 0 to 6 show the body types used: 1 text, 2 emergency alarm, 6
        // file twice, 5 video, 4 voice, 99 unknown.
        row(conversation, 1, true, "hello", null);
        row(conversation, 2, false, "1", null);
        ContentValues sentFile = new ContentValues();
        sentFile.put("file_decrypt_file_path", "/sdcard/im/report.pdf");
        sentFile.put("message_size", 1536);
        // The name shown is the last path segment, and 1536 bytes is 1.5 KB, shown as 1KB.
        row(conversation, 6, true, "/sdcard/im/report.pdf", sentFile);
        ContentValues failedFile = new ContentValues();
        failedFile.put("im_file_name_before_download", "plan.doc");
        failedFile.put("status", 404);
        // An incoming file with status 404 and an empty body shows its pre-download name, the
        // download prompt and the failure icon, with no progress bar.
        row(conversation, 6, false, "", failedFile);
        row(conversation, 5, false, "", null);
        row(conversation, 4, true, "", null);
        row(conversation, 99, false, "?", null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        // The id is passed as an int extra, so the long row id is narrowed.
        intent.putExtra("key_conversion_id", (int) conversation);
        intent.putExtra("key_conversion_name", "Bo");
        intent.putExtra("key_conversion_number", "1002");
        intent.putExtra("key_is_group", false);
        // setup() takes the activity through its lifecycle, so the list and its adapter exist when
        // read.
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        assertEquals(7, adapter.getCount());

        View text = adapter.getView(0, null, list);
        assertTrue(text.getTag() instanceof TextMessageHolder);
        assertEquals("hello", text(text, R.id.tv_text));
        // The text row shows the date line, while the alarm row below hides it.
        assertEquals(View.VISIBLE, text.findViewById(R.id.tv_chat_date).getVisibility());
        View alarm = adapter.getView(1, null, list);
        assertEquals(screen.getString(R.string.emergency_alarm_visibile), text(alarm, R.id.tv_text));
        assertEquals(View.GONE, alarm.findViewById(R.id.tv_chat_date).getVisibility());

        View file = adapter.getView(2, null, list);
        assertTrue(file.getTag() instanceof FileMessageHolder);
        assertEquals("report.pdf", text(file, R.id.file_name));
        assertEquals("1KB", text(file, R.id.file_info));
        View failed = adapter.getView(3, null, list);
        assertEquals("plan.doc", text(failed, R.id.file_name));
        assertEquals(screen.getString(R.string.press_to_download), text(failed, R.id.file_info));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.iv_chat_fail).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.file_download_progress).getVisibility());

        View video = adapter.getView(4, null, list);
        assertTrue(video.getTag() instanceof ImageMessageHolder);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_play).getVisibility());
        View voice = adapter.getView(5, null, list);
        assertTrue(voice.getTag() instanceof VoiceMessageHolder);
        // A voice row with an empty body shows an empty duration.
        assertEquals("", text(voice, R.id.voice_time));
        // Marking position 5 as playing and rebuilding its view starts the adapter's voice
        // animation, which the test reads directly.
        adapter.setVoicePlaying(true, 5);
        adapter.getView(5, null, list);
        assertTrue(adapter.animationDrawable.isRunning());

        View unknown = adapter.getView(6, null, list);
        // Body type 99 falls back to the unknown-message text.
        assertEquals(screen.getString(R.string.unknown_message), text(unknown, R.id.tv_text));
    }
}

/*
 * Exercises the message screens with the SDK started and the app marked registered: the send menu
 * of a thread, the work notice opened from an incoming message, the reply screen, the picture
 * viewer, and deleting a thread from the conversation list. Screens are opened with the extras
 * their callers put in and driven through their key handlers and dialog menus. The results are
 * checked through Robolectric's record of started activities, dialogs and toasts. Threads are
 * stored through the conversation content provider, with conversation building each row.
 */
package com.dradarex.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.call.NotificationManager2;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.AppStateHolder;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dradarex.entity.PublicItem;
import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnaslibraryapi.PnasConversationUtil;
import com.syvivel.pnaslibraryapi.PnasSDK;
import com.syvivel.pnaslibraryapi.callback.IncommingMessageCallbackEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    @Before
    public void signedIn() {
        // as the start screen leaves the program: the SDK started, then signed in
        PnasSDK.getInstance().init(RuntimeEnvironment.getApplication());
        AppStateHolder.getInstance().setRegistered(true);
    }

    /** The thread of one contact, opened as the group member list opens it. */
    private static Intent thread() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        intent.putExtra("key_conversion_id", -1);
        intent.putExtra("key_conversion_name", "Ada");
        intent.putExtra("key_conversion_number", "2001@pnas");
        intent.putExtra("key_is_group", false);
        return intent;
    }

    @Test
    public void theSendMenuOfAnEmptyThreadOpensEachSendScreen() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, thread()).setup().get();
        assertEquals("Ada", ((TextView) messages.findViewById(R.id.tv_title)).getText().toString());
        Robolectric.buildActivity(ConversationActivity.class).setup();

        List<String> opened = new ArrayList<>();
        // count starts at -1 so the loop runs at least once. The first menu opened sets it to its
        // item count, and i then runs from 0 to count-1. With the six items expected below, the
        // menu is opened six times and a different row is clicked each time.
        int count = -1;
        for (int i = 0; count < 0 || i < count; i++) {
            messages.onSelectKey();
            Dialog menu = ShadowDialog.getLatestDialog();
            ListView items = menu.findViewById(R.id.listview);
            count = items.getAdapter().getCount();
            // Clicking row i must start one send screen, which is read right after from the
            // activity's shadow.
            items.performItemClick(null, i, i);
            Intent next = shadowOf(messages).getNextStartedActivity();
            opened.add(next.getComponent().getClassName());
            // The started class is loaded by name and built with the very intent it got, so it
            // receives the extras the menu set, and it must not finish during setup.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            assertFalse(screen.getName(), Robolectric.buildActivity(screen, next).setup().get().isFinishing());
            // The menu is dismissed so that the next onSelectKey opens a fresh dialog, which then
            // becomes the latest one.
            menu.dismiss();
            Thread.sleep(510); // the menu opens at most once per 500 ms
        }
        assertEquals(java.util.Arrays.asList(ReplyActivity.class.getName(), SoundRecordActivity.class.getName(),
                PhotoOrVideoActivity.class.getName(), CemaraOrVideoActivity.class.getName(),
                StatusMessageActivity.class.getName(), FileActivity.class.getName()), opened);
    }

    @Test
    public void anIncomingWorkNoticeOpensTheNoticeScreenWithItsText() {
        NotificationManager2.getInstance(); // as the main screen's configurator starts it
        // The body starts with the work-notice marker, and the text after the marker is what the
        // notice screen must show.
        ZenlavioMessage notice = new ZenlavioMessage(1, "2001@pnas", "1001@pnas", "2001@pnas",
                "*#工作通告#*Muster at six", "text/plain", System.currentTimeMillis(), 1, "2001@pnas", new Bundle());
        // The incoming message is posted on the default EventBus, which reaches
        // NotificationManager2 only because it was started above.
        EventBus.getDefault().post(new IncommingMessageCallbackEvent(notice));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageWorkNoticeActivity.class.getName(), open.getComponent().getClassName());

        MessageWorkNoticeActivity screen = Robolectric.buildActivity(MessageWorkNoticeActivity.class, open).setup().get();
        // The screen shows the body without its marker: here only the text Muster at six.
        assertEquals("Muster at six", ((TextView) screen.findViewById(R.id.work_notice_content)).getText().toString());
        assertEquals(screen.getString(R.string.work_notice_title), ((TextView) screen.findViewById(R.id.work_notice_title)).getText().toString());

        // A message without the marker is the control case, and it must start no screen.
        ZenlavioMessage plain = new ZenlavioMessage(1, "2001@pnas", "1001@pnas", "2001@pnas",
                "short", "text/plain", System.currentTimeMillis(), 1, "2001@pnas", new Bundle());
        EventBus.getDefault().post(new IncommingMessageCallbackEvent(plain));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aReplyIsSentOnlyWithTextAndThenTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class);
        intent.putExtra("key_conversion_name", "2001@pnas");
        intent.putExtra("key_conversion_number", "2001@pnas");
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
        // The title shows the number only up to its @, so 2001@pnas appears as 2001.
        assertEquals("2001", ((TextView) reply.findViewById(R.id.tv_title)).getText().toString());

        // With the text field empty, the select key only shows the input_text toast and the screen
        // stays open.
        reply.onSelectKey();
        assertFalse(reply.isFinishing());
        assertEquals(reply.getString(R.string.input_text), ShadowToast.getTextOfLatestToast());

        ((EditText) reply.findViewById(R.id.edt_message)).setText("on my way");
        // With text present, the same key sends the reply and finishes the screen.
        reply.onSelectKey();
        assertTrue(reply.isFinishing());
    }

    @Test
    public void theBigPictureShowsThePictureAndForwardsItFromItsMenu() throws Exception {
        // A real 64 by 48 PNG is written to the app's files, so the viewer has a file it can
        // decode from pic_path.
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // as the message thread opens a picture message
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigPicActivity.class);
        intent.putExtra("pic_path", picture.getPath());
        intent.putExtra("msg_id", 7);
        BigPicActivity big = Robolectric.buildActivity(BigPicActivity.class, intent).setup().get();
        ImageView shown = big.findViewById(R.id.pic_show);
        // The picture reaches the view only after some delay, so the test polls up to 100 times at
        // 50 ms, about 5 s in all. It idles the main looper on each pass so that work queued there
        // runs.
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertNotNull(shown.getDrawable());

        // The center key opens the picture's menu as a dialog. Row 0 forwards, starting
        // TransmitMessageActivity with the picture's path under key_im_message_path.
        big.onCenterKey();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        items.performItemClick(null, 0, 0);
        Intent forward = shadowOf(big).getNextStartedActivity();
        assertEquals(TransmitMessageActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(picture.getPath(), forward.getStringExtra("key_im_message_path"));
    }

    @Test
    public void aThreadWhoseRowMovesWhileItsDeleteIsConfirmedIsTheOneDeleted() {
        // as the login leaves the account: signed in as 1001, and not quit
        UserData.setUdn("1001@pnas");
        PreferencesData.getInstance().setBoolean("has_been_quit", false);
        ContentResolver db = RuntimeEnvironment.getApplication().getContentResolver();
        // Ada's thread is the older one, dated 1000 against 2000, and its uri is kept so that its
        // row can be updated later.
        Uri ada = db.insert(ZenlavioConversation.CONVERSATION_URI, conversation("2001@pnas", 1000));
        db.insert(ZenlavioConversation.CONVERSATION_URI, conversation("2002@pnas", 2000));
        // Idling a second of main-looper time lets queued work from the inserts run before the
        // screen is built.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Outside touch mode a ListView keeps the selection made by setSelection, and the center
        // key depends on that selection to pick the thread.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ConversationActivity conversations = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        ListView threads = conversations.findViewById(R.id.listview);
        threads.setSelection(1); // newest first, so Ada's thread is the second row
        conversations.onCenterKey();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The delete row is found by its string id rather than by position, so the test holds
        // whatever order the menu has.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((PublicItem) menu.getAdapter().getItem(i)).getResId() == R.string.delete) {
                menu.performItemClick(null, i, i);
            }
        }
        Dialog confirm = ShadowDialog.getLatestDialog();

        // a message to Ada moves her thread to the top before the delete is confirmed
        ContentValues newer = new ContentValues();
        newer.put("date", 3000L);
        // Ada's date becomes 3000, the newest of the two, so after the list refreshes her thread
        // is row 0 and the selected position 1 holds 2002's thread.
        db.update(ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE, ContentUris.parseId(ada)), newer, null, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The list is idled first so that it has picked up the change before the confirm is
        // clicked.
        confirm.findViewById(R.id.btn_comfirm).performClick();

        // -1 means no stored conversation for 2001 remains. The thread chosen before the move is
        // the one deleted, even though the row at the selected position has changed, and 2002's
        // thread survives.
        assertEquals(-1, PnasConversationUtil.getInstance().queryConversationId("2001@pnas", false));
        assertTrue(PnasConversationUtil.getInstance().queryConversationId("2002@pnas", false) > 0);
        // The list refreshes to the single remaining thread, which is 2002's.
        assertEquals(1, threads.getAdapter().getCount());
        assertEquals("2002@pnas", ((ZenlavioConversation) threads.getAdapter().getItem(0)).getRecipientFrom());
    }

    /** A one-to-one thread of account 1001 as the message store writes it. */
    private static ContentValues conversation(String from, long date) {
        ContentValues values = new ContentValues();
        values.put("account_user_name", "1001@pnas");
        values.put("conversation_from", from);
        values.put("full_from", from);
        values.put("date", date);
        values.put("message_body", "hello");
        values.put("mode", 1);
        return values;
    }
}

package com.dradarex.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.call.NotificationManager2;
import app.util2.AppStateHolder;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioMessage;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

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
        int count = -1;
        for (int i = 0; count < 0 || i < count; i++) {
            messages.onSelectKey();
            Dialog menu = ShadowDialog.getLatestDialog();
            ListView items = menu.findViewById(R.id.listview);
            count = items.getAdapter().getCount();
            items.performItemClick(null, i, i);
            Intent next = shadowOf(messages).getNextStartedActivity();
            opened.add(next.getComponent().getClassName());
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            assertFalse(screen.getName(), Robolectric.buildActivity(screen, next).setup().get().isFinishing());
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
        ZenlavioMessage notice = new ZenlavioMessage(1, "2001@pnas", "1001@pnas", "2001@pnas",
                "*#工作通告#*Muster at six", "text/plain", System.currentTimeMillis(), 1, "2001@pnas", new Bundle());
        EventBus.getDefault().post(new IncommingMessageCallbackEvent(notice));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageWorkNoticeActivity.class.getName(), open.getComponent().getClassName());

        MessageWorkNoticeActivity screen = Robolectric.buildActivity(MessageWorkNoticeActivity.class, open).setup().get();
        assertEquals("Muster at six", ((TextView) screen.findViewById(R.id.work_notice_content)).getText().toString());
        assertEquals(screen.getString(R.string.work_notice_title), ((TextView) screen.findViewById(R.id.work_notice_title)).getText().toString());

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
        assertEquals("2001", ((TextView) reply.findViewById(R.id.tv_title)).getText().toString());

        reply.onSelectKey();
        assertFalse(reply.isFinishing());
        assertEquals(reply.getString(R.string.input_text), ShadowToast.getTextOfLatestToast());

        ((EditText) reply.findViewById(R.id.edt_message)).setText("on my way");
        reply.onSelectKey();
        assertTrue(reply.isFinishing());
    }

    @Test
    public void theBigPictureShowsThePictureAndForwardsItFromItsMenu() throws Exception {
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
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertNotNull(shown.getDrawable());

        big.onCenterKey();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        items.performItemClick(null, 0, 0);
        Intent forward = shadowOf(big).getNextStartedActivity();
        assertEquals(TransmitMessageActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(picture.getPath(), forward.getStringExtra("key_im_message_path"));
    }
}

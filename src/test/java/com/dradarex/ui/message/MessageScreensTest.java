package com.dradarex.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.util2.AppStateHolder;

import com.hytalkpro.my.R;

import com.syvivel.pnaslibraryapi.PnasSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
}

/*
 * Checks the call screens with the SDK started and the app marked registered, as the splash leaves
 * them. The call record reads a call-log row, written through the content resolver under the
 * current user's udn, and must show it in its list. The audio and video call screens must close
 * themselves during setup when no call of their kind is in progress.
 */
package com.dradarex.ui.maincall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.widget.ListView;

import app.settings.UserData;
import app.util2.AppStateHolder;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioManager;

import com.syvivel.pnaslibraryapi.PnasSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    @Before
    public void signedIn() {
        // as the start screen leaves the program: the SDK started, then signed in
        PnasSDK.getInstance().init(RuntimeEnvironment.getApplication());
        AppStateHolder.getInstance().setRegistered(true);
    }

    @Test
    public void theCallRecordListsTheCallsTheCallLogHolds() {
        // a row as the call agent writes it when a call ends
        ContentValues values = new ContentValues();
        // The row carries the current udn as its username, which matches the user the record is
        // opened for.
        values.put("username", UserData.getUdn());
        values.put("number", "2001@pnas");
        values.put("name", "Ada");
        values.put("date", System.currentTimeMillis());
        values.put("type", 2);
        values.put("new", 0);
        values.put("duration", 42);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ZenlavioManager.CALLLOG_URI, values);

        CallRecordActivity record = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        // Idling the main looper lets work the screen queued while loading the log run before the
        // list is counted.
        ShadowLooper.idleMainLooper();
        assertFalse(record.isFinishing());
        ListView list = record.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theAudioCallScreenClosesWhenNoVoiceCallIsLeft() {
        AudioCallActivity call = Robolectric.buildActivity(AudioCallActivity.class).setup().get();
        // No voice call exists in the test, so the screen finishes during setup instead of staying
        // open on an empty call.
        assertTrue(call.isFinishing());
    }

    @Test
    public void theVideoCallScreenClosesWhenNoVideoCallIsLeft() {
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class).setup().get();
        assertTrue(call.isFinishing());
    }
}

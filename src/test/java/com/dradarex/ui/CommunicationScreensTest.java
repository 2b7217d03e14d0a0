/*
 * Opens the contacts screen twice, once without a mode extra and once with KEY_MODE 1, and then
 * the forward screen carrying a text message. Each check counts the pages in the activity's
 * viewPager adapter. The forward screen's count is compared against the first contacts screen
 * built in the same test, so both screens must be created in one run. The @Before step runs before
 * any activity is set up.
 */
package com.dradarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.util2.AppStateHolder;

import com.dradarex.ui.message.TransmitMessageActivity;
import com.syvivel.pnaslibraryapi.PnasSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommunicationScreensTest {

    @Before
    public void signedIn() {
        // as the start screen leaves the program: the SDK started, then signed in
        PnasSDK.getInstance().init(RuntimeEnvironment.getApplication());
        // Runs before each test, so the SDK singleton holds the application before any screen
        // below is created.
        AppStateHolder.getInstance().setRegistered(true);
    }

    @Test
    public void theContactsScreenAndTheForwardScreenShowTheirGroupAndContactPages() {
        // with no mode: the group and contact tabs; startWithMode(1): the contacts page alone
        Intent contacts = new Intent(RuntimeEnvironment.getApplication(), CommunicationActivity.class);
        CommunicationActivity communication = Robolectric.buildActivity(CommunicationActivity.class, contacts).setup().get();
        assertFalse(communication.isFinishing());
        // The default mode is only checked for a lower bound of two pages. Mode 1 is held to
        // exactly one page.
        assertTrue(communication.viewPager.getAdapter().getCount() >= 2);
        Intent single = new Intent(RuntimeEnvironment.getApplication(), CommunicationActivity.class);
        single.putExtra(CommunicationActivity.KEY_MODE, 1);
        assertEquals(1, Robolectric.buildActivity(CommunicationActivity.class, single).setup().get().viewPager.getAdapter().getCount());

        // a text message forwarded from a thread, as the thread's menu hands it on
        Intent forward = new Intent(RuntimeEnvironment.getApplication(), TransmitMessageActivity.class);
        forward.putExtra("key_message_type", 1);
        forward.putExtra("key_message_content", "on my way");
        TransmitMessageActivity transmit = Robolectric.buildActivity(TransmitMessageActivity.class, forward).setup().get();
        assertFalse(transmit.isFinishing());
        // The forward screen is compared to the count read from the default contacts screen rather
        // than to a literal, so both must show the same pages.
        assertEquals(communication.viewPager.getAdapter().getCount(), transmit.viewPager.getAdapter().getCount());
    }
}

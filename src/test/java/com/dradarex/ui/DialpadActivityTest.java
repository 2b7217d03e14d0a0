/*
 * Drives the dialpad by key events only. A digit on the contacts screen opens the dialpad, more
 * digits append to its text, and F3 opens a call-type dialog. Its first item places a call that
 * the unregistered stack refuses with a toast. BACK then finishes the activity before the
 * controller takes it through destruction. Every key goes through press(), which idles
 * RunningStack, so work a key starts has run before the next assertion.
 */
package com.dradarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import app.util2.AppStateHolder;

import com.hytalkpro.my.R;
import com.syvivel.service.RunningStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialpadActivityTest {

    @Before
    public void signedIn() {
        // the service started and bound as the app binds it; the stack itself is not signed in to a server
        RunningStack.start();
        AppStateHolder.getInstance().setRegistered(true);
    }

    /**
     * Dispatches a down event and then an up event, as a physical press does. It then idles
     * RunningStack so work posted by the key handlers finishes before the caller asserts.
     */
    private static void press(Activity screen, int keyCode) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        RunningStack.idle();
    }

    @Test
    public void digitsTypedOnTheDialpadPlaceACallThroughTheServiceAndBackClosesIt() {
        // a digit key on the contacts screen opens the dialpad with that digit
        CommunicationActivity communication = Robolectric.buildActivity(CommunicationActivity.class).setup().get();
        press(communication, KeyEvent.KEYCODE_2);
        // The dialpad is built from the intent the contacts screen recorded as started, so its
        // extras, including the first digit, reach it.
        Intent opened = shadowOf(communication).getNextStartedActivity();
        ActivityController<DialpadActivity> screen = Robolectric.buildActivity(DialpadActivity.class, opened).setup();
        DialpadActivity dialpad = screen.get();
        press(dialpad, KeyEvent.KEYCODE_0);
        press(dialpad, KeyEvent.KEYCODE_0);
        press(dialpad, KeyEvent.KEYCODE_1);
        // The '2' carried over from the contacts screen plus the three presses gives 2001.
        assertEquals("2001", dialpad.dialpadText.getText().toString());

        // F3 takes the number through the service's dialing rules and offers the call types
        press(dialpad, KeyEvent.KEYCODE_F3);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Position 0 picks the first call type in the dialog. Idling afterwards lets the service's
        // answer come back as a toast.
        items.performItemClick(null, 0, 0);
        RunningStack.idle();
        // the stack, signed in to no server, refuses the half-duplex call, and the refusal is shown
        assertEquals(dialpad.getString(R.string.not_regist), ShadowToast.getTextOfLatestToast());

        // BACK closes the dialpad, and the system destroys it with its call record list
        press(dialpad, KeyEvent.KEYCODE_BACK);
        assertTrue(dialpad.isFinishing());
        // BACK only marks the activity as finishing. The controller has to run pause, stop and
        // destroy for it to reach the destroyed state.
        screen.pause().stop().destroy();
        assertTrue(dialpad.isDestroyed());
    }
}

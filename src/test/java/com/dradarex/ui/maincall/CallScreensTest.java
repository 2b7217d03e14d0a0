package com.dradarex.ui.maincall;

import static org.junit.Assert.assertTrue;

import app.util2.AppStateHolder;

import com.syvivel.pnaslibraryapi.PnasSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    @Before
    public void signedIn() {
        // as the start screen leaves the program: the SDK started, then signed in
        PnasSDK.getInstance().init(RuntimeEnvironment.getApplication());
        AppStateHolder.getInstance().setRegistered(true);
    }

    @Test
    public void theAudioCallScreenClosesWhenNoVoiceCallIsLeft() {
        AudioCallActivity call = Robolectric.buildActivity(AudioCallActivity.class).setup().get();
        assertTrue(call.isFinishing());
    }
}

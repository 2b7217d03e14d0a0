/*
 * Checks the text command exchange for remote log control. RemoteLogResponder.command builds a
 * command, handleRequest routes text from a terminal number to a waiting RemoteLogController, and
 * applyLogSettings applies a setting carried in a Bundle. An answer fills the controller only when
 * it comes from the queried terminal, is a state answer, and has nine flags that are each 0 or 1.
 */
package app.remotelog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.settings.PreferencesData;

import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteLogResponderTest {

    /**
     * Matches "101010011" digit by digit, with 1 as true and 0 as false.
     */
    private static final boolean[] FLAGS = {true, false, true, false, true, false, false, true, true};

    private static String answer(String name, String level, String flags) {
        return RemoteLogResponder.command(1, name, level, flags);
    }

    @Test
    public void anAnswerReachesOnlyTheControllerThatAskedThatTerminal() {
        RemoteLogController controller = new RemoteLogController();
        List<String> states = new ArrayList<>();
        controller.setListener((op, state) -> states.add(op + ":" + state));
        try {
            // The listener gets op 0 with state 0 at once, before any answer arrives.
            controller.sendQuery("2001@pnas");
            assertEquals("0:0", states.get(0));

            // Text that is not a command is not consumed, so the result is false.
            assertFalse(RemoteLogResponder.handleRequest(null, "2001", "hello"));
            // another terminal, a short flag list, a flag that is no 0/1: none fills the controller
            assertTrue(RemoteLogResponder.handleRequest(null, "2002", answer("state", "4", "101010011")));
            assertTrue(RemoteLogResponder.handleRequest(null, "2001", answer("state", "4", "1010")));
            assertTrue(RemoteLogResponder.handleRequest(null, "2001", answer("state", "4", "10101001x")));
            assertNull(controller.getLogFlags());
            assertEquals(-1, controller.getLogLevel());
            // an answer to a setting is no answer to the query
            assertTrue(RemoteLogResponder.handleRequest(null, "2001", answer("setok", "4", "101010011")));
            assertNull(controller.getLogFlags());

            // Only this answer meets every condition, so level and flags are set here for the
            // first time.
            assertTrue(RemoteLogResponder.handleRequest(null, "2001", answer("state", "4", "101010011")));
            assertEquals(4, controller.getLogLevel());
            assertArrayEquals(FLAGS, controller.getLogFlags());
            ShadowLooper.idleMainLooper(); // the state reaches the listener on the main thread
            assertEquals("0:1", states.get(states.size() - 1));
        } finally {
            // Released in finally, so this runs even when an assert fails.
            controller.release();
        }
    }

    @Test
    public void aSettingRequestIsAppliedHereOnlyWhenItsFlagsAreWhole() {
        // The level before the test, to show that the short setting changes nothing.
        int level = PnasConfigUtil.getInstance().getLogLevel();
        Bundle bundle = new Bundle();
        bundle.putString("remote_log_operator_udn", "2001");
        // Seven flags fall short of nine, so neither the level nor the flags are applied.
        bundle.putString("remote_log_setting", RemoteLogResponder.command(2, "set", "3", "1111111"));
        RemoteLogResponder.applyLogSettings(bundle);
        assertEquals(level, PnasConfigUtil.getInstance().getLogLevel());
        assertFalse(PreferencesData.getInstance().getBoolean("debug_log_pcm_down"));

        // Nine valid flags, so level 3 and the flags both take effect.
        bundle.putString("remote_log_setting", RemoteLogResponder.command(2, "set", "3", "101010011"));
        RemoteLogResponder.applyLogSettings(bundle);
        assertEquals(3, PnasConfigUtil.getInstance().getLogLevel());
        assertArrayEquals(FLAGS, RemoteLogResponder.currentFlags());
    }
}

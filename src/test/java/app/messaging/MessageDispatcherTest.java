/*
 * Checks that a MessageDispatcher bound to the main looper hands each queued message to its
 * listeners in the order they were added, and stops at the first listener that returns true.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    @Test
    public void firstListenerThatHandlesAMessageStopsTheDispatch() {
        MessageDispatcher dispatcher = new MessageDispatcher();
        List<String> seen = new ArrayList<>();
        dispatcher.addListener(msg -> { seen.add("a" + msg.what); return msg.what == 1; });
        MessageDispatcher.MessageListener second = msg -> { seen.add("b" + msg.what); return true; };
        dispatcher.addListener(second);
        dispatcher.addListener(second);

        dispatcher.sendEmptyMessage(1);
        dispatcher.sendEmptyMessage(2);
        // sendEmptyMessage only queues the messages; neither listener runs until the paused main
        // looper is idled here.
        ShadowLooper.shadowMainLooper().idle();

        assertEquals(Looper.getMainLooper(), dispatcher.getLooper());
        // For message 1, the first listener logs "a1" and returns true, so dispatch stops. For
        // message 2, it logs "a2" and returns false, then the second listener logs "b2" and
        // returns true, so its second registration is never reached.
        assertEquals(List.of("a1", "a2", "b2"), seen);
    }
}

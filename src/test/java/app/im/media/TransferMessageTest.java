/*
 * Has the peer relay a container type 12 message with a null container, and expects the app to
 * answer it with cause 0 rather than fail on the missing body.
 */
package app.im.media;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A transfer message (container type 12) that comes without its optional content. */
@RunWith(RobolectricTestRunner.class)
public class TransferMessageTest {
    private TwoTerminals terminals;

    @After
    public void tearDown() {
        terminals.close();
    }

    @Test
    public void aTransferMessageWithoutContentIsAnswered() throws Exception {
        terminals = new TwoTerminals();
        terminals.peerSends((byte) 12, null);
        assertEquals(0, terminals.appAnswers());
    }
}

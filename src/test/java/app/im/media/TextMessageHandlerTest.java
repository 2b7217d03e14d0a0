/*
 * Sends a text from the app to the peer and another back, then repeats the peer's text to test the
 * duplicate check. Both directions use container type 0xF4, whose body is the text followed by a
 * two-byte postfix. Incoming texts are also collected from the event bus, which is registered
 * after sign-in.
 */
package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;
import com.syvivel.pnaslibraryapi.callback.IncommingMessageCallbackEvent;
import com.syvivel.service.RunningStack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Text messages over PNAS between the signed-in app and a second terminal. */
@RunWith(RobolectricTestRunner.class)
public class TextMessageHandlerTest {
    private TwoTerminals terminals;
    /**
     * Read by the test thread while events add to it from the posting thread.
     */
    private final List<String> incoming = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        terminals.close();
    }

    @Subscribe
    public void onIncoming(IncommingMessageCallbackEvent event) {
        incoming.add(event.getZenlavioMessage().getBody());
    }

    @Test
    public void aTextGoesBothWaysAndARepeatIsStoredOnce() throws Exception {
        terminals = new TwoTerminals();
        EventBus.getDefault().register(this);
        long id = PnasMessageUtil.getInstance().sendTextMessage("hello", "1002", false);
        MessageRequest sent = terminals.peerGets(MessageRequest.class);
        assertEquals("1001", sent.getCallingUid());
        assertEquals(Byte.valueOf((byte) 0xF4), sent.getMessageContainerType());
        byte[] body = sent.getMessageContainer();
        // The last two bytes of the body are the postfix, so only the rest is decoded as the text.
        assertEquals("hello", new String(body, 0, body.length - 2, StandardCharsets.UTF_8));
        RunningStack.await(() -> TwoTerminals.row(id).getStatus() == 200);

        // The text "hi" followed by the postfix bytes 0 and 7.
        byte[] hi = {'h', 'i', 0, 7};
        terminals.peerSends((byte) 0xF4, hi);
        assertEquals(0, terminals.appAnswers());
        ZenlavioMessage received = TwoTerminals.latestFrom("1002");
        assertEquals("hi", received.getBody());
        assertFalse(received.isOutgoing());
        // Sent and received messages share one conversation key, so both land in the same thread.
        assertEquals(TwoTerminals.row(id).getConversationKey(), received.getConversationKey());
        RunningStack.await(() -> incoming.contains("hi"));

        // the same text with the same postfix again: answered, not stored a second time
        terminals.peerSends((byte) 0xF4, hi);
        assertEquals(0, terminals.appAnswers());
        // Two rows, the outgoing "hello" and one "hi": the repeat was answered with cause 0 yet
        // not stored.
        assertEquals(2, PnasMessageUtil.getInstance().getMessages(received.getConversationKey(), 0).size());
    }
}

/*
 * Sends a location from the app and checks the request the peer receives, then has the peer send
 * locations and reads what the app stores and how it answers. Stored rows are read through
 * TwoTerminals. A refused message must leave the last stored location from 1002 unchanged.
 */
package app.im.media;

import static org.junit.Assert.assertEquals;

import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** Location messages over PNAS between the signed-in app and a second terminal. */
@RunWith(RobolectricTestRunner.class)
public class LocationMessageTest {
    private TwoTerminals terminals;

    @After
    public void tearDown() {
        terminals.close();
    }

    @Test
    public void aLocationGoesBothWaysAndAnInvalidOrUnwantedOneIsRefused() throws Exception {
        terminals = new TwoTerminals();
        long id = PnasMessageUtil.getInstance().sendLocationMessage(31.2, 121.5, "Harbour", "Gate 2", "1002", false);
        MessageRequest sent = terminals.peerGets(MessageRequest.class);
        assertEquals(Byte.valueOf((byte) 3), sent.getMessageContainerType());
        // Coordinates are written with six decimals and joined to the name and address by '#', so
        // 31.2 becomes 31.200000.
        assertEquals("31.200000,121.500000#Harbour#Gate 2", new String(sent.getMessageContainer(), StandardCharsets.UTF_8));
        assertEquals(7, TwoTerminals.row(id).getBodyType());

        // An empty part after the last '#' is accepted, and the body is stored exactly as
        // received.
        terminals.peerSends((byte) 3, "22.5,114.05#Depot#".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, terminals.appAnswers());
        assertEquals("22.5,114.05#Depot#", TwoTerminals.latestFrom("1002").getBody());
        assertEquals(7, TwoTerminals.latestFrom("1002").getBodyType());

        terminals.peerSends((byte) 3, "22.5#Depot".getBytes(StandardCharsets.UTF_8));
        // A latitude alone before '#' fails the check, and the app answers 1.
        assertEquals(1, terminals.appAnswers());
        PnasConfigUtil.getInstance().setUseLocationMessage(false);
        terminals.peerSends((byte) 3, "22.6,114.06#Yard#".getBytes(StandardCharsets.UTF_8));
        // With location messages off, even a valid location is answered 114 and not stored, as the
        // body check below shows.
        assertEquals(114, terminals.appAnswers());
        assertEquals("22.5,114.05#Depot#", TwoTerminals.latestFrom("1002").getBody());
    }
}

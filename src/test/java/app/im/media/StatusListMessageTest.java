/*
 * Pushes a status list with one entry to the app, then has the peer send a status message naming
 * that entry's code. It checks that the stored message carries both the code and its description.
 * The push must come first, since the description comes from the list the push defined.
 */
package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syvivel.api.ZenlavioMessage;
import com.syvivel.api.ZenlavioStatusMessage;
import com.syvivel.pnas.message.tlv.msg.ZenlavioConfigUpdateRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioConfigUpdateResponse;
import com.syvivel.pnas.message.tlv.msg.help.StatusMessageConfigurationItemHelp;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** The status list the server pushes, and a status message of another terminal read with it. */
@RunWith(RobolectricTestRunner.class)
public class StatusListMessageTest {
    private TwoTerminals terminals;

    @After
    public void tearDown() {
        terminals.close();
    }

    @Test
    public void thePushedStatusListDescribesAReceivedStatusMessage() throws Exception {
        terminals = new TwoTerminals();
        ZenlavioConfigUpdateRequest update = new ZenlavioConfigUpdateRequest(0);
        update.setSubscriberUID("1001");
        update.addStatusMessage(new StatusMessageConfigurationItemHelp(5, "On patrol"));
        terminals.pnas.push("1001", update);
        ZenlavioConfigUpdateResponse answer = terminals.pnas.await(ZenlavioConfigUpdateResponse.class, 5000);
        assertNotNull(answer);
        assertEquals(Byte.valueOf((byte) 0), answer.getCause());
        // The pushed entry's code 5 is read back as the string "5", so the list holds codes as
        // text.
        List<ZenlavioStatusMessage> list = PnasMessageUtil.getInstance().getDefinedStatusMessageList();
        assertEquals(1, list.size());
        assertEquals("5", list.get(0).getStatusMessageCode());
        assertEquals("On patrol", list.get(0).getStatusMessageDescription());

        // Container type 1 with the ASCII code as its whole body; the stored body joins that code
        // and the listed description with a newline.
        terminals.peerSends((byte) 1, "5".getBytes(StandardCharsets.US_ASCII));
        assertEquals(0, terminals.appAnswers());
        ZenlavioMessage status = TwoTerminals.latestFrom("1002");
        assertEquals(2, status.getBodyType());
        assertEquals("5\nOn patrol", status.getBody());
    }
}

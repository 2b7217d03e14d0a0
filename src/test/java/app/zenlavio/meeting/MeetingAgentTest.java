/*
 * Plays the host terminal against the member with CallTerminals, which runs the stack against a
 * PnasPeer in a temporary folder. peer.send delivers a message as if it came from the network, and
 * peer.next returns the next message of the given type that the terminal sent. The flow is: a
 * meeting CallRequest, the member's CallConnect, the host's CallConnectAck, a wait for a CONFIRMED
 * call, then mute and the MessageRequest it sends.
 */
package app.zenlavio.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.service.CallTerminals;
import com.syvivel.service.PnasPeer;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Meeting control (MeetingAgent) through PnasCallUtil, in a meeting that another terminal hosts. */
@RunWith(RobolectricTestRunner.class)
public class MeetingAgentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CallTerminals terminals;
    private PnasPeer peer;

    @Before
    public void setUp() throws Exception {
        // The terminals keep their files under the rule's temporary folder, which JUnit removes
        // after the test.
        terminals = new CallTerminals(folder.getRoot());
        peer = terminals.peer;
    }

    @After
    public void tearDown() {
        // Closes the terminals so the next test does not share a running stack or peer.
        terminals.close();
    }

    @Test
    public void aMemberMutesItselfInAMeeting() throws Exception {
        // the terminal takes meeting calls
        PnasConfigUtil.getInstance().setMeetingCallEnable(true);
        PnasCallUtil calls = PnasCallUtil.getInstance();
        AudioDescription media = new AudioDescription();
        media.setIpAddressString("127.0.0.1");
        media.setPort((short) 40000);
        media.setNvoc(true);
        CallRequest meeting = new CallRequest(1);
        // Call id 11 ties the request, the member's CallConnect and the ack together. The ack
        // below must carry the same id.
        meeting.setCallId(11);
        // a video meeting (the SDK's call type 16) that the host, 1002, calls the member into
        meeting.setCallType((byte) 40);
        meeting.setCalledNumber("1001");
        meeting.setAudioDescription(media);
        peer.send(meeting);
        // the member joins by itself
        assertEquals(Integer.valueOf(11), peer.next(CallConnect.class).getCallId());
        CallConnectAck ack = new CallConnectAck(2);
        ack.setCallId(11);
        peer.send(ack);
        // Waits until exactly one call is active and it is CONFIRMED, which happens only after the
        // ack. Muting runs only after this point.
        RunningStack.await(() -> calls.getActiveCallsInProgress().length == 1
                && calls.getActiveCallsInProgress()[0].getCallState() == ZenlavioCallSession.InvState.CONFIRMED);

        // muting goes to the meeting as a member prohibition (action 8) for this member
        calls.setMeetingAudioMute(true);
        // isMeetingAudioMute is true right after the set, before anything is read from the peer.
        assertTrue(calls.isMeetingAudioMute());
        String prohibition = peer.next(MessageRequest.class).getMessageContainerString();
        // The XML is passed as the assertion message, so a failure shows what was actually sent.
        assertTrue(prohibition, prohibition.contains("<action>8</action>") && prohibition.contains("<memberudn>1001</memberudn>"));
    }
}

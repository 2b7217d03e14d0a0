/*
 * Plays the far side of an incoming private audio call against the terminal 1001, using the
 * PnasPeer that CallTerminals provides. The peer sends a CallRequest with call id 7 and loopback
 * audio media. It expects an Alerting back and waits for the client's active call to reach EARLY
 * with remote contact 1002. After acceptCall the peer expects a CallConnect for call 7 and answers
 * with a CallConnectAck, which moves the call to CONFIRMED. Last, the peer sends a release, and
 * the active call must vanish without the user hanging up.
 */
package com.syvivel.pnaslibraryapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnas.message.tlv.msg.Alerting;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;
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

/** A private audio call from another terminal, through PnasCallUtil: ringing, accepted, ended by the caller. */
@RunWith(RobolectricTestRunner.class)
public class PnasCallUtilIncomingCallTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CallTerminals terminals;
    private PnasPeer peer;

    @Before
    public void setUp() throws Exception {
        terminals = new CallTerminals(folder.getRoot());
        // Every message of the test goes through this one peer, so its send and next calls carry
        // the whole exchange.
        peer = terminals.peer;
    }

    @After
    public void tearDown() {
        terminals.close();
    }

    @Test
    public void incomingCallRingsIsAcceptedAndEndsWhenTheCallerHangsUp() throws Exception {
        PnasCallUtil calls = PnasCallUtil.getInstance();
        AudioDescription media = new AudioDescription();
        media.setIpAddressString("127.0.0.1");
        // 40000 does not fit in a short, so it is stored as 40000 - 65536 = -25536. Readers
        // recover it with & 0xFFFF.
        media.setPort((short) 40000);
        media.setNvoc(true);
        CallRequest call = new CallRequest(1);
        call.setCallId(7);
        call.setCallType((byte) 1);
        call.setCalledNumber("1001");
        // the user must answer it
        call.setAnswer(true);
        call.setAudioDescription(media);
        // The terminal handles the request asynchronously, so the test waits on messages and
        // states rather than on return values.
        peer.send(call);

        // the app rings with the caller's number, and tells the caller so
        peer.next(Alerting.class);
        RunningStack.await(() -> calls.getActiveVoiceCall() != null
                && calls.getActiveVoiceCall().getCallState() == ZenlavioCallSession.InvState.EARLY);
        ZenlavioCallSession incoming = calls.getActiveVoiceCall();
        assertEquals("1002", incoming.getRemoteContact());
        assertTrue(incoming.isIncoming());

        // acceptCall takes the client's call id, not the 7 the peer chose. A return of 0 means the
        // answer was sent.
        assertEquals(0, calls.acceptCall(incoming.getCallId()));
        CallConnect answer = peer.next(CallConnect.class);
        // The answer keeps the peer's call id 7. The value is boxed so it compares as an Integer
        // against getCallId's result.
        assertEquals(Integer.valueOf(7), answer.getCallId());
        CallConnectAck ack = new CallConnectAck(2);
        ack.setCallId(7);
        peer.send(ack);
        // Accepting alone leaves the call short of CONFIRMED; the state changes only after the
        // peer's CallConnectAck.
        RunningStack.await(() -> calls.getActiveVoiceCall().getCallState() == ZenlavioCallSession.InvState.CONFIRMED);

        CallReleaseRequest hangup = new CallReleaseRequest(3);
        hangup.setCallId(7);
        hangup.setCause((byte) 0);
        peer.send(hangup);
        // The release with cause 0 from the caller clears the active call on its own.
        RunningStack.await(() -> calls.getActiveVoiceCall() == null);
    }
}

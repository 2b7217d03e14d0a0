/*
 * Checks a group call ending from each side. The client's own call, set up by callGroup, is hung
 * up and must leave no session, with the half-duplex machine at CALL_NULL; the peer, invited to
 * that call, then sees it released. Next the peer calls the group itself, the client joins with
 * CallAccept, and the peer's CallReleaseRequest must end the client's session.
 */
package com.syvivel.pnas.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioCallSession.InvState;
import com.syvivel.pnas.message.tlv.msg.CallAccept;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallReleaseResponse;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.statemachine.PnasHalfDuplexCallStateMachine.HalfDuplexCallStates;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The half-duplex (group) call states as the running service drives them: the client's own group
 * call is set up and hung up; then the peer calls the group, the client joins it, and the call
 * ends for the client when the peer, its caller, ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class HalfDuplexCallTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private RegisteredClient client;
    private RegisteredClient.Peer peer;

    @Before
    public void setUp() throws Exception {
        client = new RegisteredClient(folder.getRoot());
        peer = client.peer();
    }

    @After
    public void tearDown() {
        peer.stop();
        client.stop();
    }

    /**
     * A null array and an empty array both count as no session.
     */
    private boolean noCall() {
        ZenlavioCallSession[] sessions = client.pnas.getActiveCallSessions();
        return sessions == null || sessions.length == 0;
    }

    @Test
    public void aGroupCallIsSetUpAndReleasedFromEitherSide() throws Exception {
        client.callGroup();
        // The client's own offer is kept so its audio description can be sent back in the peer's
        // call later.
        CallRequest offer = client.atServer(CallRequest.class);
        ZenlavioCallSession session = client.session();
        // The cast relies on a call of type description 3, as made by callGroup, being a
        // GroupCall.
        PnasHalfDuplexCallStateMachine machine = ((app.call.param.GroupCall) RegisteredClient.call(session)).halfDuplexStateMachine;
        // Asserted without waiting, because callGroup already waited until the floor could be
        // applied.
        assertEquals(InvState.CONFIRMED, session.getCallState());
        assertEquals(HalfDuplexCallStates.CALL_ACTIVE, machine.getCurrentStatus());
        // The peer is a group member and is invited to the client's call; reading that invitation
        // keeps its queue in step.
        peer.next(CallRequest.class);

        assertEquals(0, client.pnas.hangupCall(session.getCallId(), 0));
        assertNotNull(client.atServer(CallReleaseRequest.class));
        RunningStack.await(this::noCall);
        assertEquals(HalfDuplexCallStates.CALL_NULL, machine.getCurrentStatus());
        peer.next(CallReleaseRequest.class);   // the call ends for everyone, its caller left

        // the peer calls the group; the client is invited and joins
        CallRequest call = new CallRequest(20);
        // Call id 77 must be reused by the peer's release below; transaction numbers 20 and 21
        // only need to differ.
        call.setCallId(77);
        call.setCallType((byte) 3);
        call.setGroupNumber(RegisteredClient.GROUP);
        call.setAudioDescription(offer.getAudioDescription());   // the peer offers the codecs the client does
        peer.send(call);
        // The client accepts the group call without any answer step, unlike the private call.
        peer.next(CallAccept.class);
        RunningStack.await(() -> client.session() != null && client.session().getCallState() == InvState.CONFIRMED);
        assertNotNull(client.atServer(CallAccept.class));

        CallReleaseRequest end = new CallReleaseRequest(21);
        end.setCallId(77);
        end.setCause((byte) 0);
        peer.send(end);
        peer.next(CallReleaseResponse.class);
        RunningStack.await(this::noCall);
    }
}

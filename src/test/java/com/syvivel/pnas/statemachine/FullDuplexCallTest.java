/*
 * Exercises both directions of a private call, with the bare peer playing the far end. Outgoing:
 * the client dials with call type description 0, the peer answers the invite with Alerting and
 * then CallConnect, and the test awaits CALL_DELIVERED and then CALL_ACTIVE before hanging up.
 * Incoming: the peer sends its own CallRequest, the client rings and answers, the peer confirms
 * with CallConnectAck, and the peer's release request must end the session. Each wait polls the
 * running service, so the steps keep the order the exchange needs.
 */
package com.syvivel.pnas.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import app.call.param.PrivateCall;

import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioCallSession.InvState;
import com.syvivel.pnas.message.tlv.msg.Alerting;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallReleaseResponse;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.statemachine.PnasFullDuplexCallStateMachine.FullDuplexCallStates;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The full-duplex (private) call states as the running service drives them: the client calls the
 * peer, the peer rings and answers, the client confirms and hangs up; then the peer calls the
 * client, which rings, answers, is confirmed, and is hung up on.
 */
@RunWith(RobolectricTestRunner.class)
public class FullDuplexCallTest {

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

    @Test
    public void aPrivateCallRingsIsAnsweredConfirmedAndHungUp() throws Exception {
        Bundle options = new Bundle();
        options.putInt("opt_call_type_desc", 0);   // voice, full duplex
        assertEquals(0, client.pnas.makeCallWithOptions(RegisteredClient.PEER, false, options));
        CallRequest invite = peer.next(CallRequest.class);
        // The session appears asynchronously after makeCallWithOptions, so it is awaited before
        // its call is looked up.
        RunningStack.await(() -> client.session() != null);
        ZenlavioCallSession session = client.session();
        // The cast relies on a type 0 call being built as a PrivateCall; a ClassCastException here
        // means it was not.
        PnasFullDuplexCallStateMachine machine = ((PrivateCall) RegisteredClient.call(session)).fullDuplexMachine;

        // Replies reuse the invite's transaction identity and call id so the client can match them
        // to its outgoing call.
        Alerting ringing = new Alerting(invite.getTransactionIdentity());
        ringing.setCallId(invite.getCallId());
        peer.send(ringing);
        RunningStack.await(() -> machine.getCurrentStatus() == FullDuplexCallStates.CALL_DELIVERED);

        CallConnect answer = new CallConnect(invite.getTransactionIdentity());
        answer.setCallId(invite.getCallId());
        // Echoing the client's own audio description gives the answer codecs the client offered.
        answer.setAudioDescription(invite.getAudioDescription());
        peer.send(answer);
        // The client's CallConnectAck must be decoded by the server, and one must also reach the
        // peer, before the states are checked.
        assertNotNull(client.atServer(CallConnectAck.class));
        peer.next(CallConnectAck.class);
        RunningStack.await(() -> client.session().getCallState() == InvState.CONFIRMED
                && machine.getCurrentStatus() == FullDuplexCallStates.CALL_ACTIVE);

        assertEquals(0, client.pnas.hangupCall(session.getCallId(), 0));
        assertNotNull(client.atServer(CallReleaseRequest.class));
        // Reading the release here moves the peer's queue past the outgoing call before the
        // incoming one starts.
        peer.next(CallReleaseRequest.class);
        RunningStack.await(this::noCall);
        assertEquals(FullDuplexCallStates.CALL_NULL, machine.getCurrentStatus());

        // the peer calls the client, which rings, answers, and is hung up on
        CallRequest call = new CallRequest(30);
        // Call id 88 ties the incoming call's later CallConnectAck and CallReleaseRequest to it;
        // transaction numbers 30 to 32 only need to differ.
        call.setCallId(88);
        call.setCallType((byte) 1);
        call.setCalledNumber(RegisteredClient.ME);
        call.setAnswer(true);   // answered by hand, as the client's own calls ask
        call.setAudioDescription(invite.getAudioDescription());
        peer.send(call);
        // INCOMING is awaited before the call is fetched, so the machine read next belongs to this
        // new call and not to the one just ended.
        RunningStack.await(() -> client.session() != null && client.session().getCallState() == InvState.INCOMING);
        PnasFullDuplexCallStateMachine incoming = ((PrivateCall) RegisteredClient.call(client.session())).fullDuplexMachine;
        // The client rings without being asked; its Alerting reaches the peer before CALL_RECEIVED
        // is expected.
        peer.next(Alerting.class);
        RunningStack.await(() -> incoming.getCurrentStatus() == FullDuplexCallStates.CALL_RECEIVED);
        // Answering makes the client send CallConnect, which the peer reads before it confirms.
        assertEquals(0, client.pnas.answerCall(client.session().getCallId()));
        peer.next(CallConnect.class);
        CallConnectAck confirmed = new CallConnectAck(31);
        confirmed.setCallId(88);
        peer.send(confirmed);
        RunningStack.await(() -> client.session().getCallState() == InvState.CONFIRMED
                && incoming.getCurrentStatus() == FullDuplexCallStates.CALL_ACTIVE);

        CallReleaseRequest end = new CallReleaseRequest(32);
        end.setCallId(88);
        end.setCause((byte) 0);
        peer.send(end);
        peer.next(CallReleaseResponse.class);
        RunningStack.await(this::noCall);
    }

    /**
     * A null array and an empty array both count as no call.
     */
    private boolean noCall() {
        ZenlavioCallSession[] sessions = client.pnas.getActiveCallSessions();
        return sessions == null || sessions.length == 0;
    }
}

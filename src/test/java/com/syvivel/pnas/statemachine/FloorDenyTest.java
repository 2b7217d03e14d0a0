/*
 * Drives one group call through three floor outcomes while the peer holds the floor, and each step
 * waits until the session, the floor state machine and the media engine's call record agree. The
 * peer takes the floor first. The stub server's floorQueueLimit is then set to 0 so the client's
 * request is refused, and to 1 so it is queued and granted when the peer releases. Last, the
 * client lets the floor go, raises the key and asks again, and the server must see a request, a
 * grant ack and an immediate release.
 */
package com.syvivel.pnas.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syvivel.api.ZenlavioCallSession.FloorStatus;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.FloorGrant;
import com.syvivel.pnas.message.tlv.msg.FloorGrantAck;
import com.syvivel.pnas.message.tlv.msg.FloorInform;
import com.syvivel.pnas.message.tlv.msg.FloorRelease;
import com.syvivel.pnas.message.tlv.msg.FloorRequest;
import com.syvivel.pnas.statemachine.PnasFloorStateMachine.FloorStates;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.RobolectricTestRunner;

/**
 * The branches floor control rests on while another member speaks: a request the server refuses
 * (its queue is full) leaves the client listening with the floor denied; a request it queues waits
 * and is granted when the speaker lets go; and a grant that comes after the PTT key was let up is
 * given back at once.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorDenyTest {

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
        // The peer's transport is connected to the stub server that client.stop() shuts down, so
        // the peer is stopped first.
        peer.stop();
        client.stop();
    }

    @Test
    public void aHeldFloorIsDeniedWhenTheQueueIsFullElseQueuedAndHandedOn() throws Exception {
        client.callGroup();
        int callId = client.session().getCallId();
        // Fetched once and read in every later await, so it must stay the same call's machine for
        // the whole test.
        PnasFloorStateMachine floor = RegisteredClient.call(client.session()).floorStateMachine;
        // the peer is invited into the group call and takes the floor
        int peerCall = peer.next(CallRequest.class).getCallId();
        // The peer uses the call id from its own invitation, which may differ from the client's
        // callId for the same group call.
        FloorRequest talk = new FloorRequest(7);
        talk.setCallId(peerCall);
        peer.send(talk);
        peer.next(FloorGrant.class);
        // the media engine is told who speaks
        RunningStack.await(() -> RegisteredClient.PEER.equals(client.session().getFloorUdn())
                && RegisteredClient.PEER.equals(pjsua.getCall(callId).speakerUdn));

        // The key is down for the deny and queue steps; the last step shows that a grant arriving
        // with the key up is handed straight back.
        client.pnas.setPttKeyStatus(0);
        // With no queue room the server refuses rather than queues. The 0 from applyFloor does not
        // mean granted: the outcome arrives later and is awaited below.
        client.server.floorQueueLimit = 0;
        assertEquals(0, client.pnas.applyFloor(callId));
        // denied: listening, and the media engine told so
        RunningStack.await(() -> client.session().getFloorStatus() == FloorStatus.FLOOR_STATUS_No_Permission
                && floor.getCurrentStatus() == FloorStates.MS_NULL && pjsua.getCall(callId).floorStatus == 3);

        // One slot lets the server queue the client's request behind the peer.
        client.server.floorQueueLimit = 1;
        assertEquals(0, client.pnas.applyFloor(callId));
        RunningStack.await(() -> client.session().getFloorStatus() == FloorStatus.FLOOR_STATUS_Queued
                && floor.getCurrentStatus() == FloorStates.MS_QUEUED);

        FloorRelease done = new FloorRelease(8);
        done.setCallId(peerCall);
        peer.send(done);
        // The peer's release makes the server pass the floor to the queued client, which answers
        // with a grant ack.
        assertNotNull(client.atServer(FloorGrantAck.class));
        RunningStack.await(() -> client.session().getFloorStatus() == FloorStatus.FLOOR_STATUS_Has_Permission
                && floor.getCurrentStatus() == FloorStates.MS_HAS_PERMISSION);
        // The peer is then told the client holds the floor.
        assertEquals(RegisteredClient.ME, peer.next(FloorInform.class).getSubscriberUid());

        // the key goes up while the next request is on its way: the grant is given back
        client.pnas.setPttKeyStatus(1);
        // Releasing first returns the machine to MS_NULL, so the new request starts from idle with
        // the key already up.
        client.pnas.releaseFloor(callId);
        RunningStack.await(() -> floor.getCurrentStatus() == FloorStates.MS_NULL);
        assertEquals(0, client.pnas.applyFloor(callId));
        // All three reach the server: the request, the ack of the grant, and the release the
        // client sends because the key is up.
        assertNotNull(client.atServer(FloorRequest.class));
        assertNotNull(client.atServer(FloorGrantAck.class));
        assertNotNull(client.atServer(FloorRelease.class));
        // No holder left at the server shows the release was accepted, not only sent.
        RunningStack.await(() -> client.server.getFloorHolder(RegisteredClient.GROUP) == null
                && floor.getCurrentStatus() == FloorStates.MS_NULL);
    }
}

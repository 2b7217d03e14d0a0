/*
 * Walks the floor of one group call through a grant and a release. After each step it checks the
 * views that must agree: the messages the stub server decodes, the server's record of the floor
 * holder, the session's floor status with the floor machine's state, and the media engine's call
 * record. The key is set down before applyFloor and up before releaseFloor.
 */
package com.syvivel.pnas.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.syvivel.api.ZenlavioCallSession.FloorStatus;
import com.syvivel.pnas.message.tlv.msg.FloorGrantAck;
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
 * Floor control as the running service drives it: the registered client calls its standby group,
 * asks for the floor while its PTT key is down, is granted it, and lets it go.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorStateMachineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private RegisteredClient client;

    @Before
    public void setUp() throws Exception {
        client = new RegisteredClient(folder.getRoot());
    }

    @After
    public void tearDown() {
        client.stop();
    }

    @Test
    public void theFloorIsRequestedGrantedAndReleased() throws Exception {
        client.callGroup();
        int callId = client.session().getCallId();
        // Read once from the call context, then asserted on directly after each await.
        PnasFloorStateMachine floor = RegisteredClient.call(client.session()).floorStateMachine;

        client.pnas.setPttKeyStatus(0);   // PTT key down
        assertEquals(0, client.pnas.applyFloor(callId));
        assertNotNull(client.atServer(FloorRequest.class));
        // Both messages must reach the server before the holder check, which reads the server's
        // state directly rather than through an await.
        assertNotNull(client.atServer(FloorGrantAck.class));
        assertEquals(RegisteredClient.ME, client.server.getFloorHolder(RegisteredClient.GROUP));
        RunningStack.await(() -> client.session().getFloorStatus() == FloorStatus.FLOOR_STATUS_Has_Permission);
        assertEquals(FloorStates.MS_HAS_PERMISSION, floor.getCurrentStatus());
        // the media engine sends: granted, with this user as the speaker
        assertEquals(1, pjsua.getCall(callId).floorStatus);
        assertEquals(RegisteredClient.ME, pjsua.getCall(callId).speakerUdn);

        client.pnas.setPttKeyStatus(1);   // PTT key up
        // A return of 0 only reports the release as sent; the status change is awaited below.
        assertEquals(0, client.pnas.releaseFloor(callId));
        assertNotNull(client.atServer(FloorRelease.class));
        RunningStack.await(() -> client.session().getFloorStatus() == FloorStatus.FLOOR_STATUS_No_Permission
                && floor.getCurrentStatus() == FloorStates.MS_NULL);
        // The FloorRelease was already decoded at the server and the await has passed, so the
        // holder is expected to be cleared by now.
        assertNull(client.server.getFloorHolder(RegisteredClient.GROUP));
        // the media engine is idle, listening
        assertEquals(5, pjsua.getCall(callId).floorStatus);
    }
}

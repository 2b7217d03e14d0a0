/*
 * Checks that a floor the server withdraws unasked is acknowledged. The client takes the floor in
 * its group call, and the stub server pushes a release to it. The test then waits for the release
 * ack at the server and for the session to show no permission.
 */
package com.syvivel.pnas.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syvivel.api.ZenlavioCallSession.FloorStatus;
import com.syvivel.pnas.message.tlv.msg.FloorGrantAck;
import com.syvivel.pnas.message.tlv.msg.FloorRelease;
import com.syvivel.pnas.message.tlv.msg.FloorReleaseAck;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A floor the server takes back: the client, granted the floor in its standby group, answers the
 * server's release with a release ack and goes back to listening.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorRevokeTest {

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
    public void aFloorTheServerRevokesIsAcknowledged() throws Exception {
        client.callGroup();
        client.pnas.setPttKeyStatus(0);   // PTT key down
        assertEquals(0, client.pnas.applyFloor(client.session().getCallId()));
        // Waiting for the grant ack makes sure the client holds the floor before the revoke is
        // pushed.
        assertNotNull(client.atServer(FloorGrantAck.class));

        FloorRelease revoke = new FloorRelease();
        // The pushed release is keyed by the call object's getAppCallId(), not by the session call
        // id that applyFloor takes, and is sent to the client's own user id.
        revoke.setCallId(RegisteredClient.call(client.session()).getAppCallId());
        client.server.push(RegisteredClient.ME, revoke);
        assertNotNull(client.atServer(FloorReleaseAck.class));
        RunningStack.await(() -> client.session().getFloorStatus() == FloorStatus.FLOOR_STATUS_No_Permission);
    }
}

package com.syvivel.pnaslibraryapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HttpStandInServer;
import stubserver.pnas.PnasStubServer;

/** An emergency call through PnasCallUtil: to the account's emergency group, with the floor. */
@RunWith(RobolectricTestRunner.class)
public class PnasCallUtilEmergencyCallTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PnasStubServer server;
    private HttpStandInServer contacts;

    @Before
    public void setUp() throws Exception {
        contacts = new HttpStandInServer(folder.getRoot());
        int contactsPort = contacts.start();
        server = new PnasStubServer(RunningStack.REALM).addUser("1001", "secret").addUser("1002", "other")
                .addGroup("8000", "1001", "1002").setEmergencyGroup("8000")
                .setPresenceServer("127.0.0.1", contactsPort);
        server.start();
        // The stack starts only after the server is up, because logIn registers against that
        // running server.
        RunningStack.start();
        RunningStack.logIn(server, "1001", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
        contacts.stop();
    }

    @Test
    public void emergencyCallGoesToTheEmergencyGroupWithTheFloor() throws Exception {
        PnasCallUtil calls = PnasCallUtil.getInstance();
        // the user holds the PTT key while the call sets up, else the granted floor goes at once
        calls.setPttKeyStatus(PnasCallUtil.PttKeyStatus.DOWN);
        // A return of 0 is the success result. Any other value fails here, before the server is
        // polled.
        assertEquals(0, calls.makeEmergencyCall(true));
        // await waits up to 5000 ms for the message, and assertNotNull catches a request that
        // never came.
        CallRequest request = server.await(CallRequest.class, 5000);
        assertNotNull(request);
        assertTrue(request.getEmergency());
        assertEquals("8000", request.getGroupNumber());
        // Checks the server's side first (1001 holds the group's floor), then waits for the
        // client's group call to carry the emergency flag.
        RunningStack.await(() -> "1001".equals(server.getFloorHolder("8000")));
        RunningStack.await(() -> calls.getGroupVoiceCall() != null && calls.getGroupVoiceCall().isEmergencyCall());

        // The hangup uses the id the client assigned to the group call, not a server value.
        calls.hangupCall(calls.getGroupVoiceCall().getCallId(), 0);
        assertNotNull(server.await(CallReleaseRequest.class, 5000));
        // The group call slot empties only once the release has gone through.
        RunningStack.await(() -> calls.getGroupVoiceCall() == null);
    }
}

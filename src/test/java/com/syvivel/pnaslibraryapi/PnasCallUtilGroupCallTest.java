package com.syvivel.pnaslibraryapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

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
import org.robolectric.shadows.ShadowSystemClock;

import standin.HttpStandInServer;
import stubserver.pnas.PnasStubServer;

/** A group PTT call through PnasCallUtil: set up with the floor, release the floor, hang up; then a video broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PnasCallUtilGroupCallTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PnasStubServer server;
    private HttpStandInServer contacts;

    @Before
    public void setUp() throws Exception {
        contacts = new HttpStandInServer(folder.getRoot());
        int contactsPort = contacts.start();
        server = new PnasStubServer(RunningStack.REALM).addUser("1001", "secret").addUser("1002", "other")
                .addGroup("8000", "1001", "1002").setPresenceServer("127.0.0.1", contactsPort);
        server.start();
        RunningStack.start();
        RunningStack.logIn(server, "1001", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
        contacts.stop();
    }

    @Test
    public void groupCallTakesAndReleasesTheFloorAndHangsUp() throws Exception {
        PnasCallUtil calls = PnasCallUtil.getInstance();
        // the user holds the PTT key while the call sets up, else the granted floor goes at once
        calls.setPttKeyStatus(PnasCallUtil.PttKeyStatus.DOWN);
        assertEquals(0, calls.makeCallWithOptions("8000", false,
                ZenlavioCallSession.CallTypeDesc.CALLTYPE_VOICE_GROUP, true, false, false, 0));

        // the server accepts the call and grants the floor that the call asked for
        RunningStack.await(() -> "1001".equals(server.getFloorHolder("8000")));
        RunningStack.await(() -> calls.getGroupVoiceCall() != null && calls.getGroupVoiceCall().getFloorStatus()
                == ZenlavioCallSession.FloorStatus.FLOOR_STATUS_Has_Permission);
        assertEquals("8000", calls.getGroupVoiceCall().getGroupCallUdn());
        int callId = calls.getGroupVoiceCall().getCallId();

        calls.setPttKeyStatus(PnasCallUtil.PttKeyStatus.UP);
        calls.releaseFloor(callId);
        RunningStack.await(() -> server.getFloorHolder("8000") == null);

        calls.hangupCall(callId, 0);
        assertNotNull(server.await(CallReleaseRequest.class, 5000));
        RunningStack.await(() -> calls.getGroupVoiceCall() == null);

        // a while later, a video broadcast to the group goes out as type 161 (with voice; 162 is without)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        VideoCalls.giveTheDeviceABackCamera();
        assertEquals(0, calls.makeCallWithOptions("8000", false,
                ZenlavioCallSession.CallTypeDesc.CALLTYPE_VIDEO_BROADCAST, false, false, true, 0));
        assertEquals(161, server.await(CallRequest.class, 5000).getCallType() & 0xFF);
    }
}

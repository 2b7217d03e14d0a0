package com.syvivel.pnaslibraryapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnas.message.tlv.msg.Alerting;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.service.PnasPeer;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import standin.HttpStandInServer;
import stubserver.pnas.PnasStubServer;

/** A video call through PnasCallUtil to another terminal: make, ring, answered with video, hang up. */
@RunWith(RobolectricTestRunner.class)
public class PnasCallUtilVideoCallTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PnasStubServer server;
    private HttpStandInServer contacts;
    private PnasPeer peer;

    @Before
    public void setUp() throws Exception {
        contacts = new HttpStandInServer(folder.getRoot());
        int contactsPort = contacts.start();
        server = new PnasStubServer(RunningStack.REALM).addUser("1001", "secret").addUser("1002", "other")
                .setPresenceServer("127.0.0.1", contactsPort);
        server.start();
        // the device's back camera
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", back);
        RunningStack.start();
        RunningStack.logIn(server, "1001", "secret");
        peer = new PnasPeer("1002", "other", server.getUdpPort());
    }

    @After
    public void tearDown() {
        peer.close();
        server.stop();
        contacts.stop();
    }

    private static ZenlavioCallSession videoCall() {
        for (ZenlavioCallSession call : PnasCallUtil.getInstance().getActiveCallsInProgress()) {
            if (call.isVideoCall()) {
                return call;
            }
        }
        return null;
    }

    @Test
    public void videoCallRingsIsAnsweredWithVideoAndHungUp() throws Exception {
        PnasCallUtil calls = PnasCallUtil.getInstance();
        // as the dialpad's video call item does (CallManager2.makeCall(2, number))
        assertEquals(0, calls.makeCallWithOptions("1002", false,
                ZenlavioCallSession.CallTypeDesc.CALLTYPE_VIDEO, false, false, false, 0));
        CallRequest invite = peer.next(CallRequest.class);
        assertEquals("1001", invite.getCallerNumber());
        // the server offers the callee its media for the video too
        assertNotNull(invite.getVideoDescription());
        RunningStack.await(() -> videoCall() != null);
        ZenlavioCallSession call = videoCall();
        assertEquals("1002", call.getRemoteContact());

        Alerting ringing = new Alerting(1);
        ringing.setCallId(invite.getCallId());
        peer.send(ringing);
        RunningStack.await(() -> videoCall().getCallState() == ZenlavioCallSession.InvState.EARLY);
        CallConnect answer = new CallConnect(2);
        answer.setCallId(invite.getCallId());
        answer.setAudioDescription(invite.getAudioDescription());
        answer.setVideoDescription(invite.getVideoDescription());
        peer.send(answer);
        peer.next(CallConnectAck.class);
        RunningStack.await(() -> videoCall().getCallState() == ZenlavioCallSession.InvState.CONFIRMED);
        // the engine sends the call's video to the media that the answer names (the stack
        // reports the state, then sets the channels up)
        RunningStack.await(() -> pjsua.getCall(call.getCallId()).remoteVideo != null);
        pjsua.CallState engine = pjsua.getCall(call.getCallId());
        assertEquals(invite.getVideoDescription().getPort() & 0xFFFF, engine.remoteVideo.getRemote_rtp_port());
        assertEquals("127.0.0.1", engine.remoteVideo.getRemote_ip().getPtr());

        calls.hangupCall(call.getCallId(), 0);
        assertEquals(invite.getCallId(), peer.next(CallReleaseRequest.class).getCallId());
        RunningStack.await(() -> videoCall() == null);
    }
}

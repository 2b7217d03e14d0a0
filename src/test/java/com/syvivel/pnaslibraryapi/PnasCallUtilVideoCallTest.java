/*
 * Drives an outgoing video call from 1001 to 1002 with the peer from CallTerminals as the far
 * terminal, and checks both the call screen and the media engine. The invite must carry a video
 * description. After the peer's Alerting brings the call to EARLY, a VideoCallActivity is built,
 * and its status text must be visible and read the calling state. The peer answers with the
 * invite's own audio and video descriptions. Once the call is confirmed, the status panel must
 * hide, and pjsua's remote video must point at the invite's port and address. Hanging up must send
 * a CallReleaseRequest with the invite's call id and clear the video call.
 */
package com.syvivel.pnaslibraryapi;

import static com.syvivel.pnaslibraryapi.VideoCalls.videoCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dradarex.ui.maincall.VideoCallActivity;
import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnas.message.tlv.msg.Alerting;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.service.CallTerminals;
import com.syvivel.service.PnasPeer;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A video call through PnasCallUtil to another terminal: make, ring, answered with video, hang up;
 * the call screen shows the call state until the call connects.
 */
@RunWith(RobolectricTestRunner.class)
public class PnasCallUtilVideoCallTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CallTerminals terminals;
    private PnasPeer peer;

    @Before
    public void setUp() throws Exception {
        VideoCalls.giveTheDeviceABackCamera();
        terminals = new CallTerminals(folder.getRoot());
        peer = terminals.peer;
    }

    @After
    public void tearDown() {
        terminals.close();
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
        // The call is looked up through VideoCalls.videoCall rather than the voice call getter.
        RunningStack.await(() -> videoCall() != null);
        ZenlavioCallSession call = videoCall();
        assertEquals("1002", call.getRemoteContact());

        Alerting ringing = new Alerting(1);
        ringing.setCallId(invite.getCallId());
        peer.send(ringing);
        RunningStack.await(() -> videoCall().getCallState() == ZenlavioCallSession.InvState.EARLY);
        // the call screen, as CallManager2.launchVideoCall opens it: its panel names the call state
        VideoCallActivity screen = Robolectric.buildActivity(VideoCallActivity.class).setup().get();
        TextView state = screen.findViewById(R.id.tv_call_status);
        // isShown is true only when the view and all its ancestors are visible and attached.
        assertTrue(state.isShown());
        assertEquals(screen.getString(R.string.call_state_calling), state.getText().toString());
        CallConnect answer = new CallConnect(2);
        answer.setCallId(invite.getCallId());
        answer.setAudioDescription(invite.getAudioDescription());
        // The answer echoes both media descriptions, so the engine's remote video should end up at
        // the invite's own port.
        answer.setVideoDescription(invite.getVideoDescription());
        peer.send(answer);
        peer.next(CallConnectAck.class);
        RunningStack.await(() -> videoCall().getCallState() == ZenlavioCallSession.InvState.CONFIRMED);
        // connected: the screen hides the call-state panel
        RunningStack.await(() -> !state.isShown());
        // the engine sends the call's video to the media that the answer names (the stack
        // reports the state, then sets the channels up)
        RunningStack.await(() -> pjsua.getCall(call.getCallId()).remoteVideo != null);
        // The engine state is read once, after the wait has seen remoteVideo set.
        pjsua.CallState engine = pjsua.getCall(call.getCallId());
        // The wire port is a signed short, so it is masked to 0 to 65535 before comparing it with
        // the engine's RTP port.
        assertEquals(invite.getVideoDescription().getPort() & 0xFFFF, engine.remoteVideo.getRemote_rtp_port());
        assertEquals("127.0.0.1", engine.remoteVideo.getRemote_ip().getPtr());

        calls.hangupCall(call.getCallId(), 0);
        // The release carries the invite's wire id, not the client's call id.
        assertEquals(invite.getCallId(), peer.next(CallReleaseRequest.class).getCallId());
        RunningStack.await(() -> videoCall() == null);
    }
}

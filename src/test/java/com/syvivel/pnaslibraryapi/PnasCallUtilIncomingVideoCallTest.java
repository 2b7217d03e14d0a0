package com.syvivel.pnaslibraryapi;

import static com.syvivel.pnaslibraryapi.VideoCalls.videoCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.call.param.PnasMediaParamWrap;
import app.call.param.VideoParam;
import app.message.adapter.MessageAdapter;

import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnas.message.tlv.msg.Alerting;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;
import com.syvivel.pnas.message.tlv.msg.obj.VideoDescription;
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
import org.robolectric.RobolectricTestRunner;

/**
 * A video call from another terminal, through PnasCallUtil: it rings, the user accepts it, the
 * terminal answers with its own video, and the caller ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PnasCallUtilIncomingVideoCallTest {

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
    public void incomingVideoCallIsAcceptedWithVideoAndEndedByTheCaller() throws Exception {
        PnasCallUtil calls = PnasCallUtil.getInstance();
        // the caller offers audio and video as a terminal of this program does
        AudioDescription audio = new AudioDescription();
        audio.setIpAddressString("127.0.0.1");
        audio.setPort((short) 40000);
        audio.setNvoc(true);
        VideoParam offered = PnasMediaParamWrap.createDefaultVideoParam();
        VideoDescription video = new VideoDescription();
        MessageAdapter.fillVideoDescription(offered, video);
        video.setIpAddressString("127.0.0.1");
        video.setPort((short) 40002);
        // the caller holds its terminal in landscape
        video.setPortrait(false);
        CallRequest call = new CallRequest(1);
        call.setCallId(7);
        // 10: a video call
        call.setCallType((byte) 10);
        call.setCalledNumber("1001");
        call.setAnswer(true);
        call.setAudioDescription(audio);
        call.setVideoDescription(video);
        peer.send(call);

        peer.next(Alerting.class);
        RunningStack.await(() -> videoCall() != null && videoCall().getCallState() == ZenlavioCallSession.InvState.EARLY);
        ZenlavioCallSession incoming = videoCall();
        assertEquals("1002", incoming.getRemoteContact());
        assertTrue(incoming.isIncoming());

        assertEquals(0, calls.acceptCall(incoming.getCallId()));
        CallConnect answer = peer.next(CallConnect.class);
        assertEquals(Integer.valueOf(7), answer.getCallId());
        // the terminal answers with its own video: a media port of its own, beside its audio's
        assertNotNull(answer.getVideoDescription());
        int videoPort = answer.getVideoDescription().getPort() & 0xFFFF;
        assertTrue(videoPort != 0 && videoPort != (answer.getAudioDescription().getPort() & 0xFFFF));
        // and names the orientation agreed, the caller's landscape
        assertFalse(answer.getVideoDescription().getPortrait());
        CallConnectAck ack = new CallConnectAck(2);
        ack.setCallId(7);
        peer.send(ack);
        RunningStack.await(() -> videoCall().getCallState() == ZenlavioCallSession.InvState.CONFIRMED);
        // the engine sends the call's video to the server's media for this call
        RunningStack.await(() -> pjsua.getCall(incoming.getCallId()).remoteVideo != null);
        assertEquals("127.0.0.1", pjsua.getCall(incoming.getCallId()).remoteVideo.getRemote_ip().getPtr());

        CallReleaseRequest hangup = new CallReleaseRequest(3);
        hangup.setCallId(7);
        hangup.setCause((byte) 0);
        peer.send(hangup);
        RunningStack.await(() -> videoCall() == null);
    }
}

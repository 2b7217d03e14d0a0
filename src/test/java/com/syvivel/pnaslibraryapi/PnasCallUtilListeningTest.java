/*
 * Plays a dispatcher starting environment listening on the terminal 1001 through the peer from
 * CallTerminals. The peer sends a CallRequest with call id 9, audio media and no answer flag. It
 * expects the terminal to answer with a CallConnect on its own, with no Alerting and no acceptCall
 * from the test. After the peer's ack, PnasCallUtil must report an audio listen call. After the
 * peer's release, it must report no listen call.
 */
package com.syvivel.pnaslibraryapi;

import static org.junit.Assert.assertEquals;

import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;
import com.syvivel.service.CallTerminals;
import com.syvivel.service.PnasPeer;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Environment listening from another terminal (a dispatcher): answered by the terminal, reported through PnasCallUtil. */
@RunWith(RobolectricTestRunner.class)
public class PnasCallUtilListeningTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CallTerminals terminals;
    private PnasPeer peer;

    @Before
    public void setUp() throws Exception {
        terminals = new CallTerminals(folder.getRoot());
        peer = terminals.peer;
    }

    @After
    public void tearDown() {
        terminals.close();
    }

    @Test
    public void environmentListeningIsAnsweredByItselfAndReportedToTheSdk() throws Exception {
        PnasCallUtil calls = PnasCallUtil.getInstance();
        AudioDescription media = new AudioDescription();
        media.setIpAddressString("127.0.0.1");
        media.setPort((short) 40000);
        media.setNvoc(true);
        CallRequest listen = new CallRequest(1);
        listen.setCallId(9);
        // environment listening (the SDK's call type 5)
        listen.setCallType((byte) 4);
        listen.setCalledNumber("1001");
        listen.setAudioDescription(media);
        // Unlike a private call, the request sets no answer flag, and the test never calls
        // acceptCall.
        peer.send(listen);

        // the terminal answers a listening call without the user
        assertEquals(Integer.valueOf(9), peer.next(CallConnect.class).getCallId());
        CallConnectAck ack = new CallConnectAck(2);
        ack.setCallId(9);
        peer.send(ack);
        // The call counts as a listen call only after the ack has confirmed it.
        RunningStack.await(() -> calls.hasAudioListenCall());

        CallReleaseRequest hangup = new CallReleaseRequest(3);
        hangup.setCallId(9);
        hangup.setCause((byte) 0);
        peer.send(hangup);
        // The wider hasListenCall must turn false once the release arrives, not just the audio
        // variant.
        RunningStack.await(() -> !calls.hasListenCall());
    }
}

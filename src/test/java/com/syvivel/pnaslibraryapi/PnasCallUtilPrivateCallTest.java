/*
 * Drives an outgoing private audio call from 1001 to 1002, with the peer from CallTerminals acting
 * as the far terminal. PnasConfigurator is initialised first so that call events reach the
 * LedController, whose driver is read as a Led370Notifier. The peer takes the CallRequest, rings,
 * and answers by echoing the invite's audio description. The test waits for CONFIRMED and the LED
 * on, hangs up, and expects a CallReleaseRequest with the invite's call id. It then waits for the
 * LED off and for exactly one call log entry and one conversation for 1002.
 */
package com.syvivel.pnaslibraryapi;

import static org.junit.Assert.assertEquals;

import app.util.Led370Notifier;
import app.util.LedController;
import app.util.PnasConfigurator;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A private audio call through PnasCallUtil to another terminal: make, ring, answered, hang up; the
 * call log and the conversations (PnasCallLogUtil, PnasConversationUtil) then hold it. The call
 * LED (LedController, from CallManager2's call events) is on during the call and off after it.
 */
@RunWith(RobolectricTestRunner.class)
public class PnasCallUtilPrivateCallTest {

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
    public void privateCallRingsIsAnsweredAndHungUp() throws Exception {
        PnasCallUtil calls = PnasCallUtil.getInstance();
        // as the splash starts the call layer (CallManager2), which hands call events to the LED
        PnasConfigurator.getInstance().init(RuntimeEnvironment.getApplication());
        // The cast assumes the controller's driver is a Led370Notifier. Its public on field is
        // what the waits below poll.
        Led370Notifier led = (Led370Notifier) LedController.getInstance(RuntimeEnvironment.getApplication()).driver;
        assertEquals(0, calls.makeCallWithOptions("1002", false,
                ZenlavioCallSession.CallTypeDesc.CALLTYPE_FULL_DUPLEX_VOICE, false, false, false, 0));
        // The invite's caller number is the logged-in account, and its call id and audio
        // description are reused in every reply.
        CallRequest invite = peer.next(CallRequest.class);
        assertEquals("1001", invite.getCallerNumber());
        RunningStack.await(() -> calls.getActiveVoiceCall() != null);
        ZenlavioCallSession call = calls.getActiveVoiceCall();
        assertEquals("1002", call.getRemoteContact());

        // the other terminal rings, then answers with its media
        Alerting ringing = new Alerting(1);
        ringing.setCallId(invite.getCallId());
        peer.send(ringing);
        // The peer's Alerting moves the call to EARLY, so the call must exist before this state
        // change can be seen.
        RunningStack.await(() -> calls.getActiveVoiceCall().getCallState() == ZenlavioCallSession.InvState.EARLY);
        CallConnect answer = new CallConnect(2);
        answer.setCallId(invite.getCallId());
        // The answer hands back the invite's own audio description as its media.
        answer.setAudioDescription(invite.getAudioDescription());
        peer.send(answer);
        // The client must send CallConnectAck in reply before CONFIRMED is expected.
        peer.next(CallConnectAck.class);
        RunningStack.await(() -> calls.getActiveVoiceCall().getCallState() == ZenlavioCallSession.InvState.CONFIRMED);
        // The LED turns on from the call events only after the call is connected.
        RunningStack.await(() -> led.on);

        calls.hangupCall(call.getCallId(), 0);
        // The release carries the invite's id, so the client maps its own call id back to the wire
        // id.
        assertEquals(invite.getCallId(), peer.next(CallReleaseRequest.class).getCallId());
        RunningStack.await(() -> calls.getActiveVoiceCall() == null);
        RunningStack.await(() -> !led.on);
        // the call log and the conversations get the call
        RunningStack.await(() -> PnasCallLogUtil.getInstance().getCallLogList("1002").size() == 1);
        RunningStack.await(() -> PnasConversationUtil.getInstance().getConversationList().size() == 1);
        // The single conversation is keyed to the remote number 1002.
        assertEquals("1002", PnasConversationUtil.getInstance().getConversationList().get(0).getRecipientFrom());
    }
}

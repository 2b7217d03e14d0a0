/*
 * Robolectric test that logs account 1001 into a stub server with group 8000 of 1001 and 1002. It
 * places a group voice call with group recording on and the PTT key held, and waits until the
 * floor is granted and the engine's first recorder has a conference port. It then advances the
 * clock five seconds, releases the floor and hangs up. One call log entry for 8000 must follow,
 * carrying one sound record of that number.
 */
package app.callstate.record;

import static org.junit.Assert.assertEquals;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.syvivel.api.ZenlavioCallLog;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnaslibraryapi.PnasCallLogUtil;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import standin.HttpStandInServer;
import stubserver.pnas.PnasStubServer;

/** Call recording (CallRecordHelper): a group call is recorded while the terminal holds the floor. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordTest {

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
    public void groupCallIsRecordedWhileTheTerminalHoldsTheFloor() throws Exception {
        // the account's setting: record group calls
        PnasConfigUtil.getInstance().setGroupVoiceRecord(true);
        PnasCallUtil calls = PnasCallUtil.getInstance();
        // the user holds the PTT key while the call sets up, else the granted floor goes at once
        calls.setPttKeyStatus(PnasCallUtil.PttKeyStatus.DOWN);
        // makeCallWithOptions must return 0; the flags after the call type are passed as they
        // stand.
        assertEquals(0, calls.makeCallWithOptions("8000", false,
                ZenlavioCallSession.CallTypeDesc.CALLTYPE_VOICE_GROUP, true, false, false, 0));
        RunningStack.await(() -> calls.getGroupVoiceCall() != null && calls.getGroupVoiceCall().getFloorStatus()
                == ZenlavioCallSession.FloorStatus.FLOOR_STATUS_Has_Permission);
        // The call id is read only after the wait above has seen a non-null group call.
        int callId = calls.getGroupVoiceCall().getCallId();
        // the engine records (its first recorder has a conference port)
        RunningStack.await(() -> MediaEngineApiUtil.getInStance().getRecorderApi().getRecorderConfPort(0) != -1);

        // five seconds of talk, then the floor goes and the call ends
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // Five seconds of clock time pass first; then the key goes up before the release, and the
        // release is confirmed by the server listing no floor holder before the hang-up.
        calls.setPttKeyStatus(PnasCallUtil.PttKeyStatus.UP);
        calls.releaseFloor(callId);
        RunningStack.await(() -> server.getFloorHolder("8000") == null);
        calls.hangupCall(callId, 0);
        RunningStack.await(() -> calls.getGroupVoiceCall() == null);

        // the recording is kept with the call's log entry
        RunningStack.await(() -> PnasCallLogUtil.getInstance().getCallLogList("8000").size() == 1);
        // Read only after one entry exists; its sound record list is then awaited on its own.
        ZenlavioCallLog log = PnasCallLogUtil.getInstance().getCallLogList("8000").get(0);
        RunningStack.await(() -> PnasCallLogUtil.getInstance().getCallSoundRecord(log).size() == 1);
        assertEquals("8000", PnasCallLogUtil.getInstance().getCallSoundRecord(log).get(0).getCallnumber());
    }
}

package app.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import app.media.PnasService;
import app.timer.InnerTimerTask;
import app.timer.TimerUtil;

import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.HeartbeatResponse;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterComplete;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.pnas.statemachine.PnasRegStateMachine.RegistrationStates;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.service.ZenlavioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.HttpStandInServer;
import stubserver.pnas.PnasStubServer;

/**
 * The rules registration rests on, as the service runs it (login with the server setting pointed
 * at 127.0.0.1, the register agent's state machine against the loopback PNAS stand-in): a server
 * that stays silent (the register timer, the fallback, the network check that registers again)
 * and the heartbeat deadline (renewed by the server's heartbeat, a re-login when it passes). Login
 * and a refused password are tested through the SDK (PnasUserUtilTest, PnasUserUtilRefusalTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAgentTest {

    /**
     * The same realm is given to the stub server and to the client's HA domain below.
     */
    private static final String REALM = "pnas.test";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PnasStubServer server;
    private HttpStandInServer presence;
    private ZenlavioService service;
    private PnasService pnas;
    private RegisterAgent agent;

    @Before
    public void setUp() throws Exception {
        // the app ends its process when its service stops; each test starts as a new process would
        TimerUtil.instance = null;
        // Clearing both singletons means no instance from an earlier test is reused by the service
        // built below.
        PnasService.instance = null;
        presence = new HttpStandInServer(folder.getRoot());
        server = new PnasStubServer(REALM).addUser("1001", "secret").setPresenceServer("127.0.0.1", presence.start());
        server.start();
        // the account's domain, which the register digest is computed over
        PnasConfigUtil.getInstance().setHADomain(REALM);
        // Built only after the servers are up and the domain is set; pnas and agent are taken from
        // this service, so the tests see its own instances.
        service = Robolectric.buildService(ZenlavioService.class).create().get();
        pnas = service.pnasService;
        agent = pnas.getDmsAgent();
    }

    @After
    public void tearDown() {
        // The stack is stopped before the service's common part and log helpers, and the servers
        // stop last, after the client is done with them.
        pnas.stopStackBusiness(service);
        service.destroyCommonPart();
        service.logcatManager.stopService();
        service.logCollector.stop();
        server.stop();
        presence.stop();
    }

    /**
     * Checks up to 500 times, 10 ms apart with the main looper idled in between, so about five
     * seconds. It returns the last check instead of failing, so callers assert on the result.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    /** The next message of this type that the server decodes, the main thread running meanwhile. */
    private <T extends TLVMsg> T atServer(Class<T> type) throws InterruptedException {
        // Each round waits briefly on the server's queue and then runs the main looper so the
        // client can go on sending; the result is null after 500 empty rounds.
        for (int i = 0; i < 500; i++) {
            T msg = server.await(type, 10);
            if (msg != null) {
                return msg;
            }
            ShadowLooper.idleMainLooper();
        }
        return null;
    }

    private void login(String password) {
        // loginWithPassword must return 0; the server address is the stub's KCP port on loopback.
        assertEquals(0, pnas.loginWithPassword(0, "1001", password, "127.0.0.1:" + server.getKcpPort(), null, false));
    }

    private int state() {
        return agent.registerHelper.getCurrentState();
    }

    /**
     * True only when the profile's unregister cause matches, the machine is back at MS_NULL and
     * the agent no longer reports registered; a null profile state gives false.
     */
    private boolean unregisteredWith(int cause) {
        return pnas.profileState != null && pnas.profileState.getUnregCause() == cause
                && state() == RegistrationStates.MS_NULL && !agent.isRegistered();
    }

    /** The in-process timer of this label, which must be running. */
    private static InnerTimerTask timer(int label) {
        // Looks the label up in TimerUtil's map of running tasks; the assert fails the test
        // instead of returning null.
        InnerTimerTask task = TimerUtil.getInstance().timers.get(label);
        assertNotNull("timer " + label + " is not running", task);
        return task;
    }

    /**
     * The live alarm of this TimerUtil label, as the AlarmManager that TimerUtil uses holds it:
     * the latest one, as each new PendingIntent of a label (FLAG_CANCEL_CURRENT) voids the ones
     * before it, which this AlarmManager stand-in still lists.
     */
    private static ScheduledAlarm alarm(int label) {
        // Null when no alarm carries this label, as before registration arms label 17. Intents
        // without a label extra read as -1, so they never match a real label.
        ScheduledAlarm live = null;
        for (ScheduledAlarm alarm : shadowOf(TimerUtil.getInstance().alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("label", -1) == label
                    && (live == null || alarm.triggerAtTime > live.triggerAtTime)) {
                live = alarm;
            }
        }
        return live;
    }

    /**
     * A silent server: the register timer (T_8001) runs out, the machine falls back unregistered
     * with the timeout cause, and the network check registers again once the server answers.
     */
    @Test
    public void aSilentServerTimesOutAndTheNetworkCheckRegistersAgain() throws Exception {
        // With the server silent, the register request still arrives but is never answered, so the
        // machine waits in MS_REGISTERED_INIT.
        server.silent = true;
        login("secret");
        assertNotNull(atServer(ZenlavioRegisterRequest.class));
        assertTrue(waitFor(() -> state() == RegistrationStates.MS_REGISTERED_INIT));
        // Running the task directly stands in for its expiry; the machine must then report
        // unregister cause 8197.
        timer(1).run();   // its 5 s are up now
        assertTrue(waitFor(() -> unregisteredWith(8197)));

        server.silent = false;
        // Running the network check by hand while the server answers must bring both the client
        // and the server to registered.
        timer(25).run();  // the 20 s network check
        assertTrue(waitFor(agent::isRegistered));
        assertTrue(server.isRegistered("1001"));
    }

    /**
     * The server's status heartbeat is answered and pushes the 90 s heartbeat deadline forward;
     * when the deadline passes without one, the client drops to unregistered and logs in again.
     */
    @Test
    public void aHeartbeatRenewsTheDeadlineAndAMissedOneRegistersAgain() throws Exception {
        login("secret");
        assertTrue(waitFor(agent::isRegistered));
        // Label 17 is the heartbeat deadline; its first trigger time is kept so the renewal can be
        // measured.
        assertTrue(waitFor(() -> alarm(17) != null));  // armed once registered
        ScheduledAlarm first = alarm(17);

        // The clock moves 30 s before the heartbeat, so a renewed 90 s deadline lands exactly
        // 30000 ms after the first. For example, a first deadline at T+90 s is renewed to T+30+90
        // s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        assertTrue(server.sendHeartbeat("1001"));
        assertNotNull(atServer(HeartbeatResponse.class));
        assertTrue(waitFor(() -> alarm(17) != null && alarm(17).triggerAtTime == first.triggerAtTime + 30000));

        // Emptying the queue means the next two waits see only messages caused by firing the
        // alarm, not those of the first login.
        server.received.clear();
        // Sending the PendingIntent fires the deadline by hand; a new register request and
        // completion must follow.
        alarm(17).operation.send();
        assertNotNull(atServer(ZenlavioRegisterRequest.class));
        assertNotNull(atServer(ZenlavioRegisterComplete.class));
        assertTrue(waitFor(agent::isRegistered));
        assertTrue(server.isRegistered("1001"));
    }
}

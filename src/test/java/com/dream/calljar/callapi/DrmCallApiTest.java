/*
 * Tests the call library's route to the radio's call service. The first test binds a CallService
 * that offers only an IDrmCallApi and initializes the SDK on a context wrapper that returns itself
 * as application context. It then builds a call manager by class name through ProxyFactory and
 * checks the connection event, the priority answers and the PTT requests the service receives. The
 * second test drives DrmCallListenerStub through its binder interface, with no service involved,
 * and checks that alarm events reach a listener once, on the main thread, with their texts.
 */
package com.dream.calljar.callapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;

import com.dream.api.infc.CallManager;
import com.dream.api.infc.CallManagerListener;
import com.dream.api.manager.SDKManager;
import com.dream.api.utils.ProxyFactory;
import com.dream.call.service.IDrmCallManagerService;
import com.dream.callapi.IDrmCallSrvApi;
import com.dream.callapi.IPocCallSrvApiEx;
import com.dream.calljar.bean.EmgAlarm;
import com.dream.calljar.bean.IDmrCEmgAlarm;
import com.dream.calljar.listener.DrmCallListenerStub;
import com.dream.calljar.listener.IDrmCallListener;
import com.dream.calljar.listener.IEmgAlarmListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The call library on a PDC550 radio: CallManagerImpl_PDC550 binds the radio's call service through
 * DrmCallApi, and the service's events reach the library's listeners on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DrmCallApiTest {
    private final List<String> seen = new ArrayList<>();

    /** The radio's call service. */
    static class CallService extends IDrmCallManagerService.Stub {
        /**
         * Set when the library registers through addListener; the tests here do not call it.
         */
        IDrmCallListener listener;
        /**
         * An ordered log of the PTT and status requests the library sends, compared in full by the
         * first test.
         */
        final List<String> requests = new ArrayList<>();
        final IDrmCallApi api = new IDrmCallApi.Stub() {
            @Override public void addListener(IDrmCallListener l, String pkg) { listener = l; }
            @Override public void removeListener(IDrmCallListener l) { listener = null; }
            @Override public boolean disableNbPtt(int p, String pkg) { requests.add("disable " + p); return true; }
            @Override public boolean enableNbPtt(int p, String pkg) { requests.add("enable " + p); return true; }
            // Both priority checks allow p of 2 or more.
            @Override public boolean isPocAllowedAcceptCall(int p) { return p >= 2; }
            @Override public boolean isPocAllowedInitiateCall(int p) { return p >= 2; }
            @Override public void notifyPocCallStatus(String flag, int p, boolean end) { requests.add(flag + " " + p + " " + end); }
            @Override public void notifyPocActivityStatus(boolean active) { }
            // Both emergency checks simply echo the emg flag.
            @Override public boolean isAllowedPocHandleIncomingCall(boolean emg) { return emg; }
            @Override public boolean isAllowedPocSetupCall(boolean emg) { return emg; }
            @Override public void notifyPocCallStatusByEmg(String flag, boolean emg, boolean end) { }
        };

        /**
         * Only the IDrmCallApi is offered; the other two getters return null.
         */
        @Override public IDrmCallSrvApi getDreamCallApi() { return null; }
        @Override public IPocCallSrvApiEx getPocCallApiEx() { return null; }
        @Override public IDrmCallApi getDrmCallApi() { return api; }
    }

    @Test
    public void pdc550CallManagerConnectsToTheCallServiceAndAsksIt() throws Exception {
        CallService service = new CallService();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.dream.call", "CallService"), service);
        // This wrapper serves no extra system services and clears no SDK statics; it only returns
        // itself as the application context.
        SDKManager.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
        // The call manager is looked up by its full class name and wrapped in the ProxyFactory
        // proxy.
        CallManager calls = ProxyFactory.newInstance().getProxyManager(
                "com.dream.api.manager.call.CallManagerImpl_PDC550", CallManager.class);
        calls.addCallManagerListener(new Connection(seen));
        // Lets the bind complete so the connection callback reaches the listener before the calls
        // below.
        ShadowLooper.shadowMainLooper().idle();

        // Connecting is expected to send "disable 9" to the service, and disconnecting "enable 9",
        // in that order.
        calls.notifyPocConnected();
        boolean emergencyAllowed = calls.isPocAllowedInitiateCall(1);
        boolean normalAllowed = calls.isPocAllowedInitiateCall(3);
        calls.notifyPocDisconnected();

        // Disconnecting is expected to add nothing to seen; the only entry is the connection event
        // delivered during idle.
        assertEquals(List.of("connected true"), seen);
        assertTrue(emergencyAllowed);
        assertFalse(normalAllowed);
        assertEquals(List.of("disable 9", "enable 9"), service.requests);
    }

    @Test
    public void emergencyAlarmsReachTheListenersOnceOnTheMainThreadWithTheirTexts() throws Exception {
        DrmCallListenerStub stub = new DrmCallListenerStub();
        List<EmgAlarm> alarms = new ArrayList<>();
        IEmgAlarmListener listener = new IEmgAlarmListener() {
            @Override public void onAddReceiveEmgAlarm(EmgAlarm alarm) { alarms.add(alarm); }
            @Override public void onRemoveReceiveEmgAlarm(EmgAlarm alarm) { }
            @Override public void onUpdataExistReceiveEmgAlarm(EmgAlarm alarm) { }
            @Override public void onAddOutgoingEmgAlarm(EmgAlarm alarm) { alarms.add(alarm); }
            @Override public void onUpdataOutgoingEmgAlarm(EmgAlarm alarm) { }
            @Override public void onRemoveOutgoingEmgAlarm(EmgAlarm alarm) { }
        };
        // The same listener is added twice; the two alarms below yield two entries, not four, so a
        // second add of the same listener has no effect.
        stub.addEmgAlarmListener(listener);
        stub.addEmgAlarmListener(listener);
        IDmrCEmgAlarm failed = new IDmrCEmgAlarm("2001", "Team", "1001", "Me", "c1");
        failed.setAlarmStatus(IDmrCEmgAlarm.Status.ALARM_TX_FAIL);
        failed.setAlarmFailSource(IDmrCEmgAlarm.Status.SOURCE_LOW_BATTERY);
        IDmrCEmgAlarm sending = new IDmrCEmgAlarm("2001", "Team", "1001", "Me", "c2");
        sending.setOutgoingAlarm(true);
        sending.setAlarmStatus(IDmrCEmgAlarm.Status.ALARM_TX_START);

        // asInterface on an in-process stub returns the stub itself, so these calls reach it
        // directly rather than through a parcel.
        IDrmCallListener.Stub.asInterface(stub).emgalarm_onAddReceiveEmgAlarm(failed);
        IDrmCallListener.Stub.asInterface(stub).emgalarm_onAddOutgoingEmgAlarm(sending);
        // Nothing has arrived yet, because the stub posts each event to the main looper instead of
        // calling the listener at once.
        assertTrue(alarms.isEmpty());
        ShadowLooper.shadowMainLooper().idle();

        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2, alarms.size());
        // The status and fail source strings are looked up through the context given to these
        // getters.
        assertEquals("Emergency alarm failed", alarms.get(0).getAlarmStatusStr(context));
        assertEquals("Low battery", alarms.get(0).getAlarmFailSourceStr(context));
        assertFalse(alarms.get(0).isOutgoingAlarmSending());
        assertTrue(alarms.get(1).isOutgoingAlarmSending());
        // An alarm without a fail source gives an empty string.
        assertEquals("", alarms.get(1).getAlarmFailSourceStr(context));
    }

    /**
     * Records only the connection callbacks; every other CallManagerListener event is ignored.
     */
    static class Connection implements CallManagerListener {
        private final List<String> seen;

        Connection(List<String> seen) {
            this.seen = seen;
        }

        @Override public void onApiConnected(boolean connected) { seen.add("connected " + connected); }
        @Override public void onApiDisconnected() { seen.add("disconnected"); }
        @Override public void onNbOrPhoneCallEnter(boolean nb, boolean phone) { }
        @Override public void onNbAndPhoneCallEnd() { }
        @Override public void endAllPocCall() { }
        @Override public void releaseEnvironmentCall(int callType) { }
        @Override public void unsolNbCallStatus(int status) { }
        @Override public void unsolPocCallStatus(int status) { }
        @Override public void onPhoneCallEnter() { }
        @Override public void recordOrVideoRelease() { }
        @Override public void onPhoneCallEnd() { }
    }
}

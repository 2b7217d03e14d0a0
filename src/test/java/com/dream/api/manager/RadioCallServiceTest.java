/*
 * Binds a CallService binder as the radio's call service through Robolectric's bindService shadow,
 * then initializes the SDK on a fresh RadioDevice. The service answers priority questions through
 * two AIDL stubs and keeps the listener the SDK registers with it, so the test can press PTT by
 * calling that listener. One list collects both the call manager's connection event and the side
 * key events, which checks their order. The looper must be idled after binding, because the
 * listener is only set once the connection has been delivered.
 */
package com.dream.api.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.dream.api.bean.GroupBean;
import com.dream.api.infc.CallManager;
import com.dream.api.infc.CallManagerListener;
import com.dream.call.service.IDrmCallManagerService;
import com.dream.callapi.IDrmCallSrvApi;
import com.dream.callapi.IPocCallSrvApiEx;
import com.dream.callapi.IPocCallSrvListener;
import com.dream.callapi.poc.ResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The radio's call service bound by DrmCallApi: CallManagerImpl_NB reports the connection, asks it
 * whether a push-to-talk call may start, and hands its PTT key to the side key listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioCallServiceTest {
    /**
     * Shared by the side key listener and the Recorder, so the equality check covers the order
     * across both sources.
     */
    private final List<String> seen = new ArrayList<>();

    /** The device's call service, as the radio runs it. */
    public static class CallService extends IDrmCallManagerService.Stub {
        /**
         * Set by addDreamCallSrvListener and cleared by removeDreamCallSrvListener; it stays null
         * until the bound connection has been handled on the main looper.
         */
        public IPocCallSrvListener listener;
        /**
         * Hold the last values the SDK passed through setRegisterStatus and setPocContactName;
         * each stays null until that call arrives.
         */
        public Boolean registered;
        public String contactName;
        /**
         * The priority a call must strictly exceed to be allowed: with 1, any value from 2 up is
         * allowed and 1 or below is refused.
         */
        int deviceCallPriority = 1;
        /**
         * The number reported back with a refusal; the test expects getNum() to return it.
         */
        String deviceCallNumber = "1002";

        /**
         * Answers the IDrmCallSrvApi questions: unconditional checks return true, and the priority
         * checks use the same strict comparison as answer().
         */
        final IDrmCallSrvApi api = new IDrmCallSrvApi.Stub() {
            @Override public boolean isAllowedInitiateCall() { return true; }
            @Override public boolean isAllowedInitiateCallWithPriority(int p) { return p > deviceCallPriority; }
            @Override public boolean isAllowedAcceptCall() { return true; }
            @Override public boolean isAllowedAcceptCallWithPriority(int p) { return p > deviceCallPriority; }
            @Override public void interceptPtt() { }
            @Override public void cancelInterceptPtt() { }
            @Override public boolean isAllowedAcceptCallBaseonNetworkPriority(boolean e) { return true; }
            @Override public void setVoipState(boolean running, boolean e) { }
            @Override public void setVoipStateWithPriority(boolean running, int p) { }
            @Override public int getNBRssi() { return 0; }
            @Override public void setRegisterStatus(boolean status) { registered = status; }
            @Override public void setPocContactName(String name) { contactName = name; }
            @Override public boolean getVoipState() { return false; }
        };

        /**
         * The extended API is where the SDK registers its listener; getPhoneSdkVersion reports 2
         * to it.
         */
        final IPocCallSrvApiEx apiEx = new IPocCallSrvApiEx.Stub() {
            @Override public void setCallLibVersionInfo(int version, String date) { }
            @Override public void addDreamCallSrvListener(IPocCallSrvListener l, int type, String pkg) { listener = l; }
            @Override public void removeDreamCallSrvListener(IPocCallSrvListener l) { listener = null; }
            @Override public int getPhoneSdkVersion() { return 2; }
            @Override public void setVoipStateWithPriority(boolean running, int p, int callType) { }
            @Override public void setPocCallingContact(String number, String uriName, int callType) { }
            @Override public ResultInfo isAllowedAcceptCallForCallNum(int p) { return answer(p); }
            @Override public ResultInfo isAllowedInitiateCallForCallNum(int p) { return answer(p); }

            // Builds the reply for both number-based checks: p = 2 gives (true, ""), while p = 1
            // gives (false, "1002"), so a refusal names the number that holds the radio.
            private ResultInfo answer(int p) {
                boolean allowed = p > deviceCallPriority;
                return new ResultInfo(allowed, allowed ? "" : deviceCallNumber);
            }
        };

        @Override
        public IDrmCallSrvApi getDreamCallApi() {
            return api;
        }

        @Override
        public IPocCallSrvApiEx getPocCallApiEx() {
            return apiEx;
        }

        /**
         * No IDrmCallApi is offered; the listener and answers this test checks come through the
         * two APIs above.
         */
        @Override
        public com.dream.calljar.callapi.IDrmCallApi getDrmCallApi() {
            return null;
        }
    }

    @Test
    public void callServiceConnectsAnswersWhetherACallMayStartAndSendsItsPttKeyToTheApp() throws Exception {
        CallService service = new CallService();
        // Any bindService call for this component now receives this binder, without a real service
        // process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.dream.call", "CallService"), service);
        // Must be built before SDKManager.init, because its constructor clears the SDK's static
        // managers from earlier tests.
        RadioDevice device = new RadioDevice();
        SDKManager.init(device);
        // Registered before PTT is pressed, so both key events are caught.
        SDKManager.getCommonManager().getSideKeyManager().addSideKeyListener((key, op) -> seen.add("key " + key + ":" + op));

        CallManager calls = SDKManager.getCallManager();
        calls.addCallManagerListener(new Recorder(seen));
        // Delivers the service connection; without this idle, service.listener would still be null
        // on the next line.
        ShadowLooper.shadowMainLooper().idle();
        // PTT down and up are expected as key 1001 with operations 0 and 1.
        service.listener.onPtt(true);
        service.listener.onPtt(false);
        // The key events are posted to the main thread, so they only reach the list after this
        // idle.
        ShadowLooper.shadowMainLooper().idle();

        // "connected true" comes first because it arrived during the earlier idle, before PTT was
        // pressed.
        assertEquals(List.of("connected true", "key 1001:0", "key 1001:1"), seen);
        // an emergency call (1) outranks the radio's call, a normal one (3) does not
        assertTrue(calls.isPocAllowedInitiateCall(1));
        GroupBean normal = calls.isAllowedInitiateCallForGroupInfo(3);
        assertFalse(normal.isAllowed());
        assertEquals("1002", normal.getNum());
        // A value of 7 is refused as well.
        assertFalse(calls.isPocAllowedInitiateCall(7));
    }

    /**
     * Turns each CallManagerListener callback into a text entry, so any callback other than the
     * connection would show up in seen and break the expected list.
     */
    static class Recorder implements CallManagerListener {
        private final List<String> seen;

        Recorder(List<String> seen) {
            this.seen = seen;
        }

        @Override public void onApiConnected(boolean connected) { seen.add("connected " + connected); }
        @Override public void onApiDisconnected() { seen.add("disconnected"); }
        @Override public void onNbOrPhoneCallEnter(boolean nb, boolean phone) { seen.add("enter"); }
        @Override public void onNbAndPhoneCallEnd() { seen.add("end"); }
        @Override public void endAllPocCall() { seen.add("endAll"); }
        @Override public void releaseEnvironmentCall(int callType) { seen.add("release"); }
        @Override public void unsolNbCallStatus(int status) { seen.add("nb " + status); }
        @Override public void unsolPocCallStatus(int status) { seen.add("poc " + status); }
        @Override public void onPhoneCallEnter() { seen.add("phone"); }
        @Override public void recordOrVideoRelease() { seen.add("record"); }
        @Override public void onPhoneCallEnd() { seen.add("phoneEnd"); }
    }
}

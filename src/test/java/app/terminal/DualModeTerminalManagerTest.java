/*
 * Simulates a dual-mode terminal in the same way as the commercial test: model, device services
 * and a bound RadioCallServiceTest.CallService. The test drives the radio listener's PTT, extra
 * top key and channel callbacks and checks the agent callbacks they produce. It then checks the
 * reverse direction: registration status and standby group set on the agent must reach the radio
 * service's fields.
 */
package app.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.dream.DreamInterfaceManager;
import android.dsp.proxy.DspManager;

import com.dream.api.manager.RadioCallServiceTest;
import com.syvivel.service.ZenlavioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * On a dual-mode (radio and PoC) terminal, the adapter picks the dual-mode manager, which takes
 * the keys that the radio's call service reports through the device SDK and tells the radio the
 * PoC side's state.
 */
@RunWith(RobolectricTestRunner.class)
public class DualModeTerminalManagerTest {
    private final List<String> seen = new ArrayList<>();

    @Test
    public void theRadiosKeysBecomeTheAppsActionsAndTheRadioLearnsThePocState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The model is set in both Build and the system properties, as in the commercial test.
        ShadowBuild.setModel("PDC760");
        ShadowSystemProperties.override("ro.product.model", "PDC760");
        ShadowContextImpl device = Shadow.extract(app.getBaseContext());
        device.setSystemService("dsp_service", new DspManager());
        device.setSystemService("dream_interface_service", new DreamInterfaceManager());
        RadioCallServiceTest.CallService radio = new RadioCallServiceTest.CallService();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.dream.call", "CallService"), radio);

        TerminalAdapterAgent agent = new TerminalAdapterAgent() {
            @Override
            public void onPttDown() {
                seen.add("ptt down");
            }

            @Override
            public void onPttUp() {
                seen.add("ptt up");
            }

            @Override
            public int makeEmergencyCall() {
                seen.add("emergency");
                return 0;
            }

            @Override
            public void onChannelButtonChanged(boolean up) {
                seen.add("channel " + (up ? "up" : "down"));
            }
        };
        agent.init(Robolectric.buildService(ZenlavioService.class).get(), null);
        // This model leads the adapter to the dual-mode manager.
        assertTrue(agent.getTerminal() instanceof DualModeTerminalManager);
        ShadowLooper.idleMainLooper();

        radio.listener.onPtt(true);
        radio.listener.onPtt(false);
        // State 2 on this key makes one emergency call, and state 0 on the same key makes none, as
        // the expected list shows.
        radio.listener.onExtraTopButton(2, 94);   // the top SOS key held
        radio.listener.onExtraTopButton(0, 94);   // and pressed short: no call
        radio.listener.onChannelButtonChanged(false);
        // Callbacks arrive through the main looper, so it is drained before checking.
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("ptt down", "ptt up", "emergency", "channel down"), seen);

        // the radio learns the PoC side's registration and standby group
        assertEquals(Boolean.FALSE, radio.registered);
        // Each setter is forwarded to the bound radio service.
        agent.setRegisterStatus(true);
        agent.setStandbyGroup("Fire");
        assertEquals(Boolean.TRUE, radio.registered);
        assertEquals("Fire", radio.contactName);
    }
}

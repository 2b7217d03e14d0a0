/*
 * Simulates a commercial radio terminal. The model is set in Build and in the system properties,
 * the device services are registered, and a RadioCallServiceTest.CallService is bound under the
 * radio call component. The test then drives that service's listener and checks which
 * TerminalAdapterAgent callbacks the chosen manager makes. It advances the main looper's clock so
 * that the top key's hold timeout can either fire or be cancelled.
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * On a commercial radio terminal, the adapter picks the commercial manager: the PTT key talks, the
 * top key held past its timeout calls for help, a short top key press does not.
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialTerminalManagerTest {
    private final List<String> seen = new ArrayList<>();

    @Test
    public void thePttKeyTalksAndTheTopKeyHeldPastItsTimeoutCallsForHelpAShortPressDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The model is set in both places, so the choice of manager holds whichever one the
        // adapter reads.
        ShadowBuild.setModel("PNC380");
        ShadowSystemProperties.override("ro.product.model", "PNC380");
        ShadowContextImpl device = Shadow.extract(app.getBaseContext());
        device.setSystemService("dsp_service", new DspManager());
        device.setSystemService("dream_interface_service", new DreamInterfaceManager());
        RadioCallServiceTest.CallService radio = new RadioCallServiceTest.CallService();
        // Binding to this component yields the test radio, whose listener field the manager fills.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.dream.call", "CallService"), radio);

        // Each callback only logs, so the expected list records both the order and the count of
        // calls.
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
        };
        agent.init(Robolectric.buildService(ZenlavioService.class).get(), null);
        assertTrue(agent.getTerminal() instanceof CommercialTerminalManager);
        // Lets the posted bind and setup run, so radio.listener is set before use.
        ShadowLooper.idleMainLooper();

        radio.listener.onPtt(true);
        radio.listener.onPtt(false);
        radio.listener.onTopButton(1);   // pressed
        // Released before the timeout, so the pending help call is dropped and the first 1300 ms
        // pass with no emergency.
        radio.listener.onTopButton(3);   // released before the timeout
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1300));
        radio.listener.onTopButton(1);   // pressed and held
        // Held through 1300 ms, which passes the timeout, so the emergency fires exactly once.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1300));

        assertEquals(List.of("ptt down", "ptt up", "emergency"), seen);
    }
}

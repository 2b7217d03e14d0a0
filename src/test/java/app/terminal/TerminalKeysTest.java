/*
 * Tests that the terminal adapter picks a terminal manager from the device model, and that the
 * chosen manager turns key broadcasts into the adapter's PTT and emergency callbacks. A recording
 * subclass of TerminalAdapterAgent appends a label to the shared seen list for each callback. Each
 * test then compares that list, in order, with the sequence it expects. Broadcasts sent to the
 * Robolectric service are delivered only when the main looper is idled, so the looper calls decide
 * what has arrived before each assertion.
 */
package app.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.syvivel.service.ZenlavioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The terminal manager picked for the device model turns its key broadcasts into the app's PTT
 * and emergency actions.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalKeysTest {
    /**
     * Callback labels in the order they arrived. JUnit builds a new test instance for each test
     * method, so every test starts with an empty list.
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * Overrides only the three callbacks the managers drive. makeEmergencyCall records the call
     * and returns 0 instead of dialling, so a held SOS key shows up as one "emergency" entry.
     */
    private TerminalAdapterAgent recordingAdapter() {
        return new TerminalAdapterAgent() {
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
    }

    @Test
    public void modelNamesPickTheirTerminalManager() {
        TerminalAdapterAgent agent = new TerminalAdapterAgent();
        // detectTerminalType reads the model each time it is called, so each setModel changes the
        // next result. A model that no manager is named for gives -1.
        ShadowBuild.setModel("ET398-A");
        assertEquals(33, agent.detectTerminalType());
        ShadowBuild.setModel("SmartPhone 5");
        assertEquals(35, agent.detectTerminalType());
        ShadowBuild.setModel("unknown-model");
        assertEquals(-1, agent.detectTerminalType());
    }

    @Test
    public void et398KeysBecomePttAndAHeldSosKeyAnEmergencyCall() {
        // The service is only built and its lifecycle is not run. The manager is therefore
        // attached by hand rather than through the agent's init.
        ZenlavioService service = Robolectric.buildService(ZenlavioService.class).get();
        ET398TerminalManager terminal = new ET398TerminalManager();
        // attach ties the manager to the service's broadcasts and to the recording adapter.
        // Without it, no broadcast would reach seen.
        terminal.attach(service, recordingAdapter());

        // Traced against the expected list: key.down gives "ptt down", PTT.up gives "ptt up", and
        // the generic key broadcast with keyCode 142 and down=true gives the second "ptt down".
        // SOS.down only starts the hold timer.
        service.sendBroadcast(new Intent("com.android.poc.key.down"));
        service.sendBroadcast(new Intent("android.intent.action.PTT.up"));
        service.sendBroadcast(new Intent("com.key.broadcast").putExtra("keyCode", 142).putExtra("down", true));
        service.sendBroadcast(new Intent("android.intent.action.SOS.down"));
        ShadowLooper.shadowMainLooper().idle();
        // Advancing 1300 ms runs the pending SOS timeout, because the key was never released. That
        // adds the single "emergency" entry.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1300));
        // The second press is released before the looper runs. Even after another 1300 ms no
        // second "emergency" appears, so the release has dropped the pending call.
        service.sendBroadcast(new Intent("android.intent.action.SOS.down"));
        service.sendBroadcast(new Intent("android.intent.action.SOS.up"));
        ShadowLooper.shadowMainLooper().idle();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1300));

        // a short SOS press (released before the timeout) makes no call
        assertEquals(List.of("ptt down", "ptt up", "ptt down", "emergency"), seen);
    }

    @Test
    public void anHd508SendsItsPttAsKeyEventsAndOtherKeysDoNothing() {
        ShadowBuild.setModel("HD508");
        ZenlavioService service = Robolectric.buildService(ZenlavioService.class).get();
        TerminalAdapterAgent agent = recordingAdapter();
        // init with the HD508 model must choose the key-event manager. The assertion after it
        // checks that before any key is sent.
        agent.init(service, null);
        assertTrue(agent.getTerminal() instanceof KeyEventTerminalManager);

        // Traced: a KEY_EVENT down with code 264 gives "ptt down" and the up with 264 gives "ptt
        // up". The down with 263 adds nothing. The ACTION_PTT_KEY broadcast with 117 gives the
        // last "ptt down".
        service.sendBroadcast(keyEvent("android.intent.action.KEY_EVENT", KeyEvent.ACTION_DOWN, 264));
        service.sendBroadcast(keyEvent("android.intent.action.KEY_EVENT", KeyEvent.ACTION_DOWN, 263));
        service.sendBroadcast(keyEvent("android.intent.action.KEY_EVENT", KeyEvent.ACTION_UP, 264));
        service.sendBroadcast(keyEvent("android.intent.ACTION_PTT_KEY", KeyEvent.ACTION_DOWN, 117));
        ShadowLooper.shadowMainLooper().idle();

        assertEquals(List.of("ptt down", "ptt up", "ptt down"), seen);
    }

    /**
     * Wraps a KeyEvent in the standard KEY_EVENT extra. The key-event manager reads both the
     * action and the key code from that extra.
     */
    private static Intent keyEvent(String action, int keyAction, int keyCode) {
        return new Intent(action).putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(keyAction, keyCode));
    }
}

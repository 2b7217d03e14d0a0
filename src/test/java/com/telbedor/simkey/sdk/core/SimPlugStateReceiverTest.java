/*
 * Registers SimPlugStateReceiver for its plug and switch actions, marks slot 0 absent, and sends
 * the same ABSENT broadcast twice, idling the main looper after each. The listener collects every
 * state it is given, and a single report of 1 is expected, so the second broadcast must be
 * swallowed. The receiver also records state in the GlobalMemory singleton, which is read at the
 * end.
 */
package com.telbedor.simkey.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.telbedor.simkey.pivot.inf.SimStateChangeListener;
import com.telbedor.simkey.sdk.config.GlobalMemory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** SIM card removal, as the SDK registers the receiver: reported once, then debounced. */
@RunWith(RobolectricTestRunner.class)
public class SimPlugStateReceiverTest {
    @Test
    public void removingTheCardIsReportedOnceWithinTheDebounceWindow() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> states = new ArrayList<>();
        SimPlugStateReceiver receiver = new SimPlugStateReceiver(new SimStateChangeListener() {
            @Override
            public void onSimStateChange(int state) {
                states.add(state);
            }

            @Override
            public void onSimSwitch() {
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(SimPlugStateReceiver.sim_plug_state_changed);
        filter.addAction(SimPlugStateReceiver.sim_switch_state_changed);
        // Receivers registered on the application run on the main looper, which Robolectric runs
        // only when idled; hence the idle after each send.
        app.registerReceiver(receiver, filter);

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        app.sendBroadcast(new Intent(SimPlugStateReceiver.sim_plug_state_changed).putExtra("ss", "ABSENT"));
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(new Intent(SimPlugStateReceiver.sim_plug_state_changed).putExtra("ss", "ABSENT"));
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(1), states);
        // Singleton values left by the removal: sim1Type is 2 and the plug state is 1, the same
        // value the listener got.
        assertEquals(2, GlobalMemory.getInstance().sim1Type);
        assertEquals(1, GlobalMemory.getInstance().getSimPlugState());
    }
}

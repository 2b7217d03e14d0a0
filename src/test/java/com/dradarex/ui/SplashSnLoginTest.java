/*
 * Runs the splash where the PNAS stub maps the device's serial and SIM to account 1001, and checks
 * the whole serial login through to a main screen that stays open. The system property and the
 * TelephonyManager shadow are set before launch, so the splash finds them when it starts. The
 * assertions then check the splash's own flag and the stub's registration, followed by the shared
 * login state in PnasUserUtil and AppStateHolder.
 */
package com.dradarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.util2.AppStateHolder;

import com.syvivel.pnaslibraryapi.PnasUserUtil;
import com.syvivel.service.RunningStack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The splash's serial-number login on a device with a serial number and a SIM that the server
 * knows as a terminal of account 1001: the version check by serial at the DMS, the register by
 * serial at PNAS, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashSnLoginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aKnownSerialLogsInAndTheMainScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's serial number and its SIM
        ShadowSystemProperties.override("persist.radio.sn", "SN0001");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        String account = "1001@" + RunningStack.REALM;
        try (SplashRun run = new SplashRun(folder.getRoot(), "SN0001")) {
            // addSerial ties serial SN0001 and the SIM's subscriber id to the account, so the
            // register sent under the serial resolves to 1001.
            run.pnas.addUser(account, "secret").addSerial("SN0001", "460001234567890", account);
            SplashActivity splash = run.launch();
            Intent[] next = new Intent[1];
            // The intent is kept through the array because reading it from the shadow consumes it,
            // and it is needed again below to build the main screen.
            SplashRun.await("the main screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
            assertTrue(splash.isSnLogin);
            assertTrue(splash.isFinishing());
            assertTrue(run.pnas.isRegistered(account));
            assertTrue(PnasUserUtil.getInstance().isLogin());
            assertTrue(AppStateHolder.getInstance().registered);
            // the server named the account that the serial belongs to, and the main screen stays
            assertEquals(account, PnasUserUtil.getInstance().getUdn());
            // The main screen is built from the very intent the splash sent, and it must not
            // finish during setup.
            assertFalse(Robolectric.buildActivity(MainActivity.class, next[0]).setup().get().isFinishing());
        }
    }
}

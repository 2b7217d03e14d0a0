/*
 * Runs the splash against a PNAS stub that holds the account but no terminal for the device's
 * serial, and checks that the login still reaches the main screen through the account. The serial
 * and the SIM are set through Robolectric shadows before the SplashRun is opened. The stub records
 * every message it gets in received, and the assertions read that log together with the login
 * state the splash leaves in PnasUserUtil.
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

import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.pnaslibraryapi.PnasUserUtil;
import com.syvivel.service.RunningStack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The splash's serial-number login on a device whose serial the server knows as no terminal: the
 * server refuses it as an illegal user, and the splash falls back to the account of its server
 * file, which logs in and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashSnFallbackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anUnknownSerialFallsBackToTheAccountLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No addSerial is made for SN9999, so the stub has no terminal under this serial and
        // refuses the register sent under it.
        ShadowSystemProperties.override("persist.radio.sn", "SN9999");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        String account = "1001@" + RunningStack.REALM;
        try (SplashRun run = new SplashRun(folder.getRoot(), "SN9999", account)) {
            run.pnas.addUser(account, "secret");
            SplashActivity splash = run.launch();
            // A one-slot array lets the lambda keep the intent, since getNextStartedActivity hands
            // each started intent out only once.
            Intent[] next = new Intent[1];
            SplashRun.await("the main screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
            // the serial went first, then the account
            assertTrue(run.pnas.received.stream().anyMatch(m -> m instanceof ZenlavioRegisterRequest
                    && "SN9999".equals(((ZenlavioRegisterRequest) m).getIdCard())));
            // After the fallback the flag is cleared, so the splash has left the serial login for
            // the account login.
            assertFalse(splash.isSnLogin);
            assertTrue(run.pnas.isRegistered(account));
            assertEquals(account, PnasUserUtil.getInstance().getUdn());
        }
    }
}

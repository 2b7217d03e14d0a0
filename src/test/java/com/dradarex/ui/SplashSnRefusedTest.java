package com.dradarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.service.RunningStack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import stubserver.pnas.PnasStubServer;

/**
 * The splash's serial-number login refused by the server (a serial it does not know): the
 * server's cause is shown and the exit is scheduled (the test cancels it, as it ends the process);
 * no main screen opens and no retry is left pending.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashSnRefusedTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anUnknownSerialIsRefusedWithTheServersCauseAndTheSplashExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("persist.radio.sn", "SN9999");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        String account = "1001@" + RunningStack.REALM;
        try (SplashRun run = new SplashRun(folder.getRoot(), "SN9999")) {
            run.pnas.addUser(account, "secret").addSerial("SN0001", "460001234567890", account);
            SplashActivity splash = run.launch();
            SplashRun.await("the exit", () -> splash.handler.hasMessages(2));
            assertEquals(app.getString(PnasErrorCode.transferErrorCode(PnasStubServer.CAUSE_UNKNOWN_USER)),
                    ShadowToast.getTextOfLatestToast());
            assertTrue(splash.isSnLogin);
            assertFalse(splash.handler.hasMessages(0));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}

/*
 * Drives serial-number login end to end. Setup starts an HTTP contacts server, then a
 * PnasStubServer that maps serial SN0001 with IMSI 460001234567890 to account 1001 and names the
 * contacts server as presence server, then the stack. The single test changes the persist.radio.sn
 * property and the SIM's subscriber id between three logins, so each step inherits the state of
 * the one before: an unknown serial, then the known serial with the wrong IMSI, then both
 * matching. Each step waits on the SDK's profile state before asserting on the server.
 */
package com.syvivel.pnaslibraryapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.util.SerialNumberUtil;

import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.HttpStandInServer;
import stubserver.pnas.PnasStubServer;

/**
 * Login by the device's serial number through PnasUserUtil.loginUsingSN, as the splash's
 * registerBySn calls it: the serial from SerialNumberUtil, the register digest over the SIM's IMSI.
 */
@RunWith(RobolectricTestRunner.class)
public class PnasUserUtilSnLoginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PnasStubServer server;
    private HttpStandInServer contacts;

    @Before
    public void setUp() throws Exception {
        // The contacts server serves from the rule's temporary folder, which JUnit removes after
        // the test. Its start returns the port that the presence server is reached on.
        contacts = new HttpStandInServer(folder.getRoot());
        int contactsPort = contacts.start();
        // SN0001 leads to 1001 only together with this IMSI. The presence server entry lets the
        // client fetch its contacts after the register accept.
        server = new PnasStubServer(RunningStack.REALM).addUser("1001", "secret")
                .addSerial("SN0001", "460001234567890", "1001")
                .setPresenceServer("127.0.0.1", contactsPort);
        server.start();
        RunningStack.start();
    }

    /** The device's SIM. */
    private static ShadowTelephonyManager telephony() {
        // Returns the Robolectric shadow of the application's TelephonyManager. Its subscriber id
        // is the IMSI the client digests over.
        return shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
        contacts.stop();
    }

    private static void loginBySerial(String server) {
        // The serial is read anew on each call, so the property override made before each login
        // decides what is sent. The last argument is passed empty, as in the other login tests.
        PnasUserUtil.getInstance().loginUsingSN(SerialNumberUtil.getSerialNumber(), server, "");
    }

    @Test
    public void anUnknownSerialOrSimIsRefusedAndTheDevicesSerialLogsIn() throws Exception {
        // All three logins go to the server's KCP port on loopback.
        String address = "127.0.0.1:" + server.getKcpPort();
        // a serial that the server does not know
        ShadowSystemProperties.override("persist.radio.sn", "SN9999");
        loginBySerial(address);
        // The null check is needed only in this first step, before any profile state has been
        // reported. Later waits use the state left by the step before.
        RunningStack.await(() -> PnasUserUtil.getInstance().getZenlavioProfileState() != null
                && PnasUserUtil.getInstance().getZenlavioProfileState().getUnregCause() == PnasStubServer.CAUSE_ILLEGAL_USER);
        assertFalse(PnasUserUtil.getInstance().isLogin());
        // An unknown serial registers nothing for 1001.
        assertFalse(server.isRegistered("1001"));

        // the device's serial with another SIM: the IMSI that the server's challenge names is not
        // the SIM's, so the terminal answers nothing and reports the authentication failed
        ShadowSystemProperties.override("persist.radio.sn", "SN0001");
        // Only the SIM changes here; the serial already matches SN0001.
        telephony().setSubscriberId("460009999999999");
        loginBySerial(address);
        RunningStack.await(() -> PnasUserUtil.getInstance().getZenlavioProfileState().getUnregCause() == 8193);
        assertFalse(server.isRegistered("1001"));

        // the device's serial and SIM
        telephony().setSubscriberId("460001234567890");
        // With the serial unchanged, restoring the registered IMSI makes the third login succeed.
        loginBySerial(address);
        // Waits on both the SDK's login flag and PnasService's registered flag, the same pair that
        // RunningStack.logIn waits on.
        RunningStack.await(() -> PnasUserUtil.getInstance().isLogin() && app.media.PnasService.getInstance().registered);
        assertTrue(server.isRegistered("1001"));
        // the server names the account that the serial belongs to
        assertEquals("1001", PnasUserUtil.getInstance().getUdn());
    }
}

/*
 * Checks that a login with a wrong password ends unregistered. Setup starts PnasStubServer with
 * account 1001 and then the stack. The test logs in with another password and waits until the
 * SDK's profile state carries the server's refusal cause. It then checks both the client side and
 * the server side.
 */
package com.syvivel.pnaslibraryapi;

import static org.junit.Assert.assertFalse;

import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.pnas.PnasStubServer;

/** A login that the PNAS stand-in refuses, through PnasUserUtil with the stack running. */
@RunWith(RobolectricTestRunner.class)
public class PnasUserUtilRefusalTest {

    private PnasStubServer server;

    @Before
    public void setUp() throws Exception {
        // The server knows only 1001 with password "secret", so the test's "guess" is a wrong
        // password for a known account rather than an unknown account.
        server = new PnasStubServer(RunningStack.REALM).addUser("1001", "secret");
        server.start();
        RunningStack.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aWrongPasswordIsRefused() {
        // Sets the domain that the client digests the password over to the server's realm, as
        // RunningStack.logIn does. The password is then the only thing that differs from a good
        // login.
        PnasConfigUtil.getInstance().setHADomain(RunningStack.REALM);
        PnasUserUtil.getInstance().login("1001", "guess", "127.0.0.1:" + server.getKcpPort(), "");
        // the SDK's listener gets the refusal: unregistered, with the server's cause (unauthorized)
        RunningStack.await(() -> PnasUserUtil.getInstance().getZenlavioProfileState().getUnregCause()
                == PnasStubServer.CAUSE_AUTH_FAILED);
        // Both sides are checked: the SDK reports no login, and the server holds no registration
        // for 1001.
        assertFalse(PnasUserUtil.getInstance().isLogin());
        assertFalse(server.isRegistered("1001"));
    }
}

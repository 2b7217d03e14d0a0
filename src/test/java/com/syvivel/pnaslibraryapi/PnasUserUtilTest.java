/*
 * Runs an account login and logout against PnasStubServer. Setup starts the contacts HTTP server,
 * then the PNAS server with account 1001 and that presence server, then the stack. The test logs
 * in through RunningStack.logIn and checks the server's registration and the SDK's state and user
 * id. It then logs out, waits for the deregister request on the server, and only then waits for
 * the SDK side.
 */
package com.syvivel.pnaslibraryapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvivel.pnas.message.tlv.msg.ZenlavioDeregisterRequest;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HttpStandInServer;
import stubserver.pnas.PnasStubServer;

/** Logging in and out through PnasUserUtil, with the stack running, against the PNAS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PnasUserUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PnasStubServer server;
    private HttpStandInServer contacts;

    @Before
    public void setUp() throws Exception {
        contacts = new HttpStandInServer(folder.getRoot());
        int contactsPort = contacts.start();
        server = new PnasStubServer(RunningStack.REALM).addUser("1001", "secret")
                .setPresenceServer("127.0.0.1", contactsPort);
        server.start();
        RunningStack.start();
    }

    @After
    public void tearDown() {
        server.stop();
        contacts.stop();
    }

    @Test
    public void logsInByAccountAndLogsOut() throws Exception {
        // Returns only once the SDK reports a login and PnasService is registered, so the
        // assertions after it need no further wait.
        RunningStack.logIn(server, "1001", "secret");
        assertTrue(server.isRegistered("1001"));
        // the SDK's listener got the state from the service
        assertTrue(PnasUserUtil.getInstance().getZenlavioProfileState().isReadyForCall());
        assertEquals("1001", PnasUserUtil.getInstance().getUdn());

        PnasUserUtil.getInstance().logout();
        // Waits up to 5000 ms for the client's deregister request to reach the server. The
        // server's registration is checked only after that request has arrived.
        assertNotNull(server.await(ZenlavioDeregisterRequest.class, 5000));
        assertFalse(server.isRegistered("1001"));
        // the client takes the server's answer and reports the account unregistered
        RunningStack.await(() -> !PnasUserUtil.getInstance().isLogin());
    }
}

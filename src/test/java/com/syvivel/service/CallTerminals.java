/*
 * The constructor builds both ends of a call in order: the contacts HTTP server, the PNAS server
 * with accounts 1001 and 1002, the stack, the app's login as 1001, and finally the peer as 1002.
 * close tears down the peer, then the PNAS server, then the contacts server, the reverse of how
 * they were built.
 */
package com.syvivel.service;

import java.io.File;

import standin.HttpStandInServer;
import stubserver.pnas.PnasStubServer;

/**
 * The two terminals of a call test: the app logged in as 1001 on the running stack against the
 * PNAS stand-in (whose register accept names the HTTP stand-in as contact server), and 1002 as a
 * {@link PnasPeer}. Device facts (a camera...) go in before it, as the stack starts here. Close it
 * at the end.
 */
public final class CallTerminals implements AutoCloseable {

    public final PnasStubServer server;
    public final HttpStandInServer contacts;
    public final PnasPeer peer;

    public CallTerminals(File dir) throws Exception {
        contacts = new HttpStandInServer(dir);
        int contactsPort = contacts.start();
        // Both accounts must exist before the stack starts, since the app logs in as 1001 and the
        // peer registers as 1002 against the same server.
        server = new PnasStubServer(RunningStack.REALM).addUser("1001", "secret").addUser("1002", "other")
                .setPresenceServer("127.0.0.1", contactsPort);
        server.start();
        RunningStack.start();
        RunningStack.logIn(server, "1001", "secret");
        // The peer uses the server's UDP port, while the app logged in over KCP. The peer's
        // constructor returns only after its own register has been accepted.
        peer = new PnasPeer("1002", "other", server.getUdpPort());
    }

    @Override
    public void close() {
        // The stack is left running: per RunningStack's notes, destroying the service would end
        // the JVM.
        peer.close();
        server.stop();
        contacts.stop();
    }
}

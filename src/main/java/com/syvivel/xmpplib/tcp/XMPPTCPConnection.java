/*
 * Changes only loginNonAnonymously, replacing a null password with the user name before Smack's
 * own TCP login runs; everything else is inherited.
 */
package com.syvivel.xmpplib.tcp;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * The GIS client's XMPP connection: Smack's TCP connection, logging in by user name alone.
 * XmppManager configures no password; Smack would ask a CallbackHandler for it, which this client
 * never sets, so the user name stands in for it, as the GIS server knows its users by name.
 */
public class XMPPTCPConnection extends org.jivesoftware.smack.tcp.XMPPTCPConnection {

    public XMPPTCPConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
    }

    @Override
    protected synchronized void loginNonAnonymously(String username, String password, String resource)
            throws XMPPException, SmackException, IOException {
        // A non-null password passes through unchanged; user u1 with a null password authenticates
        // with u1 as both name and password.
        super.loginNonAnonymously(username, password != null ? password : username, resource);
    }
}

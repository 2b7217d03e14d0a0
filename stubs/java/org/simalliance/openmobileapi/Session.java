package org.simalliance.openmobileapi;

import java.io.IOException;

/**
 * Stand-in (see SEService): a session with a secure element.
 */
public class Session {
    private final android.se.omapi.Session session;

    Session(android.se.omapi.Session session) {
        this.session = session;
    }

    /** A logical channel to the applet aid, or null when none could be opened. */
    public Channel openLogicalChannel(byte[] aid) throws IOException {
        android.se.omapi.Channel channel = session.openLogicalChannel(aid);
        return channel == null ? null : new Channel(channel);
    }

    public boolean isClosed() {
        return session.isClosed();
    }

    public void close() {
        session.close();
    }
}

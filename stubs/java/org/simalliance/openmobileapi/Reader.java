/*
 * Delegates to a wrapped android.se.omapi reader, wrapping its sessions.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

/**
 * Stand-in (see SEService): a secure element reader such as "SIM1".
 */
public class Reader {
    private final android.se.omapi.Reader reader;

    Reader(android.se.omapi.Reader reader) {
        this.reader = reader;
    }

    public String getName() {
        return reader.getName();
    }

    public boolean isSecureElementPresent() {
        return reader.isSecureElementPresent();
    }

    public Session openSession() throws IOException {
        return new Session(reader.openSession());
    }
}

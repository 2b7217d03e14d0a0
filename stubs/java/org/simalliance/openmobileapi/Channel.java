/*
 * Each call goes straight to the wrapped android.se.omapi channel.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

/**
 * Stand-in (see SEService): a logical channel to an applet.
 */
public class Channel {
    private final android.se.omapi.Channel channel;

    Channel(android.se.omapi.Channel channel) {
        this.channel = channel;
    }

    public byte[] transmit(byte[] command) throws IOException {
        return channel.transmit(command);
    }

    public byte[] getSelectResponse() {
        return channel.getSelectResponse();
    }

    public boolean isClosed() {
        return !channel.isOpen();
    }

    public void close() {
        channel.close();
    }
}

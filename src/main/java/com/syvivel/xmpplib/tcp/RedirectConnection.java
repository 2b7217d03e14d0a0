/*
 * connectInternal does the whole exchange synchronously on the calling thread: it resolves the
 * configured host, opens a socket, sends the XML declaration and stream header, reads until an end
 * marker, sends the closing tag, and closes the socket in a finally block. The listener runs only
 * after the socket is closed and only when reading succeeded; an IOException reaches the caller
 * instead. Every sending and login path inherited from AbstractXMPPConnection throws, and no TLS
 * or compression is negotiated.
 */
package com.syvivel.xmpplib.tcp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.PlainStreamElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StreamOpen;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.dns.HostAddress;

/**
 * Asks a GIS server where to log in. connect() opens an XMPP stream to the configured host and hands
 * the server's first answer, as raw XML, to {@link #rdirListener}: stream features mean this server
 * serves the client itself, a see-other-host stream error names the servers to use instead
 * ("ip:port;ip:port"). The stream is closed again after the answer; this connection never logs in.
 */
public class RedirectConnection extends AbstractXMPPConnection {

    /**
     * Set by the caller before connect(); when it is null, the answer is read and discarded.
     */
    public RdirListener rdirListener;

    private final XMPPTCPConnectionConfiguration tcpConfig;
    private Socket socket;

    public RedirectConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
        tcpConfig = config;
    }

    @Override
    protected void connectInternal() throws SmackException, IOException {
        populateHostAddresses();
        // Only the first resolved address is used.
        HostAddress address = hostAddresses.get(0);
        // The configuration's socket factory is used when it is set, otherwise a plain unconnected
        // Socket.
        Socket s = config.getSocketFactory() != null ? config.getSocketFactory().createSocket() : new Socket();
        socket = s;
        s.connect(new InetSocketAddress(address.getFQDN(), address.getPort()), tcpConfig.getConnectTimeout());
        // A silent server makes reads time out after the packet reply timeout with a
        // SocketTimeoutException, an IOException that skips the listener.
        s.setSoTimeout((int) getPacketReplyTimeout());
        host = address.getFQDN();
        port = address.getPort();
        // These are inherited fields, set so the base class sees an open connection to the actual
        // host and port.
        connected = true;
        String answer;
        try {
            Writer writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            writer.write("<?xml version='1.0' encoding='UTF-8'?>");
            writer.write(new StreamOpen(getServiceName()).toXML().toString());
            writer.flush();
            answer = readAnswer(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            writer.write("</stream:stream>");
            writer.flush();
        } finally {
            shutdown();
        }
        if (rdirListener != null) {
            rdirListener.Recv(answer);
        }
    }

    /** Reads until the server has said what it wants: its features, an error, or the end of the stream. */
    private static String readAnswer(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[1024];
        int n;
        // Each chunk is appended and the whole text is searched again, so a marker split across
        // two reads, such as </stream:fea followed by tures>, is still found.
        while ((n = reader.read(buf)) != -1) {
            sb.append(buf, 0, n);
            String s = sb.toString();
            if (s.contains("</stream:features>") || s.contains("</stream:error>")
                    || s.contains("<success") || s.contains("</stream:stream>")) {
                break;
            }
        }
        // If the server closes the stream first, whatever arrived is returned, possibly an empty
        // string.
        return sb.toString();
    }

    /**
     * Closing the socket from another thread makes a read blocked in connectInternal throw, which
     * ends the exchange early.
     */
    public void instantShutdown() {
        shutdown();
    }

    @Override
    protected void shutdown() {
        connected = false;
        Socket s = socket;
        // Clearing the field first means a second shutdown, for example instantShutdown after
        // connectInternal has finished, does nothing.
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignore) {
            }
        }
    }

    @Override
    public boolean isSecureConnection() {
        return false;
    }

    @Override
    public boolean isUsingCompression() {
        return false;
    }

    @Override
    protected void sendStanzaInternal(Stanza packet) {
        throw new UnsupportedOperationException("RedirectConnection sends no stanzas");
    }

    @Override
    public void send(PlainStreamElement element) {
        throw new UnsupportedOperationException("RedirectConnection sends no stream elements");
    }

    @Override
    protected void loginNonAnonymously(String username, String password, String resource) {
        throw new UnsupportedOperationException("RedirectConnection does not log in");
    }

    @Override
    protected void loginAnonymously() {
        throw new UnsupportedOperationException("RedirectConnection does not log in");
    }

    public interface RdirListener {
        void Recv(String xml);
    }
}

/*
 * Drives the XMPP manager through real logins against a local XMPP server and checks what it
 * reports back. setUp resets the manager's static state with cleanup and waits for State_Idle,
 * then installs two main-looper handlers that record feedback codes and received objects in lists.
 * Each test calls setGisServerInfo before Login and then polls with waitUntil. Because waitUntil
 * idles the Robolectric main looper, messages posted to the handlers from connection threads are
 * delivered while it polls. Some tests open their own connections as other accounts, either to
 * send stanzas to the manager's session or to push it off the server.
 */
package com.syvivel.xmpplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import com.syvivel.xmpplib.tcp.XMPPTCPConnection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The GIS XMPP client against prosody on 127.0.0.1:5222 (started by .ci/prosody.sh, accounts 1001
 * and 1002). XmppManager keeps its state in statics, so each test first shuts down what an earlier
 * one left.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppManagerTest {
    private static final String HOST = "127.0.0.1";
    private static final String PORT = "5222";

    /**
     * Holds each msg.what in arrival order, so a test can compare the whole sequence, e.g.
     * List.of(0, 0) after a login followed by a re-login.
     */
    private final List<Integer> feedback = new CopyOnWriteArrayList<>();
    /**
     * Holds each msg.obj the account hands to its receive handler; tests cast by position, so the
     * first entry is the Gis_Gis report and the second the Gis_Cfg.
     */
    private final List<Object> received = new CopyOnWriteArrayList<>();
    private Handler feedbackHandler;
    private Handler receiveHandler;

    @Before
    public void setUp() {
        // as the application's start does: settings and GIS messages read the application from here
        PnasApplicationUtil.getInstance().initApplication(RuntimeEnvironment.getApplication());
        XmppManager.init(RuntimeEnvironment.getApplication());
        // Returns the manager to idle from whatever an earlier test left running; the wait for
        // State_Idle keeps the next Login from starting while that shutdown is still in progress.
        XmppManager.cleanup();
        waitUntil(() -> XmppManager.getState() == XmppManager.State_Idle, 10000);
        XmppNameUtil.setDomain("poc.com");
        XmppNameUtil.setZhikeId("");
        // Both handlers are bound to the main looper, so their messages run only when waitUntil
        // idles it.
        feedbackHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                feedback.add(msg.what);
            }
        };
        receiveHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.obj);
            }
        };
    }

    @Test
    public void logsInTakesReportsAndConfigAndLogsInAgainWhenThrownOut() throws Exception {
        XmppManager.setGisServerInfo(HOST, "", "", PORT);
        XmppManager.Login("1001", feedbackHandler);
        // Login reports asynchronously through feedbackHandler; exactly one code 0 is expected
        // here, together with isLoginSuccess.
        waitUntil(() -> !feedback.isEmpty(), 20000);
        assertEquals(List.of(0), feedback);
        assertTrue(XmppManager.isLoginSuccess());
        XMPPTCPConnection connection = XmppManager.getXmppAccount().getConnection();
        assertTrue(connection.getUser().startsWith("1001@127.0.0.1/"));
        // These status fields show that the manager went through the GIS redirect step and ended
        // at HOST:PORT.
        assertEquals("Gis rdir success", XmppStatusInfo.ServerStatus1);
        assertEquals(HOST + ":" + PORT, XmppStatusInfo.RealServer1);
        // Set only after login, so the report and config sent below land in received.
        XmppManager.getXmppAccount().setMsgRcvHandler(receiveHandler);

        // another user's position report arrives as a chat message with the GIS properties
        XMPPTCPConnection peer = new XMPPTCPConnection(XmppManager.NewXmppConfig(HOST, PORT, "1002"));
        peer.connect();
        peer.login();
        // Addressed to the manager's full JID, resource included, so the report reaches that
        // session.
        org.jivesoftware.smack.packet.Message report =
                new org.jivesoftware.smack.packet.Message(connection.getUser(), org.jivesoftware.smack.packet.Message.Type.chat);
        // Longitude, latitude, time and direction are checked after the round trip; the doubles
        // are exactly representable, so the 1e-9 tolerance is never needed.
        report.addExtension(new Gis_Gis(Gis_Gis.Gps_Search_Type.Normal, 116.25, 39.5, 50.0,
                1700000000123L, Gis_Gis.GISMsgType.Regular, 90, 12.5));
        peer.sendStanza(report);
        waitUntil(() -> !received.isEmpty(), 10000);
        Gis_Gis gis = (Gis_Gis) received.get(0);
        assertEquals("1002@poc.com", gis.getFromUer());
        assertEquals(116.25, gis.getUeLongitude(), 1e-9);
        assertEquals(39.5, gis.getUeLatitude(), 1e-9);
        assertEquals(1700000000123L, gis.getTime());
        assertEquals(90, gis.getDirection());

        // the server switches reporting on: every 10 s, and the heartbeat drops to 60 s
        IQ cfg = new IQ(Gis_CfgIQ.ELEMENT, Gis_CfgIQ.NAMESPACE) {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.rightAngleBracket();
                xml.append("<moc><mocitem GISRptSwt='1' GISRptPrd='10' GISRptDis='5'/></moc>");
                return xml;
            }
        };
        cfg.setType(IQ.Type.set);
        cfg.setTo(connection.getUser());
        peer.sendStanza(cfg);
        waitUntil(() -> received.size() > 1, 10000);
        Gis_Cfg gisCfg = (Gis_Cfg) received.get(1);
        assertEquals(10, gisCfg.getGISRptPrd());
        assertEquals(60, XmppAccount.PingInterval);
        assertEquals(10, XmppStatusInfo.SubTime);

        // a second log-in under the same resource throws this one out; the manager logs in again
        XMPPTCPConnection rival = new XMPPTCPConnection(XmppManager.NewXmppConfig(HOST, PORT, "1001"));
        rival.connect();
        rival.login();
        waitUntil(() -> feedback.size() > 1, 30000);
        assertEquals(List.of(0, 0), feedback);
        assertTrue(XmppManager.isLoginSuccess());
        assertTrue(XmppManager.getXmppAccount().getConnection().isAuthenticated());
        assertNotSame(XmppManager.State_Idle, XmppManager.getState());
        peer.disconnect();
        rival.disconnect();
    }

    @Test
    public void aRefusedLoginIsTriedOncePerAddressThenReportedAsStepTwo() {
        XmppManager.setGisServerInfo(HOST, "", "", PORT);
        XmppManager.Login("1999", feedbackHandler);
        waitUntil(() -> !feedback.isEmpty(), 20000);
        // Account 1999 is refused; the manager reports code 2 once and falls back to idle.
        assertEquals(List.of(2), feedback);
        assertEquals(XmppManager.State_Idle, XmppManager.getState());
        // The status field holds the class name of the exception the refused login raised.
        assertEquals("org.jivesoftware.smack.sasl.SASLErrorException", XmppStatusInfo.RealServerStatus1);
    }

    @Test
    public void aSeeOtherHostAnswerSendsTheLoginToTheServerItNames() throws Exception {
        // a GIS front server that sends every client on to prosody
        try (ServerSocket front = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
            Thread frontThread = new Thread(() -> {
                try (Socket s = front.accept()) {
                    InputStream in = s.getInputStream();
                    StringBuilder header = new StringBuilder();
                    // Reads one byte at a time until the buffer contains "<stream:stream" and ends
                    // with '>', meaning the client's opening stream tag has fully arrived.
                    while (!(header.indexOf("<stream:stream") >= 0 && header.charAt(header.length() - 1) == '>')) {
                        header.append((char) in.read());
                    }
                    // Answers with a stream header followed by a see-other-host error that names
                    // HOST:PORT, then closes the stream.
                    s.getOutputStream().write(("<?xml version='1.0'?><stream:stream xmlns='jabber:client' "
                            + "xmlns:stream='http://etherx.jabber.org/streams' from='127.0.0.1' version='1.0'>"
                            + "<stream:error><see-other-host xmlns='urn:ietf:params:xml:ns:xmpp-streams'>"
                            + HOST + ":" + PORT + "</see-other-host></stream:error></stream:stream>")
                            .getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                }
            });
            frontThread.start();
            // Points the manager at the front's port; a later success shows it followed the named
            // host to the real server.
            XmppManager.setGisServerInfo(HOST, "", "", String.valueOf(front.getLocalPort()));
            XmppManager.Login("1002", feedbackHandler);
            waitUntil(() -> !feedback.isEmpty(), 20000);
            frontThread.join(5000);
        }
        assertEquals(List.of(0), feedback);
        // RealServer1 records the address it was sent on to, not the front's port.
        assertEquals(HOST + ":" + PORT, XmppStatusInfo.RealServer1);
        assertTrue(XmppManager.getXmppAccount().getConnection().getUser().startsWith("1002@127.0.0.1/"));
    }

    @Test
    public void anEmergencyStillQueuedWhenAFixArrivesGoesOutAsAnEmergency() throws Exception {
        XmppManager.setGisServerInfo(HOST, "", "", PORT);
        XmppManager.Login("1001", feedbackHandler);
        waitUntil(() -> !feedback.isEmpty(), 20000);
        XmppAccount account = XmppManager.getXmppAccount();
        List<Gis_Gis.GISMsgType> sent = new CopyOnWriteArrayList<>();
        // Records the GISMsgType of every Gis_Gis extension on outgoing stanzas, so the test can
        // see which types actually went out.
        account.getConnection().addPacketInterceptor(stanza -> {
            for (ExtensionElement e : stanza.getExtensions()) {
                if (e instanceof Gis_Gis) {
                    sent.add(((Gis_Gis) e).getGisMsgType());
                }
            }
        }, null);
        // the pool's three threads are held, so the emergency is still queued when the fix comes
        CountDownLatch hold = new CountDownLatch(1);
        // All three tasks wait on one latch, so a single countDown releases every pool thread at
        // once.
        for (int i = 0; i < 3; i++) {
            XmppManager.getThreadPool().execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        // The emergency is queued first and the fix arrives while it is still queued; the
        // assertion only requires that Emergency_Begin is among the types sent.
        account.sendEmgcyBegin(feedbackHandler);
        account.setGpsInfo(116.25, 39.5, 50.0, 90, 12.5);
        hold.countDown();
        // The first feedback entry is the login's; the test waits for one more after the pool is
        // released.
        waitUntil(() -> feedback.size() > 1, 10000);
        assertTrue(sent.contains(Gis_Gis.GISMsgType.Emergency_Begin));
    }

    /**
     * Checks the condition before the deadline, so a condition that is already true returns at
     * once even with millis 0. Each round idles the main looper, so pending handler messages run
     * on this thread, then sleeps 50 ms. Past the deadline it fails the test; an interrupt also
     * fails it, as an AssertionError.
     */
    private static void waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in " + millis + " ms");
            }
            ShadowLooper.shadowMainLooper().idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

package com.syvivel.pnas.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.HandlerThread;

import app.call.param.CallContextMap;
import app.contact.ContactLookup;
import app.core.pnas.call.param.PnasCall2;
import app.media.PnasService;
import app.net.dispatch.CallbackHandler;
import app.net.dispatch.ResultListener;
import app.net.udp.NettyUdpClient;

import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterAccept;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioUnauthenticated;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.service.RunningStack;
import com.syvivel.service.ZenlavioService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.HttpStandInServer;
import stubserver.pnas.PnasStubServer;

/**
 * For the call and floor tests: the running stack (RunningStack) logged in as 100@r on the loopback
 * PNAS stand-in, with group 1000@r (members 100@r and 101@r) synced from the contact stand-in as
 * its standby group; and 101@r as a bare peer on the client's own UDP transport, which sends
 * and reads the PNAS messages itself.
 */
final class RegisteredClient {
    /**
     * Ids are in user@realm form, with realm r, the same realm the stub server and the domain
     * setting use.
     */
    static final String ME = "100@r", PEER = "101@r", GROUP = "1000@r";
    private static final String UDN_DATA = "{\"realm\":\"r\",\"groupVersion\":1,\"contactVersion\":1,"
            + "\"groups\":[{\"gdn\":\"1000\",\"name\":\"Team\",\"type\":0,\"attribute\":2,\"version\":1,\"members\":[\"100\",\"101\"]}],"
            + "\"contacts\":[{\"udn\":\"101\",\"name\":\"Bob\",\"version\":1,\"online\":true}]}";

    final PnasStubServer server;
    final HttpStandInServer presence;
    final ZenlavioService service;
    final PnasService pnas;

    RegisteredClient(File root) throws Exception {
        Files.write(new File(root, "udn.json").toPath(), UDN_DATA.getBytes(StandardCharsets.UTF_8));
        presence = new HttpStandInServer(root);
        server = new PnasStubServer("r").addUser(ME, "secret").addUser(PEER, "other")
                .addGroup(GROUP, ME, PEER).setPresenceServer("127.0.0.1", presence.start());
        server.start();
        // the account's domain, which the register digest is computed over
        PnasConfigUtil.getInstance().setHADomain("r");
        service = RunningStack.start();
        pnas = service.pnasService;
        // a device's clock has run longer than the 500 ms between calls that the service allows
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Logs in against the stub server's KCP port on loopback; the registered state itself is
        // awaited next.
        assertEquals(0, pnas.loginWithPassword(0, ME, "secret", "127.0.0.1:" + server.getKcpPort(), null, false));
        // All three must hold before a test starts, because callGroup dials the group and the
        // floor tests use it as the standby group.
        RunningStack.await(() -> pnas.registered && ContactLookup.findGroupContact(GROUP) != null
                && GROUP.equals(service.standbyGroupNumber));
    }

    /**
     * Only the two servers are stopped here, not the running stack.
     */
    void stop() {
        server.stop();
        presence.stop();
    }

    /** The next message of this type that the server decodes, the main thread running meanwhile. */
    <T extends TLVMsg> T atServer(Class<T> type) throws InterruptedException {
        // Up to 500 rounds of server.await with 10. Between rounds RunningStack.idle() lets queued
        // main-thread work run, which may be what sends the message. Returns null after the last
        // round.
        for (int i = 0; i < 500; i++) {
            T msg = server.await(type, 10);
            if (msg != null) {
                return msg;
            }
            RunningStack.idle();
        }
        return null;
    }

    /** The one call session the service shows. */
    ZenlavioCallSession session() {
        ZenlavioCallSession[] sessions = pnas.getActiveCallSessions();
        // Null when nothing is active; when there are several sessions, only the first is
        // returned.
        return sessions == null || sessions.length == 0 ? null : sessions[0];
    }

    /** The call behind a session, with its state machines. */
    static PnasCall2 call(ZenlavioCallSession session) {
        // The call context map is keyed by the session's call id, the same id the tests pass to
        // applyFloor and hangupCall.
        return CallContextMap.getInstance().getCall(session.getCallId());
    }

    /** Calls the group as the dial pad does (call type description 3, voice group). */
    void callGroup() throws InterruptedException {
        Bundle options = new Bundle();
        options.putInt("opt_call_type_desc", 3);
        assertEquals(0, pnas.makeCallWithOptions(GROUP, false, options));
        // Waits for canApplyFloor rather than for any session, so callers can request the floor at
        // once.
        RunningStack.await(() -> session() != null && session().canApplyFloor());
    }

    /**
     * Encodes with the same codec that onResult uses to decode.
     */
    static byte[] encode(TLVMsg msg) {
        return TLVInstance.getInstance().getCodec().encode(msg);
    }

    /**
     * Lowercase hex of the MD5 of the UTF-8 bytes, two digits per byte, so a byte 0x0a becomes
     * "0a".
     */
    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** 101@r on a UDP transport of its own, registered. */
    Peer peer() throws Exception {
        return new Peer();
    }

    final class Peer implements ResultListener {
        /**
         * Filled by onResult on the peer's handler thread and drained by next() on the test
         * thread.
         */
        final BlockingQueue<TLVMsg> messages = new LinkedBlockingQueue<>();
        /**
         * Callbacks run on this thread's looper, so the peer keeps receiving while the test thread
         * blocks in next().
         */
        final HandlerThread thread = new HandlerThread("peer");
        final NettyUdpClient client = new NettyUdpClient();
        /**
         * Opened by onStatus when the transport reports status type 1.
         */
        final java.util.concurrent.CountDownLatch connected = new java.util.concurrent.CountDownLatch(1);

        Peer() throws Exception {
            thread.start();
            client.init("127.0.0.1", server.getUdpPort(), RuntimeEnvironment.getApplication(), null);
            client.setListener(new CallbackHandler(thread.getLooper(), this));
            client.connect();
            // The register request is sent only after the transport reports it is connected,
            // waiting up to 5 seconds.
            assertTrue(connected.await(5, TimeUnit.SECONDS));
            // Registration takes two rounds: a request with only the user id draws a
            // ZenlavioUnauthenticated reply with a challenge, and the second request answers it.
            ZenlavioRegisterRequest first = new ZenlavioRegisterRequest(1);
            first.setSubscriberUid(PEER);
            send(first);
            ZenlavioRegisterRequest answer = new ZenlavioRegisterRequest(1);
            answer.setSubscriberUid(PEER);
            // Response is the hex MD5 of three parts joined by colons: the MD5 of user, realm and
            // password (user 101 without the realm), the challenge, and the MD5 of "REGISTER:".
            answer.setAuthorization(md5(md5("101:r:other") + ":" + next(ZenlavioUnauthenticated.class).getAuthenticate()
                    + ":" + md5("REGISTER:")));
            send(answer);
            next(ZenlavioRegisterAccept.class);
        }

        void send(TLVMsg msg) {
            // The transport reporting false fails the test at once.
            assertTrue(client.send(encode(msg)));
        }

        <T extends TLVMsg> T next(Class<T> type) throws InterruptedException {
            // Waits up to 5 s by wall clock. Messages of other types are taken off the queue and
            // dropped, so they cannot be read by a later call.
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                TLVMsg msg = messages.poll(50, TimeUnit.MILLISECONDS);
                if (type.isInstance(msg)) {
                    return type.cast(msg);
                }
            }
            throw new AssertionError("the peer got no " + type.getSimpleName());
        }

        @Override
        public void onResult(Object obj) {
            // The transport hands over raw bytes, which are decoded here on the peer's thread.
            messages.add((TLVMsg) TLVInstance.getInstance().getCodec().decode((byte[]) obj));
        }

        @Override
        public void onStatus(int type, int status, Object data) {
            if (type == 1) {
                connected.countDown();
            }
        }

        void stop() {
            client.close();
            thread.quit();
        }
    }
}

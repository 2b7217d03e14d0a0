/*
 * A second registered terminal for call tests, built on the app's NettyUdpClient and TLV codec.
 * The constructor connects and waits for a connect status. It then runs a two-step register: a
 * bare request, the server's challenge with a nonce, and a request carrying the digest answer,
 * ending on the accept. Incoming datagrams arrive through a CallbackHandler on the peer's own
 * HandlerThread and are decoded into a queue, which next reads in order with a 5 s limit. Statuses
 * go to a separate queue.
 */
package com.syvivel.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import app.net.dispatch.CallbackHandler;
import app.net.dispatch.ResultListener;
import app.net.udp.NettyUdpClient;

import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterAccept;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioUnauthenticated;

import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The other terminal of a call test: registers an account on the PNAS stand-in over UDP, with the
 * client's own transport and codec (the app under test is the one terminal that runs the stack),
 * hands the test what the server sends it and sends what the test gives it. Close it at the end.
 */
public final class PnasPeer implements ResultListener {

    /**
     * Decoded server messages are added on the handler thread and taken by next on the test
     * thread, hence a blocking, thread-safe queue.
     */
    private final BlockingQueue<TLVMsg> messages = new LinkedBlockingQueue<>();
    /**
     * Holds the type of each status callback; only the constructor reads it, to see the connect.
     */
    private final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
    /**
     * Owns the looper that the client's callbacks are posted to, separate from the main looper
     * that the tests idle by hand.
     */
    private final HandlerThread thread = new HandlerThread("pnas-peer");
    private final NettyUdpClient client = new NettyUdpClient();

    /** Registers uid with its password (digest over {@link RunningStack#REALM}) on the stand-in's UDP port. */
    public PnasPeer(String uid, String password, int udpPort) throws Exception {
        // Must start before getLooper below, which has a looper to return only once the thread
        // runs.
        thread.start();
        client.init("127.0.0.1", udpPort, RuntimeEnvironment.getApplication(), null);
        client.setListener(new CallbackHandler(thread.getLooper(), this));
        client.connect();
        // Waits up to 5 s for the first status and requires its type to be 1. Calling equals on
        // Integer.valueOf(1) means a null from the timeout fails too, without an exception.
        assertTrue(Integer.valueOf(1).equals(statuses.poll(5, TimeUnit.SECONDS)));
        ZenlavioRegisterRequest first = new ZenlavioRegisterRequest(1);
        first.setSubscriberUid(uid);
        send(first);
        // The server must answer the bare request with ZenlavioUnauthenticated; its nonce feeds
        // the digest below.
        String nonce = next(ZenlavioUnauthenticated.class).getAuthenticate();
        ZenlavioRegisterRequest answer = new ZenlavioRegisterRequest(2);
        answer.setSubscriberUid(uid);
        // Builds the answer in the HTTP digest shape with an empty URI:
        // md5(md5(uid:realm:password):nonce:md5("REGISTER:")). For example, uid 1002 with password
        // "other" starts from md5("1002:pnas.test:other").
        answer.setAuthorization(md5(md5(uid + ":" + RunningStack.REALM + ":" + password) + ":" + nonce + ":" + md5("REGISTER:")));
        send(answer);
        // The accept must be the next message; anything else fails the constructor.
        next(ZenlavioRegisterAccept.class);
    }

    public void send(TLVMsg msg) {
        // Fails the test when the client reports the datagram was not sent.
        assertTrue(client.send(TLVInstance.getInstance().getCodec().encode(msg)));
    }

    /** The next message from the server, which must be of the given type (5 s at most). */
    public <T extends TLVMsg> T next(Class<T> type) throws InterruptedException {
        TLVMsg msg = messages.poll(5, TimeUnit.SECONDS);
        assertNotNull("no " + type.getSimpleName(), msg);
        // A message of another type fails the test rather than being skipped, so tests must take
        // the server's messages in the order they arrive.
        assertTrue("got " + msg.getClass().getSimpleName() + " for " + type.getSimpleName(), type.isInstance(msg));
        return type.cast(msg);
    }

    public void close() {
        // Closes the transport first, then quits the looper its callbacks run on.
        client.close();
        thread.quit();
    }

    @Override
    public void onResult(Object obj) {
        // Runs on the peer's handler thread. Each result is treated as the raw bytes of one TLV
        // message.
        messages.add((TLVMsg) TLVInstance.getInstance().getCodec().decode((byte[]) obj));
    }

    @Override
    public void onStatus(int type, int status, Object data) {
        // Only the type is kept; the status and data are dropped.
        statuses.add(type);
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Pads to 32 lowercase hex digits, because BigInteger drops leading zeros (a digest
        // starting with 0x0a would otherwise lose a digit).
        return String.format("%032x", new BigInteger(1, d));
    }
}

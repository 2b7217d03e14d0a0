package app.im.media;

import static org.junit.Assert.assertNotNull;

import android.os.HandlerThread;

import app.contact.DbBusiness;
import app.media.PnasService;
import app.net.dispatch.CallbackHandler;
import app.net.dispatch.ResultListener;
import app.net.udp.NettyUdpClient;

import com.dradarex.media.api.utils.StringUtil;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnas.message.tlv.msg.MessageResponse;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterAccept;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioUnauthenticated;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;
import com.syvivel.pnaslibraryapi.PnasUserUtil;
import com.syvivel.service.RunningStack;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.pnas.PnasStubServer;

/**
 * Test helper: the app signed in as 1001 on the running stack (login through PnasUserUtil to the
 * PNAS stand-in over the app's default transport), and a second terminal 1002, a bare UDP client
 * of the same server. One per test class: the stack starts once per JVM.
 */
public final class TwoTerminals {
    static final String REALM = StringUtil.SnaeName + ".com";
    final PnasStubServer pnas;
    /**
     * Filled on peerThread by the UDP listener and drained by peerGets on the test thread.
     */
    private final BlockingQueue<TLVMsg> toPeer = new LinkedBlockingQueue<>();
    private HandlerThread peerThread;
    private NettyUdpClient peer;

    TwoTerminals() throws Exception {
        this("1001");
    }

    /** @param app the account the app signs in with, password "pw1" */
    TwoTerminals(String app) throws Exception {
        this(app, 0);
    }

    /** @param fileServerPort when above 0, the file server on 127.0.0.1 that the register accepts name */
    TwoTerminals(String app, int fileServerPort) throws Exception {
        this(app, fileServerPort, 0);
    }

    /**
     * @param presencePort when above 0, the presence server on 127.0.0.1 that the register accepts
     *        name: the client then syncs its contacts from it and waits until the service holds the
     *        registration, which the service's own requests (password change, regroup) need
     */
    TwoTerminals(String app, int fileServerPort, int presencePort) throws Exception {
        // Users, servers and the group are all set before start, so the register accepts carry the
        // file and presence servers.
        pnas = new PnasStubServer(REALM).addUser("1002", "pw2");
        if (fileServerPort > 0) {
            pnas.setFileServer("127.0.0.1", fileServerPort);
        }
        if (presencePort > 0) {
            pnas.setPresenceServer("127.0.0.1", presencePort);
        }
        pnas.addUser(app, "pw1").addGroup("8000", app, "1002");
        pnas.start();
        RunningStack.start();
        PnasUserUtil.getInstance().login(app, "pw1", "127.0.0.1:" + pnas.getKcpPort(), "");
        RunningStack.await(() -> pnas.isRegistered(app));
        if (presencePort > 0) {
            RunningStack.await(() -> PnasService.getInstance().registered);
        }
        peerSignsIn();
    }

    /** The peer 1002 alone, on a server that the app has logged in to by itself (as from the start). */
    public TwoTerminals(PnasStubServer pnas) throws Exception {
        // This constructor starts nothing: the given server must already be running with the app
        // signed in.
        this.pnas = pnas.addUser("1002", "pw2");
        peerSignsIn();
    }

    public void close() {
        peer.close();
        pnas.stop();
        peerThread.quitSafely();
    }

    /**
     * Lowercase hex of the MD5 of the UTF-8 text, two digits per byte, so leading zeros are kept.
     */
    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static byte[] encode(TLVMsg msg) {
        return TLVInstance.getInstance().getCodec().encode(msg);
    }

    /** The next message of that type the server sent to 1002. */
    public <T extends TLVMsg> T peerGets(Class<T> type) throws InterruptedException {
        // Waits up to 5 seconds in 50 ms polls; any message of another type taken meanwhile is
        // dropped, so a test must ask for messages in the order they arrive.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            RunningStack.idle();
            TLVMsg msg = toPeer.poll(50, TimeUnit.MILLISECONDS);
            if (type.isInstance(msg)) {
                return type.cast(msg);
            }
        }
        throw new AssertionError("the peer got no " + type.getSimpleName());
    }

    private void peerSignsIn() throws Exception {
        peerThread = new HandlerThread("peer");
        peerThread.start();
        peer = new NettyUdpClient();
        peer.init("127.0.0.1", pnas.getUdpPort(), RuntimeEnvironment.getApplication(), null);
        peer.setListener(new CallbackHandler(peerThread.getLooper(), new ResultListener() {
            @Override
            public void onResult(Object obj) {
                toPeer.add((TLVMsg) TLVInstance.getInstance().getCodec().decode((byte[]) obj));
            }

            @Override
            public void onStatus(int type, int status, Object data) {
            }
        }));
        peer.connect();
        ZenlavioRegisterRequest first = new ZenlavioRegisterRequest(1);
        first.setSubscriberUid("1002");
        // Retried through await until send returns true, since connect was only just called.
        RunningStack.await(() -> peer.send(encode(first)));
        // The server answers the bare register with a nonce, which the second register must
        // answer.
        String nonce = peerGets(ZenlavioUnauthenticated.class).getAuthenticate();
        ZenlavioRegisterRequest answer = new ZenlavioRegisterRequest(2);
        answer.setSubscriberUid("1002");
        // The answer is the hex hash of three parts joined by colons: the hash of
        // user:realm:password, the nonce, and the hash of "REGISTER:".
        answer.setAuthorization(md5(md5("1002:" + REALM + ":pw2") + ":" + nonce + ":" + md5("REGISTER:")));
        peer.send(encode(answer));
        // Waiting for the accept also drops anything else queued before it.
        peerGets(ZenlavioRegisterAccept.class);
    }

    /** A message of 1002's to 1001, which the server relays to the app. */
    void peerSends(byte containerType, byte[] container) {
        MessageRequest request = new MessageRequest(1);
        request.setCalledUid("1001");
        request.setMessageContainerType(containerType);
        request.setCharset((byte) 0);
        // Charset 0 and sequence number 1 on every call; only the type and the container vary.
        request.setMessageSqNumber((byte) 1);
        request.setMessageContainer(container);
        send(request);
    }

    /** A message of 1002's to the server. */
    public void send(TLVMsg msg) {
        peer.send(encode(msg));
    }

    /** The cause of the app's next answer to what the server relayed or pushed. */
    byte appAnswers() throws InterruptedException {
        MessageResponse answer = pnas.await(MessageResponse.class, 5000);
        assertNotNull("the app did not answer", answer);
        return answer.getCause();
    }

    static ZenlavioMessage row(long id) {
        // Reads the app's stored record for an id returned by a send call.
        return PnasMessageUtil.getInstance().getMessageDbRecode(id);
    }

    /** The newest message stored in the app's conversation with that number. */
    static ZenlavioMessage latestFrom(String udn) {
        // Hard-codes 1001 as the other party, so it fits only an app signed in as 1001.
        return DbBusiness.getInstance().getLatestMessageInConversation(
                DbBusiness.getInstance().getConversationId(udn, "1001", false));
    }
}

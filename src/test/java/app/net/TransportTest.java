/*
 * Drives the client transports end to end. Each test sets up the TransportInstance singleton, or a
 * bare NettyUdpClient, against a PnasStubServer on loopback, waits for the connected status, then
 * exchanges encoded TLV messages. Replies come back through a CallbackHandler on a dedicated
 * HandlerThread into an Endpoint, whose blocking queues let the test thread wait up to five
 * seconds for each one. Every network test first performs the two-step digest registration. setUp
 * must run before any Endpoint is built, because the handler needs the started thread's looper.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import app.net.dispatch.CallbackHandler;
import app.net.dispatch.ResultListener;
import app.net.tcp.TcpFrameDecoder;
import app.net.udp.NettyUdpClient;

import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.CallAccept;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.FloorGrant;
import com.syvivel.pnas.message.tlv.msg.FloorInform;
import com.syvivel.pnas.message.tlv.msg.FloorRelease;
import com.syvivel.pnas.message.tlv.msg.FloorReleaseAck;
import com.syvivel.pnas.message.tlv.msg.FloorRequest;
import com.syvivel.pnas.message.tlv.msg.FloorWait;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterAccept;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterReject;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioUnauthenticated;

import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.pnas.PnasStubServer;

/**
 * The client's transports (TransportInstance with its TCP, UDP and KCP clients) against the
 * loopback PNAS stand-in, with the server setting pointed at 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    /**
     * The stub server is built with this realm, and it also enters the registration digest, so
     * both sides must use the same value.
     */
    private static final String REALM = "pnas.test";
    private PnasStubServer server;
    private HandlerThread thread;

    /** What a transport hands to its listener: decoded messages and status codes. */
    private class Endpoint implements ResultListener {
        final BlockingQueue<TLVMsg> messages = new LinkedBlockingQueue<>();
        final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
        /**
         * Built in a field initializer, so the thread must already be started; setUp does this
         * before any test constructs an Endpoint.
         */
        final CallbackHandler handler = new CallbackHandler(thread.getLooper(), this);

        @Override
        public void onResult(Object obj) {
            // The transport delivers raw bytes, which are decoded here with the shared TLV codec;
            // a payload that is not a byte array fails on the cast.
            messages.add((TLVMsg) TLVInstance.getInstance().getCodec().decode((byte[]) obj));
        }

        @Override
        public void onStatus(int type, int status, Object data) {
            // Only the type is queued, and status and data are dropped; awaitConnected compares
            // against this type.
            statuses.add(type);
        }

        <T extends TLVMsg> T next(Class<T> type) throws InterruptedException {
            // Waits at most five seconds; a null after the timeout fails the assert with the
            // expected type's name rather than a NullPointerException.
            TLVMsg msg = messages.poll(5, TimeUnit.SECONDS);
            assertNotNull("no " + type.getSimpleName(), msg);
            assertTrue("got " + msg.getClass().getSimpleName() + " for " + type.getSimpleName(), type.isInstance(msg));
            return type.cast(msg);
        }

        void awaitConnected() throws InterruptedException {
            Integer status = statuses.poll(5, TimeUnit.SECONDS);
            // The first status report after connect must have type 1; any other report, or none
            // within five seconds, fails the test.
            assertEquals(Integer.valueOf(1), status);
        }
    }

    @Before
    public void setUp() throws Exception {
        // what the application's onCreate does first
        PnasApplicationUtil.getInstance().initApplication(RuntimeEnvironment.getApplication());
        // Two users and group 8000 holding both; the floor test needs both members so that one can
        // wait while the other talks.
        server = new PnasStubServer(REALM).addUser("1001", "secret").addUser("1002", "other")
                .addGroup("8000", "1001", "1002");
        server.start();
        thread = new HandlerThread("transport-test");
        thread.start();
    }

    @After
    public void tearDown() {
        // The singleton persists between tests, so destroyClient and then the close of its
        // transport field run after every test, even after tests that already called
        // destroyClient.
        TransportInstance.getInstance().destroyClient();
        TransportInstance.getInstance().transport.close();
        server.stop();
        thread.quit();
    }

    /**
     * Builds the lowercase hex MD5 of the UTF-8 text with two digits per byte, so the result is
     * always 32 characters; byte 0x0a gives "0a", not "a".
     */
    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] encode(TLVMsg msg) {
        return TLVInstance.getInstance().getCodec().encode(msg);
    }

    /** Register request, digest challenge, digest answer, as the registration context does. */
    private TLVMsg register(BaseNetClient client, Endpoint end, String uid, String password) throws Exception {
        // The first request carries only the uid; the server answers with an unauthenticated
        // message whose authenticate value serves as the challenge.
        ZenlavioRegisterRequest first = new ZenlavioRegisterRequest(1);
        first.setSubscriberUid(uid);
        assertTrue(client.send(encode(first)));
        ZenlavioUnauthenticated challenge = end.next(ZenlavioUnauthenticated.class);
        ZenlavioRegisterRequest answer = new ZenlavioRegisterRequest(1);
        answer.setSubscriberUid(uid);
        // The answer is md5(md5(uid:realm:password):challenge:md5("REGISTER:")); for user 1001 the
        // inner text is "1001:pnas.test:secret".
        answer.setAuthorization(md5(md5(uid + ":" + REALM + ":" + password) + ":" + challenge.getAuthenticate()
                + ":" + md5("REGISTER:")));
        assertTrue(client.send(encode(answer)));
        // Returns the next message without checking its type, so callers decide between accept and
        // reject; null means nothing came within five seconds.
        return end.messages.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void registersOverEachTransportTheServiceCanChoose() throws Exception {
        // The index matches the type passed to initClient: 0 uses the UDP port, 1 the TCP port and
        // 2 the KCP port.
        int[] ports = {server.getUdpPort(), server.getTcpPort(), server.getKcpPort()};
        for (int type = 0; type < 3; type++) {
            Endpoint end = new Endpoint();
            TransportInstance transport = TransportInstance.getInstance();
            transport.initClient("127.0.0.1", ports[type], RuntimeEnvironment.getApplication(), null, end.handler, type);
            transport.transport.connect();
            end.awaitConnected();
            TLVMsg reply = register(transport.transport, end, "1001", "secret");
            assertTrue("transport " + type + ": " + reply, reply instanceof ZenlavioRegisterAccept);
            assertTrue(server.isRegistered("1001"));
            // The singleton is reused, so each round tears its client down before the next
            // initClient.
            transport.destroyClient();
        }
    }

    @Test
    public void aWrongPasswordIsRejected() throws Exception {
        Endpoint end = new Endpoint();
        TransportInstance transport = TransportInstance.getInstance();
        // Type 1 selects the TCP port, as in the loop above.
        transport.initClient("127.0.0.1", server.getTcpPort(), RuntimeEnvironment.getApplication(), null, end.handler, 1);
        transport.transport.connect();
        end.awaitConnected();
        TLVMsg reply = register(transport.transport, end, "1001", "guess");
        assertTrue(reply instanceof ZenlavioRegisterReject);
        // A reject must carry the auth-failure cause, and the uid must stay unregistered.
        assertEquals(Byte.valueOf(PnasStubServer.CAUSE_AUTH_FAILED), ((ZenlavioRegisterReject) reply).getCause());
        assertTrue(!server.isRegistered("1001"));
    }

    @Test
    public void floorIsGrantedQueuedAndHandedOnAcrossTwoClients() throws Exception {
        Endpoint a = new Endpoint();
        TransportInstance transport = TransportInstance.getInstance();
        // Client a goes through the singleton over TCP, while client b is a separate UDP client
        // driven directly, so the two users reach the server on different transports.
        transport.initClient("127.0.0.1", server.getTcpPort(), RuntimeEnvironment.getApplication(), null, a.handler, 1);
        transport.transport.connect();
        a.awaitConnected();
        assertTrue(register(transport.transport, a, "1001", "secret") instanceof ZenlavioRegisterAccept);

        Endpoint b = new Endpoint();
        NettyUdpClient other = new NettyUdpClient();
        other.init("127.0.0.1", server.getUdpPort(), RuntimeEnvironment.getApplication(), null);
        other.setListener(b.handler);
        other.connect();
        b.awaitConnected();
        assertTrue(register(other, b, "1002", "other") instanceof ZenlavioRegisterAccept);

        // Group call 11 to group 8000. a is accepted under its own id, while b is offered the call
        // under an id the server picks, which b must use in its own floor requests.
        CallRequest call = new CallRequest(2);
        call.setCallId(11);
        call.setCallType((byte) 3);
        call.setGroupNumber("8000");
        transport.sendMsgToServer(encode(call));
        assertEquals(Integer.valueOf(11), a.next(CallAccept.class).getCallId());
        int otherCallId = b.next(CallRequest.class).getCallId();

        FloorRequest talk = new FloorRequest(3);
        talk.setCallId(11);
        transport.sendMsgToServer(encode(talk));
        // a gets the floor, and b is told who speaks, under b's call id.
        a.next(FloorGrant.class);
        FloorInform speaking = b.next(FloorInform.class);
        assertEquals("1001", speaking.getSubscriberUid());
        assertEquals(Integer.valueOf(otherCallId), speaking.getCallId());

        FloorRequest alsoTalk = new FloorRequest(4);
        alsoTalk.setCallId(otherCallId);
        other.send(encode(alsoTalk));
        // The floor is held, so b's request is answered with a wait rather than a grant.
        b.next(FloorWait.class);

        FloorRelease done = new FloorRelease(5);
        done.setCallId(11);
        // Releasing hands the floor to the waiting member: a gets the release ack, b gets the
        // grant, and a learns that 1002 now speaks.
        transport.sendMsgToServer(encode(done));
        a.next(FloorReleaseAck.class);
        b.next(FloorGrant.class);
        assertEquals("1002", a.next(FloorInform.class).getSubscriberUid());
        assertEquals("1002", server.getFloorHolder("8000"));
        // This client is not owned by the singleton, so tearDown would not close it.
        other.close();
    }

    @Test
    public void framesThatArriveTogetherPastTwoKilobytesAreAllSplitOut() {
        ByteBuf burst = Unpooled.buffer();
        // Sixty packed FloorInform frames are written back to back into one buffer; the assert
        // below confirms that it passes 2048 bytes.
        for (int i = 0; i < 60; i++) {
            FloorInform inform = new FloorInform(i);
            inform.setCallId(i);
            inform.setSubscriberUid("1002");
            burst.writeBytes(PnasUtil.packMessage(1, PnasUtil.appId, encode(inform)));
        }
        assertTrue(burst.readableBytes() > 2048);
        EmbeddedChannel channel = new EmbeddedChannel(new TcpFrameDecoder());
        // A single inbound write, from which the decoder must emit each frame separately and in
        // order.
        channel.writeInbound(burst);
        for (int i = 0; i < 60; i++) {
            ByteBuf frame = channel.readInbound();
            assertNotNull("frame " + i, frame);
            byte[] bytes = new byte[frame.readableBytes()];
            frame.readBytes(bytes);
            // readInbound passes the reference-counted buffer to the test, which must release it.
            frame.release();
            // unpackMessage strips the packing added by packMessage and leaves the TLV bytes; the
            // call id proves that frame i came out in position i.
            byte[] tlv = PnasUtil.unpackMessage(bytes).getData();
            assertEquals(Integer.valueOf(i), ((FloorInform) TLVInstance.getInstance().getCodec().decode(tlv)).getCallId());
        }
    }

    @Test
    public void aLinkHeartbeatFromTheServerIsAnswered() throws Exception {
        Endpoint end = new Endpoint();
        TransportInstance transport = TransportInstance.getInstance();
        transport.initClient("127.0.0.1", server.getTcpPort(), RuntimeEnvironment.getApplication(), null, end.handler, 1);
        transport.transport.connect();
        end.awaitConnected();
        assertTrue(register(transport.transport, end, "1001", "secret") instanceof ZenlavioRegisterAccept);
        // The server sends a heartbeat carrying 0x01020304 to the registered uid and collects the
        // client's reply.
        assertTrue(server.sendLinkHeartbeat("1001", 0x01020304));
        byte[] answer = server.linkHeartbeatAnswers.poll(5, TimeUnit.SECONDS);
        assertNotNull(answer);
        assertEquals(1, answer[3]);
        // Bytes 4 to 7 are read big-endian, so 01 02 03 04 gives (1<<24)|(2<<16)|(3<<8)|4 =
        // 0x01020304 and the reply must echo the value; byte 3 must be 1.
        assertEquals(0x01020304, ((answer[4] & 0xFF) << 24) | ((answer[5] & 0xFF) << 16) | ((answer[6] & 0xFF) << 8) | (answer[7] & 0xFF));
    }
}

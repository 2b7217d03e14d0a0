/*
 * Stand-in for the PNAS server, which can't be had: a small loopback server on 127.0.0.1 for the
 * tests. It speaks the client's transport framing (a "magic, priority, version, option count, type"
 * head, type 0 for heartbeats and type 1 for a TLV message) over TCP, UDP and KCP (the client's own
 * Kcp class over UDP), decodes every TLV
 * message with the client's own codec (TLVInstance) and answers from its own state: the accounts
 * and groups it is given, the registered sessions, the calls in progress, who holds the floor of
 * each group and the messages waiting for users who are offline. Encrypted framing options are not
 * understood: frames that carry options are dropped.
 */
package stubserver.pnas;

import app.net.kcp.Kcp;
import app.net.kcp.KcpCallback;

import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.Alerting;
import com.syvivel.pnas.message.tlv.msg.CallAccept;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.CallReject;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallReleaseResponse;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.FloorGrant;
import com.syvivel.pnas.message.tlv.msg.FloorInform;
import com.syvivel.pnas.message.tlv.msg.FloorReject;
import com.syvivel.pnas.message.tlv.msg.FloorRelease;
import com.syvivel.pnas.message.tlv.msg.FloorReleaseAck;
import com.syvivel.pnas.message.tlv.msg.FloorRequest;
import com.syvivel.pnas.message.tlv.msg.FloorWait;
import com.syvivel.pnas.message.tlv.msg.HeartbeatRequest;
import com.syvivel.pnas.message.tlv.msg.GroupAffiliationNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.GroupAffiliationNotifyResponse;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnas.message.tlv.msg.MessageResponse;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyResponse;
import com.syvivel.pnas.message.tlv.msg.UeChangePasswordRequest;
import com.syvivel.pnas.message.tlv.msg.UeChangePasswordResponse;
import com.syvivel.pnas.message.tlv.msg.UserRegroupRequest;
import com.syvivel.pnas.message.tlv.msg.UserRegroupResponse;
import com.syvivel.pnas.message.tlv.msg.ZenlavioDeregisterAccept;
import com.syvivel.pnas.message.tlv.msg.ZenlavioDeregisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterAccept;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterReject;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioUnauthenticated;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PnasStubServer {

    public static final int MAGIC = 0xBB5892CC;
    /** Reject and release causes this server uses, in the client's codes (PnasErrorCode). */
    public static final byte CAUSE_OK = 0, CAUSE_AUTH_FAILED = 6, CAUSE_UNKNOWN_USER = 30,
            CAUSE_NOT_REACHABLE = (byte) 246, CAUSE_NOT_MEMBER = 15, CAUSE_NO_CALL = 55, CAUSE_WRONG_PASSWORD = 90,
            CAUSE_QUEUE_FULL = 44, CAUSE_ILLEGAL_USER = 11;

    private final String realm;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Set<String>> groups = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, Call> calls = new HashMap<>();
    private final Map<String, Floor> floors = new HashMap<>();
    private final Map<String, List<MessageRequest>> pending = new HashMap<>();
    /** Every message this server decoded, in arrival order, for the tests to wait on. */
    public final BlockingQueue<TLVMsg> received = new LinkedBlockingQueue<>();
    private final SecureRandom random = new SecureRandom();
    private int transactionIds = 0x10000;
    private int callIds = 0x20000;

    private ServerSocket tcp;
    private DatagramSocket udp;
    private DatagramSocket kcp;
    /** Link heartbeat answers (type 0 frames with heartbeat type 1) received from clients. */
    public final BlockingQueue<byte[]> linkHeartbeatAnswers = new LinkedBlockingQueue<>();
    private volatile boolean running;

    /**
     * @param realm the domain the client's register digest is computed over
     */
    public PnasStubServer(String realm) {
        this.realm = realm;
    }

    public synchronized PnasStubServer addUser(String uid, String password) {
        passwords.put(uid, password);
        return this;
    }

    /** serial number -> {the SIM's IMSI, the account the terminal registers as} */
    private final Map<String, String[]> serials = new HashMap<>();

    /** A terminal known by its serial number: with the SIM of the given IMSI it registers as uid. */
    public synchronized PnasStubServer addSerial(String sn, String imsi, String uid) {
        serials.put(sn, new String[] {imsi, uid});
        return this;
    }

    public synchronized PnasStubServer addGroup(String groupUid, String... members) {
        groups.put(groupUid, new LinkedHashSet<>(java.util.Arrays.asList(members)));
        return this;
    }

    private byte[] presenceIp;
    private short presencePort;

    /** The presence (UDN contact) server that register accepts name: an IPv4 address and HTTP port. */
    public synchronized PnasStubServer setPresenceServer(String ipv4, int port) {
        presenceIp = new byte[5];
        presenceIp[0] = 1;
        System.arraycopy(com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp.ipv4ToBytes(ipv4), 0, presenceIp, 1, 4);
        presencePort = (short) port;
        return this;
    }

    private String emergencyGroup;

    /** The group that register accepts name as the accounts' emergency group. */
    public synchronized PnasStubServer setEmergencyGroup(String groupUid) {
        emergencyGroup = groupUid;
        return this;
    }

    private String emergencyAlarm;

    /** The account that register accepts name as where the terminals' emergency alarms go. */
    public synchronized PnasStubServer setEmergencyAlarm(String uid) {
        emergencyAlarm = uid;
        return this;
    }

    private void setPresenceServer(ZenlavioRegisterAccept accept) {
        if (presenceIp != null) {
            accept.setPresIpAddress(presenceIp);
            accept.setPresHttpPort(presencePort);
            accept.setPresHttpsPort(presencePort);
        }
    }

    private byte[] gisServer;

    /** The GIS (XMPP) server that register accepts name: an IPv4 address and its port. */
    public synchronized PnasStubServer setGisServer(String ipv4, int port) {
        // the accept's server form: URI type 0, the port (big-endian), IP type 1, the address
        gisServer = new byte[8];
        gisServer[1] = (byte) (port >> 8);
        gisServer[2] = (byte) port;
        gisServer[3] = 1;
        System.arraycopy(com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp.ipv4ToBytes(ipv4), 0, gisServer, 4, 4);
        return this;
    }

    private Byte encryptType;
    private Byte encryptAlgorithm;
    private Byte encryptSwitch;
    private byte[] kmsIp;
    private short kmsPort;

    /**
     * The end-to-end encryption that register accepts name, in the server's codes (type, algorithm,
     * group encryption switch), with the KMS at an IPv4 address and its HTTPS port.
     */
    public synchronized PnasStubServer setEncryption(int type, int algorithm, int encryptSwitch, String kmsIpv4, int kmsPort) {
        encryptType = (byte) type;
        encryptAlgorithm = (byte) algorithm;
        this.encryptSwitch = (byte) encryptSwitch;
        kmsIp = new byte[5];
        kmsIp[0] = 1;
        System.arraycopy(com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp.ipv4ToBytes(kmsIpv4), 0, kmsIp, 1, 4);
        this.kmsPort = (short) kmsPort;
        return this;
    }

    private void setGisAndEncryption(ZenlavioRegisterAccept accept) {
        accept.setGisServer(gisServer);
        accept.setEncryptType(encryptType);
        accept.setEncryptAlgorithm(encryptAlgorithm);
        accept.setEncryptSwitch(encryptSwitch);
        if (kmsIp != null) {
            // the accept has no setters for its KMS fields; the codec sends them as any other
            try {
                java.lang.reflect.Field ip = ZenlavioRegisterAccept.class.getDeclaredField("kmsIpAddress");
                java.lang.reflect.Field port = ZenlavioRegisterAccept.class.getDeclaredField("kmsHttpsPort");
                ip.setAccessible(true);
                port.setAccessible(true);
                ip.set(accept, kmsIp);
                port.set(accept, kmsPort);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts TCP and UDP listeners on 127.0.0.1, on free ports. */
    public void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        tcp = new ServerSocket(0, 8, loopback);
        udp = new DatagramSocket(0, loopback);
        kcp = new DatagramSocket(0, loopback);
        media = new DatagramSocket(0, loopback);
        running = true;
        daemon("pnas-stub-tcp", this::acceptLoop);
        daemon("pnas-stub-udp", this::udpLoop);
        daemon("pnas-stub-kcp", this::kcpLoop);
        daemon("pnas-stub-kcp-clock", this::kcpClock);
        daemon("pnas-stub-media", this::mediaLoop);
    }

    /** The media side of every call: RTP and NAT packets that clients send here are counted and dropped. */
    private DatagramSocket media;
    public volatile int mediaPackets;

    private void mediaLoop() {
        byte[] buf = new byte[2048];
        while (running) {
            try {
                media.receive(new DatagramPacket(buf, buf.length));
                mediaPackets++;
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The audio this server answers an offer with: the offered codecs, at its own media socket. */
    private com.syvivel.pnas.message.tlv.msg.obj.AudioDescription mediaAnswer(CallRequest offer) {
        if (offer.getAudioDescription() == null) {
            return null;
        }
        // a copy of the offer, through the codec
        com.syvivel.pnas.message.tlv.msg.obj.AudioDescription answer = ((CallRequest) TLVInstance.getInstance().getCodec()
                .decode(TLVInstance.getInstance().getCodec().encode(offer))).getAudioDescription();
        answer.setIpAddressString("127.0.0.1");
        answer.setPort((short) media.getLocalPort());
        answer.setSsrc(random.nextInt());
        return answer;
    }

    /** The video answer to an offer that has video: the offered codecs, at the same media socket. */
    private com.syvivel.pnas.message.tlv.msg.obj.VideoDescription videoAnswer(CallRequest offer) {
        if (offer.getVideoDescription() == null) {
            return null;
        }
        com.syvivel.pnas.message.tlv.msg.obj.VideoDescription answer = ((CallRequest) TLVInstance.getInstance().getCodec()
                .decode(TLVInstance.getInstance().getCodec().encode(offer))).getVideoDescription();
        answer.setIpAddressString("127.0.0.1");
        answer.setPort((short) media.getLocalPort());
        answer.setSsrc(random.nextInt());
        return answer;
    }

    public int getKcpPort() {
        return kcp.getLocalPort();
    }

    public int getTcpPort() {
        return tcp.getLocalPort();
    }

    public int getUdpPort() {
        return udp.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
        udp.close();
        kcp.close();
        media.close();
        synchronized (this) {
            for (Session s : new ArrayList<>(sessions.values())) {
                s.close();
            }
        }
    }

    /** The next decoded message of the given type, or null after the timeout. */
    public <T extends TLVMsg> T await(Class<T> type, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        long left;
        while ((left = end - System.currentTimeMillis()) > 0) {
            TLVMsg msg = received.poll(left, TimeUnit.MILLISECONDS);
            if (type.isInstance(msg)) {
                return type.cast(msg);
            }
        }
        return null;
    }

    public synchronized boolean isRegistered(String uid) {
        return sessions.containsKey(uid);
    }

    public synchronized String getFloorHolder(String groupUid) {
        Floor floor = floors.get(groupUid);
        return floor == null ? null : floor.holder;
    }

    /** Sends a status heartbeat request (type 0) to a registered user; false when offline. */
    public boolean sendHeartbeat(String uid) {
        Session s;
        synchronized (this) {
            s = sessions.get(uid);
        }
        if (s == null) {
            return false;
        }
        HeartbeatRequest request = new HeartbeatRequest(nextTransactionId());
        request.setSubscriberUid(uid);
        request.setHeartbeatType((byte) 0);
        s.send(request);
        return true;
    }

    /** Sends a link heartbeat request (a type 0 frame) to a registered user; false when offline. */
    public boolean sendLinkHeartbeat(String uid, int timestamp) {
        Session s;
        synchronized (this) {
            s = sessions.get(uid);
        }
        if (s == null) {
            return false;
        }
        s.write(frame(0, ByteBuffer.allocate(8).putShort((short) 1).putShort((short) 0).putInt(timestamp).array()));
        return true;
    }

    /**
     * Sends a request the server starts (a notification, or a message as relayed from another
     * user) to a registered user, under a fresh transaction id; false when offline.
     */
    public boolean push(String uid, TLVMsg msg) {
        Session s;
        synchronized (this) {
            s = sessions.get(uid);
        }
        if (s == null) {
            return false;
        }
        msg.setTransactionIdentity(nextTransactionId());
        s.send(msg);
        return true;
    }

    /**
     * As {@link #push}, for a request that the stand-in writes as bytes itself (a message class
     * of the client's that has no setters, such as the log notice: {@link LogNotice}); the
     * function gets the fresh transaction id and returns the whole TLV message.
     */
    public boolean push(String uid, java.util.function.IntFunction<byte[]> message) {
        Session s;
        synchronized (this) {
            s = sessions.get(uid);
        }
        if (s == null || !s.open) {
            return false;
        }
        s.write(frame(1, message.apply(nextTransactionId())));
        return true;
    }

    // ---- transport ----

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = tcp.accept();
                TcpSession session = new TcpSession(socket);
                daemon("pnas-stub-conn", session::readLoop);
            } catch (IOException e) {
                return;
            }
        }
    }

    private final Map<SocketAddress, UdpSession> udpSessions = new HashMap<>();

    private void udpLoop() {
        byte[] buf = new byte[4096];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udp.receive(packet);
                UdpSession session;
                synchronized (udpSessions) {
                    session = udpSessions.get(packet.getSocketAddress());
                    if (session == null) {
                        session = new UdpSession(packet.getSocketAddress());
                        udpSessions.put(packet.getSocketAddress(), session);
                    }
                }
                byte[] frame = new byte[packet.getLength()];
                System.arraycopy(packet.getData(), packet.getOffset(), frame, 0, frame.length);
                session.onFrame(frame);
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    static byte[] frame(int type, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(8 + body.length);
        b.putInt(MAGIC).put((byte) 0).put((byte) 2).put((byte) 0).put((byte) type).put(body);
        return b.array();
    }

    abstract class Session {
        String uid;
        boolean open = true;

        abstract void write(byte[] frame);

        void close() {
            open = false;
        }

        void send(TLVMsg msg) {
            byte[] body = TLVInstance.getInstance().getCodec().encode(msg);
            if (body != null && open) {
                write(frame(1, body));
            }
        }

        /** One whole frame: head, options, body. */
        void onFrame(byte[] data) {
            ByteBuffer b = ByteBuffer.wrap(data);
            if (data.length < 8 || b.getInt() != MAGIC) {
                return;
            }
            b.get();
            b.get();
            int options = b.get() & 0xFF;
            int type = b.get();
            if (options != 0) {
                return;
            }
            byte[] body = new byte[b.remaining()];
            b.get(body);
            if (type == 0) {
                // heartbeat: id(2) type(2) timestamp(4); a request (type 0) is echoed as type 1
                if (body.length == 8 && body[3] == 0) {
                    body[3] = 1;
                    write(frame(0, body));
                } else if (body.length == 8 && body[3] == 1) {
                    linkHeartbeatAnswers.add(body);
                }
                return;
            }
            TLVMsg msg = (TLVMsg) TLVInstance.getInstance().getCodec().decode(body);
            if (msg != null) {
                handle(this, msg);
                received.add(msg);
            }
        }
    }

    class TcpSession extends Session {
        final Socket socket;
        final OutputStream out;

        TcpSession(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (open) {
                    byte[] head = new byte[8];
                    in.readFully(head);
                    int options = head[6] & 0xFF;
                    ByteArrayOutputStream frame = new ByteArrayOutputStream();
                    frame.write(head);
                    byte[] opt = new byte[options * 4];
                    in.readFully(opt);
                    frame.write(opt);
                    if (head[7] == 0) {
                        byte[] body = new byte[8];
                        in.readFully(body);
                        frame.write(body);
                    } else {
                        byte[] tlvHead = new byte[15];
                        in.readFully(tlvHead);
                        int length = ((tlvHead[12] & 0xFF) << 16) | ((tlvHead[13] & 0xFF) << 8) | (tlvHead[14] & 0xFF);
                        byte[] rest = new byte[Math.max(0, length - 15)];
                        in.readFully(rest);
                        frame.write(tlvHead);
                        frame.write(rest);
                    }
                    onFrame(frame.toByteArray());
                }
            } catch (IOException e) {
                // connection gone
            } finally {
                disconnected(this);
                close();
            }
        }

        @Override
        synchronized void write(byte[] frame) {
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        @Override
        void close() {
            super.close();
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    class UdpSession extends Session {
        final SocketAddress peer;

        UdpSession(SocketAddress peer) {
            this.peer = peer;
        }

        @Override
        void write(byte[] frame) {
            try {
                udp.send(new DatagramPacket(frame, frame.length, peer));
            } catch (IOException e) {
                close();
            }
        }
    }

    private final Map<SocketAddress, KcpSession> kcpSessions = new HashMap<>();

    private void kcpLoop() {
        byte[] buf = new byte[4096];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                kcp.receive(packet);
                if (packet.getLength() < Kcp.OVERHEAD) {
                    continue;
                }
                KcpSession session;
                synchronized (kcpSessions) {
                    session = kcpSessions.get(packet.getSocketAddress());
                    if (session == null) {
                        session = new KcpSession(packet.getSocketAddress(),
                                ByteBuffer.wrap(packet.getData(), packet.getOffset(), 8).getLong());
                        kcpSessions.put(packet.getSocketAddress(), session);
                    }
                }
                session.input(Unpooled.copiedBuffer(packet.getData(), packet.getOffset(), packet.getLength()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void kcpClock() {
        while (running) {
            List<KcpSession> all;
            synchronized (kcpSessions) {
                all = new ArrayList<>(kcpSessions.values());
            }
            for (KcpSession session : all) {
                session.tick(System.currentTimeMillis());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One peer of the KCP port: its datagrams go through a Kcp of the conv it uses. */
    class KcpSession extends Session implements KcpCallback {
        final SocketAddress peer;
        final Kcp protocol;

        KcpSession(SocketAddress peer, long conv) {
            this.peer = peer;
            protocol = new Kcp(this, null);
            protocol.setConfig(1, 10, 2, 1);
            protocol.setConv(conv);
        }

        synchronized void input(ByteBuf datagram) {
            protocol.input(datagram);
        }

        void tick(long now) {
            List<byte[]> frames = new ArrayList<>();
            synchronized (this) {
                protocol.update(now);
                int size;
                while ((size = protocol.peekSize()) > 0) {
                    ByteBuf buf = Unpooled.buffer(size);
                    protocol.recv(buf);
                    byte[] frame = new byte[size];
                    buf.readBytes(frame);
                    frames.add(frame);
                }
            }
            for (byte[] frame : frames) {
                onFrame(frame);
            }
        }

        @Override
        synchronized void write(byte[] frame) {
            protocol.send(Unpooled.wrappedBuffer(frame));
        }

        @Override
        public void writeToServer(ByteBuf data, Kcp kcp, Object user) {
            byte[] bytes = new byte[data.readableBytes()];
            data.readBytes(bytes);
            try {
                PnasStubServer.this.kcp.send(new DatagramPacket(bytes, bytes.length, peer));
            } catch (IOException e) {
                close();
            }
        }

        @Override
        public void onRetransmitFail(Kcp kcp, int sn) {
            close();
            disconnected(this);
        }
    }

    // ---- state ----

    static class Call {
        final int callId;
        final String caller;
        final String group;
        /** uid -> the call id that user knows this call by */
        final Map<String, Integer> legs = new LinkedHashMap<>();

        Call(int callId, String caller, String group) {
            this.callId = callId;
            this.caller = caller;
            this.group = group;
        }
    }

    static class Floor {
        String holder;
        final List<String> queue = new ArrayList<>();
    }

    private synchronized int nextTransactionId() {
        return transactionIds++;
    }

    private synchronized void disconnected(Session s) {
        if (s.uid != null && sessions.get(s.uid) == s) {
            sessions.remove(s.uid);
            leaveCalls(s.uid);
        }
    }

    /** How many may wait for a held floor; a request beyond that is rejected (queue full). */
    public volatile int floorQueueLimit = Integer.MAX_VALUE;

    /** While true the server decodes and records what arrives but answers nothing, as a lost server. */
    public volatile boolean silent;

    private synchronized void handle(Session s, TLVMsg msg) {
        int tid = msg.getTransactionIdentity();
        if (silent) {
            return;
        } else if (msg instanceof ZenlavioRegisterRequest) {
            register(s, (ZenlavioRegisterRequest) msg, tid);
        } else if (msg instanceof ZenlavioDeregisterRequest) {
            ZenlavioDeregisterAccept accept = new ZenlavioDeregisterAccept(tid);
            accept.setCause(CAUSE_OK);
            s.send(accept);
            disconnected(s);
            s.uid = null;
        } else if (s.uid == null) {
            // everything else needs a registered session; the message is ignored
        } else if (msg instanceof FloorRequest) {
            floorRequest(s, (FloorRequest) msg, tid);
        } else if (msg instanceof FloorRelease) {
            floorRelease(s, (FloorRelease) msg, tid);
        } else if (msg instanceof CallRequest) {
            callRequest(s, (CallRequest) msg, tid);
        } else if (msg instanceof CallReleaseRequest) {
            callRelease(s, (CallReleaseRequest) msg, tid);
        } else if (msg instanceof Alerting || msg instanceof CallConnect || msg instanceof CallConnectAck) {
            relay(s, (com.syvivel.pnas.message.tlv.msg.CallSignallingBase) msg);
        } else if (msg instanceof MessageRequest) {
            message(s, (MessageRequest) msg, tid);
        } else if (msg instanceof GroupAffiliationNotifyRequest) {
            affiliation(s, (GroupAffiliationNotifyRequest) msg, tid);
        } else if (msg instanceof UeChangePasswordRequest) {
            UeChangePasswordRequest req = (UeChangePasswordRequest) msg;
            UeChangePasswordResponse resp = new UeChangePasswordResponse(tid);
            String ha1 = md5(digestUser(s.uid) + ":" + realm + ":" + passwords.get(s.uid));
            if (ha1.equals(req.getHa1()) && req.getNewHa1() != null) {
                passwords.put(s.uid, null);
                newHa1.put(s.uid, req.getNewHa1());
                resp.setCause(CAUSE_OK);
            } else {
                resp.setCause(CAUSE_WRONG_PASSWORD);
            }
            s.send(resp);
        } else if (msg instanceof UserRegroupRequest) {
            regroup(s, (UserRegroupRequest) msg, tid);
        } else if (msg instanceof UeCapabilityNotifyRequest) {
            ueCapability(s, (UeCapabilityNotifyRequest) msg, tid);
        }
    }

    /** HA1 values set by a password change, which replace the plain password. */
    private final Map<String, String> newHa1 = new HashMap<>();

    private void register(Session s, ZenlavioRegisterRequest req, int tid) {
        if (req.getZenlavioRegisterType() != null && req.getZenlavioRegisterType() == 4) {
            registerBySerial(s, req, tid);
            return;
        }
        String uid = req.getSubscriberUid();
        if (uid != null && req.getUidType() != null && req.getUidType() == 1 && req.getBusinessId() != null
                && !uid.startsWith(req.getBusinessId())) {
            uid = req.getBusinessId() + uid;
        }
        if (uid == null || !passwords.containsKey(uid)) {
            ZenlavioRegisterReject reject = new ZenlavioRegisterReject(tid);
            reject.setCause(CAUSE_UNKNOWN_USER);
            s.send(reject);
            return;
        }
        if (req.getAuthorization() == null) {
            // first request: challenge with a fresh nonce
            ZenlavioUnauthenticated challenge = new ZenlavioUnauthenticated(tid);
            String nonce = Long.toHexString(random.nextLong());
            nonces.put(s, nonce);
            challenge.setAuthenticate(nonce);
            challenge.setSubscriberUid(req.getSubscriberUid());
            s.send(challenge);
            return;
        }
        String nonce = nonces.remove(s);
        String ha1 = newHa1.containsKey(uid) ? newHa1.get(uid) : md5(digestUser(uid) + ":" + realm + ":" + passwords.get(uid));
        String expected = nonce == null ? null : md5(ha1 + ":" + nonce + ":" + md5("REGISTER:"));
        // the client digests over two domain names (authorization and authorizationOld); this
        // server has one realm, so either may match it
        if (expected == null || !(expected.equals(req.getAuthorization()) || expected.equals(req.getAuthorizationOld()))) {
            ZenlavioRegisterReject reject = new ZenlavioRegisterReject(tid);
            reject.setCause(CAUSE_AUTH_FAILED);
            s.send(reject);
            return;
        }
        admit(s, uid, req.getSubscriberUid(), tid);
    }

    /**
     * Registration by serial number (register type 4): the first request names the serial (id
     * card); an unknown one is refused as an illegal user, a known one is challenged with a nonce
     * and the MD5 of its SIM's IMSI, and the answer (which names no serial) must digest the serial, the nonce and the IMSI as the client does.
     */
    private void registerBySerial(Session s, ZenlavioRegisterRequest req, int tid) {
        if (req.getAuthorization() == null) {
            String[] known = req.getIdCard() == null ? null : serials.get(req.getIdCard());
            if (known == null) {
                // not a terminal of any account: the client then logs in by account
                ZenlavioRegisterReject reject = new ZenlavioRegisterReject(tid);
                reject.setCause(CAUSE_ILLEGAL_USER);
                s.send(reject);
                return;
            }
            ZenlavioUnauthenticated challenge = new ZenlavioUnauthenticated(tid);
            String nonce = Long.toHexString(random.nextLong());
            nonces.put(s, nonce);
            serialOf.put(s, req.getIdCard());
            challenge.setAuthenticate(nonce);
            challenge.setImsiUid(md5(known[0]));
            s.send(challenge);
            return;
        }
        String nonce = nonces.remove(s);
        String sn = serialOf.remove(s);
        String[] known = sn == null ? null : serials.get(sn);
        String ha2 = md5("REGISTER:");
        if (nonce == null || known == null
                || !(md5(md5(sn) + ":" + nonce + ":" + ha2 + ":" + known[0]).equals(req.getAuthorization())
                || md5(md5(sn + ":" + realm + ":" + known[0]) + ":" + nonce + ":" + ha2).equals(req.getAuthorizationOld()))) {
            ZenlavioRegisterReject reject = new ZenlavioRegisterReject(tid);
            reject.setCause(CAUSE_AUTH_FAILED);
            s.send(reject);
            return;
        }
        admit(s, known[1], known[1], tid);
    }

    private final Map<Session, String> serialOf = new HashMap<>();

    /** The session is the account's now: the accept names the servers and policies the client needs. */
    private void admit(Session s, String uid, String subscriberUid, int tid) {
        Session old = sessions.put(uid, s);
        if (old != null && old != s) {
            old.uid = null;
            old.close();
        }
        s.uid = uid;
        ZenlavioRegisterAccept accept = new ZenlavioRegisterAccept(tid);
        accept.setSubscriberUid(subscriberUid);
        accept.setUserName(uid);
        accept.setStunStatus((byte) 0);
        accept.setKeepAliveTime((short) 30);
        // every account's contact policy: 0, all users are contacts
        accept.setPersonContactPolicy((byte) 0);
        setPresenceServer(accept);
        setFileServer(accept);
        setGisAndEncryption(accept);
        accept.setEmergencyGroupUid(emergencyGroup);
        accept.setEmergencyAlarmUid(emergencyAlarm);
        s.send(accept);
        List<MessageRequest> waiting = pending.remove(uid);
        if (waiting != null) {
            for (MessageRequest m : waiting) {
                s.send(m);
            }
        }
    }

    private final Map<Session, String> nonces = new HashMap<>();

    /** The account name as the client digests it: before '@', or the last 7 of a 12-digit uid. */
    static String digestUser(String uid) {
        if (uid.indexOf('@') > 0) {
            return uid.substring(0, uid.indexOf('@'));
        }
        if (uid.length() == 12 && uid.chars().allMatch(Character::isDigit)) {
            return uid.substring(5);
        }
        return uid;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Call callOf(String uid, Integer callId) {
        for (Call c : calls.values()) {
            Integer leg = c.legs.get(uid);
            if (leg != null && leg.equals(callId)) {
                return c;
            }
        }
        return null;
    }

    private void callRequest(Session s, CallRequest req, int tid) {
        String group = req.getGroupNumber();
        if (group != null && !group.isEmpty()) {
            Set<String> members = groups.get(group);
            if (members == null || !members.contains(s.uid)) {
                reject(s, req.getCallId(), tid, CAUSE_NOT_MEMBER);
                return;
            }
            Call call = null;
            for (Call c : calls.values()) {
                if (group.equals(c.group)) {
                    call = c;
                }
            }
            boolean fresh = call == null;
            if (fresh) {
                call = new Call(nextCallId(), s.uid, group);
                calls.put(call.callId, call);
            }
            call.legs.put(s.uid, req.getCallId());
            CallAccept accept = new CallAccept(tid);
            accept.setCallId(req.getCallId());
            accept.setCallType(req.getCallType());
            accept.setGroupNumber(group);
            accept.setCallerNumber(call.caller);
            byte floorStatus = floorOnSetup(call, req.getFloorReq(), s.uid);
            accept.setFloorStatus(floorStatus);
            accept.setAudioDescription(mediaAnswer(req));
            accept.setVideoDescription(videoAnswer(req));
            accept.setEmergency(req.getEmergency());
            s.send(accept);
            if (fresh) {
                for (String member : members) {
                    Session ms = sessions.get(member);
                    if (!member.equals(s.uid) && ms != null) {
                        int legId = nextCallId();
                        call.legs.put(member, legId);
                        CallRequest invite = new CallRequest(nextTransactionId());
                        invite.setCallId(legId);
                        invite.setCallType(req.getCallType());
                        invite.setGroupNumber(group);
                        invite.setCallerNumber(s.uid);
                        invite.setAudioDescription(mediaAnswer(req));
                        invite.setVideoDescription(videoAnswer(req));
                        invite.setEmergency(req.getEmergency());
                        ms.send(invite);
                    }
                }
            }
            if (floorStatus == 0) {
                inform(call, floors.get(group));
            }
            return;
        }
        String called = req.getCalledNumber();
        Session callee = called == null ? null : sessions.get(called);
        if (callee == null) {
            reject(s, req.getCallId(), tid, CAUSE_NOT_REACHABLE);
            return;
        }
        Call call = new Call(nextCallId(), s.uid, null);
        call.legs.put(s.uid, req.getCallId());
        int legId = nextCallId();
        call.legs.put(called, legId);
        calls.put(call.callId, call);
        CallRequest invite = new CallRequest(nextTransactionId());
        invite.setCallId(legId);
        invite.setCallType(req.getCallType());
        invite.setCalledNumber(called);
        invite.setCallerNumber(s.uid);
        invite.setAudioDescription(mediaAnswer(req));
        invite.setVideoDescription(videoAnswer(req));
        // the caller's attributes: whether the callee answers by hand, and emergency
        invite.setAnswer(req.getAnswer());
        invite.setEmergency(req.getEmergency());
        callee.send(invite);
    }

    /**
     * The floor status that a group call's accept carries: 0xFF when the caller did not ask for
     * the floor with the call, else 0 when it is free (the caller holds it now) or 1 when someone
     * else holds it (the caller waits in the queue).
     */
    private byte floorOnSetup(Call call, boolean asked, String uid) {
        if (!asked) {
            return (byte) 0xFF;
        }
        Floor floor = floors.computeIfAbsent(call.group, g -> new Floor());
        if (floor.holder == null || floor.holder.equals(uid)) {
            floor.holder = uid;
            return 0;
        }
        if (!floor.queue.contains(uid)) {
            floor.queue.add(uid);
        }
        return 1;
    }

    private void reject(Session s, Integer callId, int tid, byte cause) {
        CallReject reject = new CallReject(tid);
        reject.setCallId(callId);
        reject.setCause(cause);
        s.send(reject);
    }

    private synchronized int nextCallId() {
        return callIds++;
    }

    /** Private call signalling goes on to the other leg under that leg's call id. */
    private void relay(Session s, com.syvivel.pnas.message.tlv.msg.CallSignallingBase msg) {
        Call call = callOf(s.uid, msg.getCallId());
        if (call == null || call.group != null) {
            return;
        }
        for (Map.Entry<String, Integer> leg : call.legs.entrySet()) {
            Session other = sessions.get(leg.getKey());
            if (!leg.getKey().equals(s.uid) && other != null) {
                msg.setCallId(leg.getValue());
                msg.setTransactionIdentity(nextTransactionId());
                other.send(msg);
            }
        }
    }

    private void callRelease(Session s, CallReleaseRequest req, int tid) {
        Call call = callOf(s.uid, req.getCallId());
        CallReleaseResponse resp = new CallReleaseResponse(tid);
        resp.setCallId(req.getCallId());
        resp.setCause(call == null ? CAUSE_NO_CALL : CAUSE_OK);
        s.send(resp);
        if (call == null) {
            return;
        }
        boolean ends = call.group == null || call.caller.equals(s.uid);
        call.legs.remove(s.uid);
        if (call.group != null) {
            dropFromFloor(call, s.uid);
        }
        if (ends || call.legs.isEmpty()) {
            for (Map.Entry<String, Integer> leg : call.legs.entrySet()) {
                Session other = sessions.get(leg.getKey());
                if (other != null) {
                    CallReleaseRequest release = new CallReleaseRequest(nextTransactionId());
                    release.setCallId(leg.getValue());
                    release.setCause(req.getCause());
                    release.setGroupUid(call.group);
                    other.send(release);
                }
            }
            calls.remove(call.callId);
            if (call.group != null) {
                floors.remove(call.group);
            }
        }
    }

    private void leaveCalls(String uid) {
        for (Call call : new ArrayList<>(calls.values())) {
            if (call.legs.containsKey(uid)) {
                call.legs.remove(uid);
                if (call.group != null) {
                    dropFromFloor(call, uid);
                }
                if (call.legs.isEmpty()) {
                    calls.remove(call.callId);
                }
            }
        }
    }

    private void floorRequest(Session s, FloorRequest req, int tid) {
        Call call = callOf(s.uid, req.getCallId());
        if (call == null || call.group == null) {
            FloorReject reject = new FloorReject(tid);
            reject.setCallId(req.getCallId());
            reject.setCause(CAUSE_NO_CALL);
            s.send(reject);
            return;
        }
        Floor floor = floors.get(call.group);
        if (floor == null) {
            floor = new Floor();
            floors.put(call.group, floor);
        }
        if (floor.holder == null || floor.holder.equals(s.uid)) {
            grant(call, floor, s.uid, tid);
        } else if (!floor.queue.contains(s.uid) && floor.queue.size() >= floorQueueLimit) {
            FloorReject reject = new FloorReject(tid);
            reject.setCallId(req.getCallId());
            reject.setCause(CAUSE_QUEUE_FULL);
            s.send(reject);
        } else {
            if (!floor.queue.contains(s.uid)) {
                floor.queue.add(s.uid);
            }
            FloorWait wait = new FloorWait(tid);
            wait.setCallId(req.getCallId());
            s.send(wait);
        }
    }

    private void grant(Call call, Floor floor, String uid, int tid) {
        floor.holder = uid;
        Session holder = sessions.get(uid);
        if (holder != null) {
            FloorGrant grant = new FloorGrant(tid);
            grant.setCallId(call.legs.get(uid));
            holder.send(grant);
        }
        inform(call, floor);
    }

    /** Tells every other participant who speaks now (type 0) or that the floor is free (type 1). */
    private void inform(Call call, Floor floor) {
        for (Map.Entry<String, Integer> leg : call.legs.entrySet()) {
            Session other = sessions.get(leg.getKey());
            if (other != null && !leg.getKey().equals(floor.holder)) {
                FloorInform inform = new FloorInform(nextTransactionId());
                inform.setCallId(leg.getValue());
                inform.setGroupUid(call.group);
                if (floor.holder != null) {
                    inform.setFloorInformType((byte) 0);
                    inform.setSubscriberUid(floor.holder);
                    inform.setUserName(floor.holder);
                } else {
                    inform.setFloorInformType((byte) 1);
                }
                other.send(inform);
            }
        }
    }

    private void floorRelease(Session s, FloorRelease req, int tid) {
        Call call = callOf(s.uid, req.getCallId());
        FloorReleaseAck ack = new FloorReleaseAck(tid);
        ack.setCallId(req.getCallId());
        s.send(ack);
        if (call != null && call.group != null) {
            dropFromFloor(call, s.uid);
        }
    }

    private void dropFromFloor(Call call, String uid) {
        Floor floor = floors.get(call.group);
        if (floor == null) {
            return;
        }
        floor.queue.remove(uid);
        if (uid.equals(floor.holder)) {
            floor.holder = null;
            while (!floor.queue.isEmpty()) {
                String next = floor.queue.remove(0);
                if (call.legs.containsKey(next)) {
                    grant(call, floor, next, nextTransactionId());
                    return;
                }
            }
            inform(call, floor);
        }
    }

    /** A user's standby-group affiliation: accepted when the user is a member of each group named. */
    private void affiliation(Session s, GroupAffiliationNotifyRequest req, int tid) {
        boolean member = true;
        if (req.getGroupAffiliationList() != null) {
            for (String group : req.getGroupAffiliationList()) {
                member &= groups.containsKey(group) && groups.get(group).contains(s.uid);
            }
        }
        GroupAffiliationNotifyResponse resp = new GroupAffiliationNotifyResponse(tid);
        resp.setCause(member ? CAUSE_OK : CAUSE_NOT_MEMBER);
        resp.setGroupAffiliationList(req.getGroupAffiliationList());
        s.send(resp);
    }

    private void message(Session s, MessageRequest req, int tid) {
        if (grantUpload(s, req, tid)) {
            return;
        }
        List<String> to = new ArrayList<>();
        if (req.getGroupNumber() != null && !req.getGroupNumber().isEmpty()) {
            Set<String> members = groups.get(req.getGroupNumber());
            if (members != null && members.contains(s.uid)) {
                to.addAll(members);
                to.remove(s.uid);
            }
        } else if (req.getCalledUid() != null && passwords.containsKey(req.getCalledUid())) {
            to.add(req.getCalledUid());
        }
        MessageResponse resp = new MessageResponse(tid);
        resp.setMessageSqNumber(req.getMessageSqNumber());
        resp.setCause(to.isEmpty() ? CAUSE_NOT_REACHABLE : CAUSE_OK);
        s.send(resp);
        for (String uid : to) {
            req.setTransactionIdentity(relayTransactionId(s.uid, uid, req));
            req.setCallingUid(s.uid);
            Session target = sessions.get(uid);
            if (target != null) {
                target.send(req);
            } else {
                List<MessageRequest> list = pending.get(uid);
                if (list == null) {
                    list = new ArrayList<>();
                    pending.put(uid, list);
                }
                list.add(req);
            }
        }
    }

    /** Per sender, receiver and message number: the transaction id and the parts still to relay. */
    private final Map<String, int[]> longMessages = new HashMap<>();

    /**
     * A fresh transaction id, but the parts of one long message (divide number: parts in the high
     * four bits) go to a receiver under one id, by which the receiver collects them.
     */
    private int relayTransactionId(String from, String to, MessageRequest req) {
        if (req.getMessageSqNumberSum() < 2) {
            return nextTransactionId();
        }
        String key = from + ">" + to + "#" + req.getMessageSqNumber();
        int[] entry = longMessages.get(key);
        if (entry == null) {
            entry = new int[] {nextTransactionId(), req.getMessageSqNumberSum()};
            longMessages.put(key, entry);
        }
        if (--entry[1] == 0) {
            longMessages.remove(key);
        }
        return entry[0];
    }

    // ---- media messages: the upload grant and the relay once the file server holds the file

    private byte[] fileIp;
    private short filePort;
    private String fileScheme;
    /** Media message requests waiting for their file, by the grant they were answered with. */
    private final Map<String, MessageRequest> uploads = new HashMap<>();
    private final Map<String, String> uploaders = new HashMap<>();

    /**
     * The file server that register accepts name (an IPv4 address and HTTP port). With it set, a
     * media message request is answered with an upload grant and relayed once {@link #mediaUploaded}
     * reports its file; without it, media requests are relayed at once with no grant.
     */
    public synchronized PnasStubServer setFileServer(String ipv4, int port) {
        return setFileServer(ipv4, port, false);
    }

    /** As {@link #setFileServer(String, int)}, the relayed addresses naming https where the file server serves HTTPS. */
    public synchronized PnasStubServer setFileServer(String ipv4, int port, boolean https) {
        fileScheme = https ? "https" : "http";
        fileIp = new byte[5];
        fileIp[0] = 1;
        System.arraycopy(com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp.ipv4ToBytes(ipv4), 0, fileIp, 1, 4);
        filePort = (short) port;
        return this;
    }

    private void setFileServer(ZenlavioRegisterAccept accept) {
        if (fileIp != null) {
            accept.setFrsIpAddress(fileIp);
            accept.setFrsHttpPort(filePort);
            accept.setFrsHttpsPort(filePort);
        }
    }

    private static boolean isMedia(MessageRequest req) {
        Byte type = req.getMessageContainerType();
        return type != null && type >= -16 && type <= -13;
    }

    /** Answers a media request with a fresh grant and keeps it until its file is uploaded. */
    private boolean grantUpload(Session s, MessageRequest req, int tid) {
        if (fileIp == null || !isMedia(req)) {
            return false;
        }
        String grant = Long.toHexString(random.nextLong());
        uploads.put(grant, req);
        uploaders.put(grant, s.uid);
        MessageResponse resp = new MessageResponse(tid);
        resp.setMessageSqNumber(req.getMessageSqNumber());
        resp.setCause(CAUSE_OK);
        resp.setAuthorizationGrantInformation(grant);
        s.send(resp);
        return true;
    }

    /**
     * The file server's report that the file of a grant is whole: the held request is relayed to
     * its receivers naming the file, its address on the file server and the grant.
     */
    public synchronized void mediaUploaded(String grant, String fileName) {
        MessageRequest req = uploads.remove(grant);
        String from = uploaders.remove(grant);
        if (req == null) {
            return;
        }
        String ip = com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp.getOnlyIpString(fileIp);
        try {
            req.setOriginalUrl(new java.net.URI(fileScheme, null, ip, filePort & 0xFFFF, "/" + fileName, null, null).toASCIIString());
        } catch (java.net.URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
        req.setFileName(fileName);
        req.setAuthorizationGrantInformation(grant);
        List<String> to = new ArrayList<>();
        if (req.getGroupNumber() != null && !req.getGroupNumber().isEmpty()) {
            to.addAll(groups.getOrDefault(req.getGroupNumber(), java.util.Collections.emptySet()));
            to.remove(from);
        } else if (req.getCalledUid() != null) {
            to.add(req.getCalledUid());
        }
        for (String uid : to) {
            req.setTransactionIdentity(nextTransactionId());
            req.setCallingUid(from);
            if (sessions.containsKey(uid)) {
                sessions.get(uid).send(req);
            }
        }
    }

    // ---- dynamic groups and terminal capabilities ----

    /** The creator of each dynamic group; only the creator may change or delete it. */
    private final Map<String, String> dynamicGroups = new HashMap<>();
    private int nextDynamicGroup = 9001;
    public static final byte CAUSE_NOT_CREATOR = 93;

    /**
     * A dynamic group regroup: 1 creates a group of the sender and the members named (under a
     * fresh number), 2 adds members, 3 removes members, 4 deletes the group. The answer names
     * the group and its members.
     */
    private void regroup(Session s, UserRegroupRequest req, int tid) {
        UserRegroupResponse resp = new UserRegroupResponse(tid);
        com.syvivel.pnas.message.tlv.msg.obj.GroupInformation info = req.getGroupInformation();
        List<String> named = req.getSubscriberList() == null ? new ArrayList<>() : req.getSubscriberList();
        int op = req.getReGroupOperate() == null ? 0 : req.getReGroupOperate();
        String gid = info == null ? null : info.getGroupUid();
        if (op == 1) {
            gid = String.valueOf(nextDynamicGroup++);
            Set<String> members = new java.util.LinkedHashSet<>();
            members.add(s.uid);
            members.addAll(named);
            groups.put(gid, members);
            dynamicGroups.put(gid, s.uid);
        } else if (gid == null || !s.uid.equals(dynamicGroups.get(gid)) || op < 2 || op > 4) {
            resp.setCause(CAUSE_NOT_CREATOR);
            s.send(resp);
            return;
        } else if (op == 2) {
            groups.get(gid).addAll(named);
        } else if (op == 3) {
            groups.get(gid).removeAll(named);
        } else {
            groups.remove(gid);
            dynamicGroups.remove(gid);
        }
        com.syvivel.pnas.message.tlv.msg.obj.GroupInformation answer = new com.syvivel.pnas.message.tlv.msg.obj.GroupInformation();
        answer.setGroupUid(gid);
        answer.setGroupName(info == null ? null : info.getGroupName());
        resp.setCause(CAUSE_OK);
        resp.setGroupInformation(answer);
        resp.setSubscriberList(new ArrayList<>(groups.getOrDefault(gid, java.util.Collections.emptySet())));
        s.send(resp);
    }

    /** A terminal's capability report (its camera), acknowledged (a test reads it from {@link #received}). */
    private void ueCapability(Session s, UeCapabilityNotifyRequest req, int tid) {
        UeCapabilityNotifyResponse resp = new UeCapabilityNotifyResponse(tid);
        resp.setCause(CAUSE_OK);
        s.send(resp);
    }
}

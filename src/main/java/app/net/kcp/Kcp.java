/*
 * Runs one KCP link through three calls that the owner interleaves on a single thread. send splits
 * a message into queued segments. input parses received datagrams into acknowledgements and data.
 * update advances the clock and calls flush once per interval, which writes acks, window probes,
 * new segments and resends through the KcpCallback. Received segments wait in rcvBuf until
 * contiguous, then move to rcvQueue, where recv joins them back into whole messages.
 */
package app.net.kcp;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * KCP: reliable, ordered delivery of messages over UDP datagrams by acknowledgement and
 * retransmission. Messages longer than one segment are split and joined again; the window limits
 * what is in flight. Congestion control is not done (the client configures it off).
 * Segment layout, big-endian: conv (8, the app id), cmd (1), frg (1), wnd (2), ts (4), sn (4),
 * una (4), len (4), then len bytes of data. Not thread safe: one thread drives an instance.
 */
public class Kcp {

    /**
     * The header is 8 + 1 + 1 + 2 + 4 + 4 + 4 + 4 = 28 bytes, so mss is 1400 - 28 = 1372 data
     * bytes per segment.
     */
    public static final int OVERHEAD = 28;
    private static final byte CMD_PUSH = 81, CMD_ACK = 82, CMD_WASK = 83, CMD_WINS = 84;
    private static final int ASK_TELL = 2;
    private static final int DEAD_LINK = 20;
    private static final int PROBE_WAIT = 7000;

    /** Least retransmission timeout (ms) in nodelay mode; set by the service. */
    public static int rtoStrong = 30;
    /** Greatest retransmission timeout (ms); set by the service. */
    public static int rtoWeak = 60000;

    private final KcpCallback output;
    private final Object user;
    private long conv;
    private int mtu = 1400;
    private int mss = mtu - OVERHEAD;
    /**
     * sndUna is the first unacknowledged sequence number, sndNxt the next one to assign, and
     * rcvNxt the next one expected in order, which every header sends as una. All are compared by
     * signed difference, so they keep working after the int wraps.
     */
    private int sndUna, sndNxt, rcvNxt;
    private int sndWnd = 128, rcvWnd = 128, rmtWnd = 128;
    private int rxSrtt, rxRttval, rxRto = 200, rxMinrto = 100;
    private int current, interval = 100, tsFlush, tsProbe;
    private boolean updated, nodelay;
    private int fastresend;
    private int probe;
    private int state;

    private final LinkedList<Segment> sndQueue = new LinkedList<>();
    private final LinkedList<Segment> sndBuf = new LinkedList<>();
    private final LinkedList<Segment> rcvQueue = new LinkedList<>();
    private final LinkedList<Segment> rcvBuf = new LinkedList<>();
    /**
     * Pending acknowledgements as {sn, ts}, where ts is the sender's timestamp echoed back for its
     * round-trip measure.
     */
    private final List<int[]> acks = new ArrayList<>();

    private static class Segment {
        /**
         * resendts is when the segment is next due, rto its current timeout, fastack how many
         * later sequence numbers were acknowledged past it, and xmit how many times it was sent.
         */
        int sn, frg, ts, resendts, rto, fastack, xmit;
        byte[] data;
    }

    public Kcp(KcpCallback output, Object user) {
        this.output = output;
        this.user = user;
    }

    public void setConv(long conv) {
        this.conv = conv;
    }

    public void setClock(int clock) {
        this.current = clock;
    }

    /**
     * @param nodelay  1 for the short least timeout (rtoStrong) and slower backoff
     * @param interval ms between flushes in update
     * @param resend   acks that skip a segment before it is sent again at once, 0 for never
     * @param nc       1 for no congestion window, the only mode this class has
     */
    public void setConfig(int nodelay, int interval, int resend, int nc) {
        this.nodelay = nodelay > 0;
        // rtoStrong is read only here, so a later change reaches an instance only when setConfig
        // runs again.
        rxMinrto = this.nodelay ? rtoStrong : 100;
        // The interval is clamped to 10..5000 ms; for example, 1 becomes 10.
        this.interval = Math.max(10, Math.min(5000, interval));
        this.fastresend = resend;
    }

    /** -1 once a segment has been sent DEAD_LINK times without an ack, else 0. */
    public int getState() {
        return state;
    }

    /** Queues one message; 0, or -1 for an empty one, -2 for one longer than the receive window. */
    public int send(ByteBuf buf) {
        int len = buf.readableBytes();
        if (len == 0) {
            return -1;
        }
        // count is len / mss rounded up. For example, 3000 bytes give 3 segments of 1372, 1372 and
        // 256 bytes with frg 2, 1 and 0, where frg counts the fragments that still follow.
        int count = (len + mss - 1) / mss;
        // A message may span at most rcvWnd - 1 = 127 segments, about 174 KB at mss 1372.
        if (count >= rcvWnd) {
            return -2;
        }
        for (int i = 0; i < count; i++) {
            Segment seg = new Segment();
            seg.data = new byte[Math.min(mss, buf.readableBytes())];
            buf.readBytes(seg.data);
            seg.frg = count - i - 1;
            sndQueue.add(seg);
        }
        return 0;
    }

    /** Takes one datagram; 0, or -1 for a foreign conv or short header, -2 bad length, -3 bad cmd. */
    public int input(ByteBuf data) {
        if (data.readableBytes() < OVERHEAD) {
            return -1;
        }
        int maxAck = 0;
        boolean acked = false;
        // One datagram may hold several segments, and each takes effect as it is read, so an error
        // part way leaves the earlier ones applied.
        while (data.readableBytes() >= OVERHEAD) {
            if (data.readLong() != conv) {
                return -1;
            }
            byte cmd = data.readByte();
            int frg = data.readUnsignedByte();
            int wnd = data.readUnsignedShort();
            int ts = data.readInt();
            int sn = data.readInt();
            int una = data.readInt();
            int len = data.readInt();
            if (len < 0 || data.readableBytes() < len) {
                return -2;
            }
            if (cmd != CMD_PUSH && cmd != CMD_ACK && cmd != CMD_WASK && cmd != CMD_WINS) {
                return -3;
            }
            // Every segment carries the peer's free receive space and its una; the una drops all
            // segments below it from sndBuf.
            rmtWnd = wnd;
            parseUna(una);
            if (cmd == CMD_ACK) {
                // An ack echoes the send time, so current - ts is the round trip; a negative value
                // is ignored.
                if (current - ts >= 0) {
                    updateRtt(current - ts);
                }
                parseAck(sn);
                if (!acked || sn - maxAck > 0) {
                    maxAck = sn;
                    acked = true;
                }
            } else if (cmd == CMD_PUSH) {
                // Data beyond the receive window is dropped without an ack. Inside the window an
                // ack is always queued, even for a duplicate below rcvNxt, so that the sender
                // stops resending it. Only sn >= rcvNxt is stored.
                if (sn - (rcvNxt + rcvWnd) < 0) {
                    acks.add(new int[]{sn, ts});
                    if (sn - rcvNxt >= 0) {
                        Segment seg = new Segment();
                        seg.sn = sn;
                        seg.frg = frg;
                        seg.data = new byte[len];
                        data.readBytes(seg.data);
                        parseData(seg);
                        // continue skips the skipBytes below, since readBytes already consumed the
                        // data.
                        continue;
                    }
                }
            } else if (cmd == CMD_WASK) {
                probe |= ASK_TELL;
            }
            data.skipBytes(len);
        }
        if (acked) {
            // Each unacked segment older than the highest ack in this datagram was passed over and
            // counts one more toward fast resend.
            for (Segment seg : sndBuf) {
                if (seg.sn - maxAck < 0) {
                    seg.fastack++;
                }
            }
        }
        return 0;
    }

    private void parseUna(int una) {
        Iterator<Segment> it = sndBuf.iterator();
        while (it.hasNext() && it.next().sn - una < 0) {
            it.remove();
        }
        shrink();
    }

    private void parseAck(int sn) {
        Iterator<Segment> it = sndBuf.iterator();
        while (it.hasNext()) {
            if (it.next().sn == sn) {
                it.remove();
                break;
            }
        }
        shrink();
    }

    private void shrink() {
        sndUna = sndBuf.isEmpty() ? sndNxt : sndBuf.getFirst().sn;
    }

    /**
     * Keeps a smoothed RTT and deviation. For example, a first rtt of 80 gives srtt 80, rttval 40
     * and rto 80 + max(100, 160) = 240, which is then clamped to rxMinrto..rtoWeak.
     */
    private void updateRtt(int rtt) {
        if (rxSrtt == 0) {
            rxSrtt = rtt;
            rxRttval = rtt / 2;
        } else {
            int delta = Math.abs(rtt - rxSrtt);
            rxRttval = (3 * rxRttval + delta) / 4;
            rxSrtt = Math.max(1, (7 * rxSrtt + rtt) / 8);
        }
        int rto = rxSrtt + Math.max(interval, 4 * rxRttval);
        rxRto = Math.max(rxMinrto, Math.min(rto, rtoWeak));
    }

    private void parseData(Segment seg) {
        // Searches from the newest end. index stops just after the first smaller sn, or at 0 if
        // there is none, and an equal sn drops the segment as a duplicate.
        int index = rcvBuf.size();
        for (Iterator<Segment> it = rcvBuf.descendingIterator(); it.hasNext(); index--) {
            Segment other = it.next();
            if (other.sn == seg.sn) {
                return;
            }
            if (seg.sn - other.sn > 0) {
                break;
            }
        }
        rcvBuf.add(index, seg);
        moveReceived();
    }

    private void moveReceived() {
        // Only the contiguous run starting at rcvNxt moves, and only while rcvQueue has room, so
        // gaps and a full queue hold data back in rcvBuf.
        while (!rcvBuf.isEmpty() && rcvBuf.getFirst().sn == rcvNxt && rcvQueue.size() < rcvWnd) {
            rcvQueue.add(rcvBuf.removeFirst());
            rcvNxt++;
        }
    }

    /** Length of the next whole message, or -1 while none is complete. */
    public int peekSize() {
        if (rcvQueue.isEmpty()) {
            return -1;
        }
        Segment first = rcvQueue.getFirst();
        if (first.frg == 0) {
            return first.data.length;
        }
        // The first segment's frg is the number of fragments that follow; for example, frg 2 needs
        // 3 queued segments.
        if (rcvQueue.size() < first.frg + 1) {
            return -1;
        }
        int length = 0;
        for (Segment seg : rcvQueue) {
            length += seg.data.length;
            if (seg.frg == 0) {
                break;
            }
        }
        return length;
    }

    /** Writes the next whole message into buffer; its length, or -1 while none is complete. */
    public int recv(ByteBuf buffer) {
        int size = peekSize();
        if (size < 0) {
            return -1;
        }
        while (true) {
            Segment seg = rcvQueue.removeFirst();
            buffer.writeBytes(seg.data);
            if (seg.frg == 0) {
                break;
            }
        }
        // Draining the queue frees room, so segments waiting in rcvBuf may now move over.
        moveReceived();
        return size;
    }

    /** Sends pending acks and window answers, new segments the window allows, and due resends. */
    public void flush() {
        if (!updated) {
            return;
        }
        ByteBuf out = Unpooled.buffer(mtu);
        int wnd = Math.max(0, rcvWnd - rcvQueue.size());
        for (int[] ack : acks) {
            out = room(out, OVERHEAD);
            header(out, CMD_ACK, 0, wnd, ack[1], ack[0], 0);
        }
        acks.clear();
        if (rmtWnd == 0) {
            // While the peer advertises zero space, a window ask goes out at most every PROBE_WAIT
            // (7000 ms); the timer resets once space is reported.
            if (tsProbe == 0 || current - tsProbe >= 0) {
                tsProbe = current + PROBE_WAIT;
                out = room(out, OVERHEAD);
                header(out, CMD_WASK, 0, wnd, 0, 0, 0);
            }
        } else {
            tsProbe = 0;
        }
        if ((probe & ASK_TELL) != 0) {
            out = room(out, OVERHEAD);
            header(out, CMD_WINS, 0, wnd, 0, 0, 0);
            probe = 0;
        }
        // New segments get sequence numbers only while fewer than min(sndWnd, rmtWnd) are
        // unacknowledged; for example, sndUna 10 with a limit of 128 allows sn up to 137.
        int limit = Math.min(sndWnd, rmtWnd);
        while (sndNxt - (sndUna + limit) < 0 && !sndQueue.isEmpty()) {
            Segment seg = sndQueue.removeFirst();
            seg.sn = sndNxt++;
            seg.resendts = current;
            seg.rto = rxRto;
            sndBuf.add(seg);
        }
        // fastresend 0 turns fast resend off by requiring a count that is never reached.
        int resent = fastresend > 0 ? fastresend : Integer.MAX_VALUE;
        for (Segment seg : sndBuf) {
            boolean send = false;
            if (seg.xmit == 0) {
                send = true;
                seg.rto = rxRto;
                // On first transmission a segment is due again after rto, plus rxRto/8 when
                // nodelay is off; with rxRto 200 that is 200 or 225 ms.
                seg.resendts = current + seg.rto + (nodelay ? 0 : rxRto >> 3);
            } else if (current - seg.resendts >= 0) {
                send = true;
                // On timeout, nodelay grows rto by half (200, 300, 450); otherwise it grows by
                // rxRto (200, 400, 600). It never passes rtoWeak.
                seg.rto = Math.min(rtoWeak, seg.rto + (nodelay ? seg.rto / 2 : rxRto));
                seg.resendts = current + seg.rto;
            } else if (seg.fastack >= resent) {
                send = true;
                seg.fastack = 0;
                seg.resendts = current + seg.rto;
            }
            if (send) {
                seg.xmit++;
                seg.ts = current;
                out = room(out, OVERHEAD + seg.data.length);
                header(out, CMD_PUSH, seg.frg, wnd, seg.ts, seg.sn, seg.data.length);
                out.writeBytes(seg.data);
                // The state check makes onRetransmitFail fire once per instance, for the first
                // segment to reach DEAD_LINK (20) sends.
                if (seg.xmit >= DEAD_LINK && state == 0) {
                    state = -1;
                    output.onRetransmitFail(this, seg.sn);
                }
            }
        }
        if (out.readableBytes() > 0) {
            output.writeToServer(out, this, user);
        }
    }

    private ByteBuf room(ByteBuf out, int need) {
        // A full buffer is written out before more is added; a segment carries at most mss bytes,
        // so one item always fits an empty mtu-sized buffer.
        if (out.readableBytes() + need > mtu && out.readableBytes() > 0) {
            output.writeToServer(out, this, user);
            return Unpooled.buffer(mtu);
        }
        return out;
    }

    private void header(ByteBuf out, byte cmd, int frg, int wnd, int ts, int sn, int len) {
        out.writeLong(conv);
        out.writeByte(cmd);
        out.writeByte(frg);
        out.writeShort(wnd);
        out.writeInt(ts);
        out.writeInt(sn);
        out.writeInt(rcvNxt);
        out.writeInt(len);
    }

    /** Advances the clock to now (ms) and flushes every interval. */
    public void update(long now) {
        current = (int) now;
        if (!updated) {
            updated = true;
            tsFlush = current;
        }
        int slap = current - tsFlush;
        // A clock jump of 10 s or more in either direction resynchronizes the schedule instead of
        // catching up.
        if (slap >= 10000 || slap < -10000) {
            tsFlush = current;
            slap = 0;
        }
        // Flushes at most once per interval. With interval 100 and tsFlush 1000, a call at 1050
        // sets tsFlush to 1100 and flushes, and a call at 1080 does nothing. If tsFlush is still
        // behind now, the next flush is set one interval from now.
        if (slap >= 0) {
            tsFlush += interval;
            if (current - tsFlush >= 0) {
                tsFlush = current + interval;
            }
            flush();
        }
    }

    /** Drops everything queued; the instance is not used afterwards. */
    public void release() {
        sndQueue.clear();
        sndBuf.clear();
        rcvQueue.clear();
        rcvBuf.clear();
        acks.clear();
    }
}

/*
 * Runs two Kcp ends against each other on one thread, with a scripted clock and no sockets. Link
 * receives every outgoing datagram through the callback and queues it for the other end,
 * optionally dropping some. run advances both ends in 10 ms steps, delivers the queues and drains
 * whatever the receiving end has assembled. The tests cover ordered delivery through loss and
 * fragmentation, refusal of bad input, and retransmission failure on a cut link.
 */
package app.net.kcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KcpTest {

    /** Two ends joined by a link that drops the datagrams a test chooses. */
    private static class Link implements KcpCallback {
        /**
         * Queues are kept by destination; writeToServer routes by comparing the sender with a, so
         * a must be set before any traffic.
         */
        final List<byte[]> toA = new ArrayList<>();
        final List<byte[]> toB = new ArrayList<>();
        Kcp a;
        /**
         * Counts every write, including dropped ones.
         */
        int sent;
        Random loss;
        boolean cut;
        final List<Integer> failed = new ArrayList<>();

        @Override
        public void writeToServer(ByteBuf data, Kcp kcp, Object user) {
            byte[] bytes = new byte[data.readableBytes()];
            data.readBytes(bytes);
            sent++;
            // With loss set, nextInt(4) == 0 drops about one datagram in four; cut drops all of
            // them.
            if (cut || (loss != null && loss.nextInt(4) == 0)) {
                return;
            }
            (kcp == a ? toB : toA).add(bytes);
        }

        @Override
        public void onRetransmitFail(Kcp kcp, int sn) {
            failed.add(sn);
        }
    }

    private static Kcp end(Link link, long conv) {
        Kcp kcp = new Kcp(link, null);
        kcp.setConfig(1, 10, 2, 1);
        // Both ends of a link must share the conv, since input refuses other values, as the second
        // test shows.
        kcp.setConv(conv);
        return kcp;
    }

    private static void deliver(List<byte[]> queue, Kcp to) {
        for (byte[] datagram : new ArrayList<>(queue)) {
            // Every delivered datagram must be accepted with 0.
            assertEquals(0, to.input(Unpooled.wrappedBuffer(datagram)));
        }
        queue.clear();
    }

    private static List<byte[]> run(Link link, Kcp a, Kcp b, int steps) {
        List<byte[]> got = new ArrayList<>();
        for (int t = 0; t < steps; t++) {
            // The clock starts at 1000 and advances 10 ms per step, so 300 steps cover 3 seconds.
            long now = 1000 + t * 10L;
            a.update(now);
            b.update(now);
            deliver(link.toB, b);
            deliver(link.toA, a);
            int size;
            // peekSize is positive only while a whole message is ready; recv then copies exactly
            // that many bytes.
            while ((size = b.peekSize()) > 0) {
                ByteBuf buf = Unpooled.buffer(size);
                assertEquals(size, b.recv(buf));
                byte[] msg = new byte[size];
                buf.readBytes(msg);
                got.add(msg);
            }
        }
        return got;
    }

    @Test
    public void messagesArriveWholeAndInOrderThroughLossAndFragmentation() {
        Link link = new Link();
        Kcp a = end(link, 77L);
        Kcp b = end(link, 77L);
        link.a = a;
        // A fixed seed drops the same datagrams on every run.
        link.loss = new Random(7);
        // 5000 bytes force several fragments, and contents of i mod 256 expose any reordering.
        byte[] big = new byte[5000];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) i;
        }
        assertEquals(0, a.send(Unpooled.wrappedBuffer("first".getBytes())));
        assertEquals(0, a.send(Unpooled.wrappedBuffer(big)));
        assertEquals(0, a.send(Unpooled.wrappedBuffer("last".getBytes())));
        List<byte[]> got = run(link, a, b, 300);
        assertEquals(3, got.size());
        assertArrayEquals("first".getBytes(), got.get(0));
        assertArrayEquals(big, got.get(1));
        assertArrayEquals("last".getBytes(), got.get(2));
        assertTrue(link.failed.isEmpty());
    }

    @Test
    public void foreignConvAndBrokenDatagramsAreRefused() {
        Link link = new Link();
        Kcp a = end(link, 1L);
        Kcp b = end(link, 2L);
        link.a = a;
        a.send(Unpooled.wrappedBuffer("x".getBytes()));
        a.update(1000);
        byte[] datagram = link.toB.get(0);
        // A datagram from conv 1 is refused by the conv 2 end, and three bytes are too short to
        // parse; both cases give -1.
        assertEquals(-1, b.input(Unpooled.wrappedBuffer(datagram)));
        assertEquals(-1, b.input(Unpooled.wrappedBuffer(new byte[3])));
        Kcp sameConv = end(link, 1L);
        byte[] badLength = datagram.clone();
        // Different faults give different codes: altering byte 27 gives -2, and altering byte 8
        // gives -3.
        badLength[27] = 100;
        assertEquals(-2, sameConv.input(Unpooled.wrappedBuffer(badLength)));
        byte[] badCmd = datagram.clone();
        badCmd[8] = 1;
        assertEquals(-3, sameConv.input(Unpooled.wrappedBuffer(badCmd)));
        // An empty send is refused with -1.
        assertEquals(-1, a.send(Unpooled.buffer()));
    }

    @Test
    public void aSegmentNeverAckedReportsTheDeadLinkOnce() {
        Link link = new Link();
        Kcp a = end(link, 5L);
        Kcp b = end(link, 5L);
        link.a = a;
        link.cut = true;
        a.send(Unpooled.wrappedBuffer("lost".getBytes()));
        // Runs until the state leaves 0, with a bound so that an end that never fails cannot hang
        // the test.
        for (int t = 0; t < 200000 && a.getState() == 0; t++) {
            a.update(1000 + t * 10L);
        }
        assertEquals(-1, a.getState());
        // The failure is reported once, for segment 0, the only segment sent.
        assertEquals(List.of(0), link.failed);
        assertTrue(run(link, a, b, 5).isEmpty());
    }
}

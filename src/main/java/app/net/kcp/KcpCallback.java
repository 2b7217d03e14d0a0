package app.net.kcp;

import io.netty.buffer.ByteBuf;

/**
 * Implemented by KcpClient, which passes itself to Kcp: where Kcp sends its datagrams and whom it
 * tells that a segment could not be delivered.
 */
public interface KcpCallback {
    void writeToServer(ByteBuf data, Kcp kcp, Object user);

    void onRetransmitFail(Kcp kcp, int sn);
}

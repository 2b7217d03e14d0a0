/*
 * Turns channel events from a Netty-based transport into listener status callbacks and heartbeat
 * replies for one BaseNetClient. The status codes posted are 1 for a first connection, 2 for a
 * reconnection, 0 for a loss after connecting, 4 for a failed first attempt and 5 after a NAT
 * refresh. Each carries the current reconnect count. The client's recorded local IP and the
 * connected flag carry state between events, and reset clears the flag and the counter.
 */
package app.net;

import app.util2.LogUtil2;

import android.text.TextUtils;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;

/**
 * - 连接阶段:channelActive->...->channelUnregistered
 * - 重复连接:Exception-> 再次重连
 */
public class NetClientHandler {
    public BaseNetClient netClient;
    public volatile int reconnectCount = 0;
    public volatile boolean connected = false;

    public NetClientHandler(BaseNetClient netClient) {
        this.netClient = netClient;
    }

    /**
     * 连接可用
     */
    public void onChannelActive(String ipAddress, String port) {
        LogUtil2.debug("NettyBaseHandler", "channelActive() called with: ipAddress = [" + ipAddress + "], port = [" + port + "]");
        // Both values are set before posting, so a success status always carries a count of 0.
        connected = true;
        reconnectCount = 0;
        // An empty IP also counts as a first connection, including the marker left by a failed
        // first attempt. So a failure followed by a success posts 4 and then 1.
        if (TextUtils.isEmpty(netClient.getLocalIpAddress())) {
            if (netClient.getListener() != null) {
                // 首次连接成功
                netClient.getListener().postStatus(1, reconnectCount, netClient.getUserData());
            }

        } else {
            if (netClient.getListener() != null) {
                // 重连成功
                netClient.getListener().postStatus(2, reconnectCount, netClient.getUserData());
            }
        }
        // Once the IP is recorded here, every later successful connection reports 2.
        netClient.setLocalIpAddress(ipAddress);

        netClient.updateNetworkType();
    }

    /**
     * 提示断线重连
     */
    public void onChannelUnregistered() {
        LogUtil2.debug("NettyBaseHandler", "channelUnregistered() called");
        // The lock serialises increments, because volatile alone does not make ++ atomic.
        synchronized (this) {
            reconnectCount++;
        }
        netClient.updateNetworkType();
        // connected is cleared only by reset, so after one success every unregister reports 0
        // until reset is called. A failed first attempt reports 4 only once, because the
        // empty-string marker stops the null check from matching again.
        if (connected && netClient.getListener() != null) {
            // 连接成功后断开
            netClient.getListener().postStatus(0, reconnectCount, netClient.getUserData());
            LogUtil2.debug("NettyBaseHandler", "连接成功后断开");
        } else if (netClient.getLocalIpAddress() == null && netClient.getListener() != null) {
            // 第一次连接失败
            netClient.setLocalIpAddress("");
            netClient.getListener().postStatus(4, reconnectCount, netClient.getUserData());
            LogUtil2.debug("NettyBaseHandler", "第一次连接失败");
        }
        netClient.setReconnecting(false);
    }

    /**
     * 刷新NAT
     */
    public void onNatRefreshed(String localIpAddress) {
        LogUtil2.debug("NettyBaseHandler", "refreshNat() called");
        netClient.setLocalIpAddress(localIpAddress);
        if (netClient.getListener() != null) {
            netClient.getListener().postStatus(5, reconnectCount, netClient.getUserData());
        }
    }

    /**
     * 收到下行报文
     */
    public void onChannelRead(byte[] result) {
        PnasMessage lmmhData = PnasUtil.unpackMessage(result);
        if (lmmhData == null) {
            LogUtil2.error("NettyBaseHandler", "lmmhData is null ");
            return;
        }
        if (lmmhData.getType() == 0) {// lmmh心跳
            // The body is 8 bytes: message id at 0-1, heartbeat type at 2-3 and timestamp at 4-7,
            // the same layout PnasUtil.buildHeartbeat produces.
            if (lmmhData.getData().length != 8) {
                LogUtil2.error("NettyBaseHandler", "channelRead, length of lmmh heartbeat message is not 8 bit,error message");
                return;
            }
            LogUtil2.debug("NettyBaseHandler", "channelRead, received lmmh heartbeat message");
            byte[] type = new byte[2];
            System.arraycopy(lmmhData.getData(), 2, type, 0, 2);
            // Only requests are answered, by echoing their 4-byte timestamp; other heartbeat types
            // are logged and dropped.
            if (type[1] == 0) {//heartbeat request
                byte[] timestamp = new byte[4];
                System.arraycopy(lmmhData.getData(), 4, timestamp, 0, 4);
                netClient.sendRaw(timestamp);
            }
        } else {
            LogUtil2.info("NettyBaseHandler", "channelRead, received pnas message::" + PnasUtil.toHexString(lmmhData.getData()));
            if (netClient.getListener() != null) {
                netClient.getListener().postResult(lmmhData.getData());
            }
        }
    }

    public void onExceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LogUtil2.debug("NettyBaseHandler", "exceptionCaught() called with: ctx = [" + ctx + "], cause = [" + cause + "]");
        cause.printStackTrace();
        // Reconnects only when closing the channel fails with a cause; a successful close is only
        // logged.
        ctx.channel().close().addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (future.isSuccess()) {
                    LogUtil2.debug("NettyBaseHandler", "exceptionCaught and close tcp");
                } else {
                    if (future.cause() != null) {
                        future.cause().printStackTrace();
                        netClient.reconnect();
                    }
                }
            }
        });
    }

    public BaseNetClient getNetClient() {
        return netClient;
    }

    public void reset() {
        connected = false;
        reconnectCount = 0;
    }
}

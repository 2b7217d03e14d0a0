/*
 * Exchanges datagrams with host:port through a Netty channel bound to a system-chosen local port,
 * passing received packets to a NetClientHandler and sending heartbeats and wrapped payloads. The
 * channel has no connected peer, so every outgoing datagram carries the server address.
 * connectServer lazily builds a one-thread event loop and a Bootstrap with one shared
 * NettyUdpHandler, and close() drops both. Reconnection runs through reconnectHandler on the main
 * looper: setReconnecting closes the current channel and posts message 1, and handleMessage either
 * closes a lingering channel and retries or binds a new one through connect.
 */
package app.net.udp;

import app.net.BaseNetClient;
import app.net.NetClientHandler;
import app.net.PnasUtil;
import app.net.TransportInstance;
import app.util2.LogUtil2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.util.internal.SocketUtils;

public class NettyUdpClient extends BaseNetClient implements Handler.Callback {

    public EventLoopGroup eventLoopGroup;
    public Channel channel;
    public Bootstrap bootstrap;
    public NetClientHandler nettyHandler;
    public final Handler reconnectHandler = new Handler(Looper.getMainLooper(), this);

    public NettyUdpClient() {
    }

    @Override
    public void connect() {
        boolean isConnect = isConnected();
        LogUtil2.debug("NettyUdpClient", "connect, enter isConnect:" + isConnect);

        this.reconnectEnabled = true;

        // No existing channel is checked here: each call binds a new channel and replaces the
        // stored reference.
        connectServer();

        LogUtil2.debug("NettyUdpClient", "connect, exit");
    }

    @Override
    public void disconnect2() {
        LogUtil2.debug("NettyUdpClient", "disconnect() called");
        this.reconnectHandler.removeMessages(1);

        // Tested before reconnectEnabled is cleared below, so the local address and handler state
        // are reset only when reconnects were already disabled, such as on a second call or before
        // any connect.
        if (!reconnectEnabled) {
            localIpAddress = null;

            if (nettyHandler != null) {
                nettyHandler.reset();
            }
        }

        this.reconnectEnabled = false;

        // The close is not awaited; the channel unregisters later on the event loop thread.
        if (this.channel != null) {
        // Close the connection.
            try {
                this.channel.close();
            } catch (Exception e) {
                LogUtil2.error("NettyUdpClient", "", e);
            }
        }

    }

    @Override
    public void close() {
        // After the channel is closed the group stops; nulling the group and Bootstrap makes the
        // next connectServer build both again with a new NetClientHandler.
        disconnect2();
        // Shut down executor threads to exit.
        try {
            if (this.eventLoopGroup != null) {
                this.eventLoopGroup.shutdownGracefully();
                this.eventLoopGroup = null;
            }
            if (bootstrap != null) {
                bootstrap = null;
            }
        } catch (Exception e) {
            LogUtil2.error("NettyUdpClient","", e);
        }
    }

    @Override
    public void release() {
        if (isConnected()) {
            LogUtil2.info("NettyUdpClient","client send heart beat");
            ByteBuf buf = Unpooled.copiedBuffer(createHeartbeat());
            // Each heartbeat is its own datagram addressed to host:port.
            DatagramPacket datagramPacket = new DatagramPacket(buf,
                                                            SocketUtils.socketAddress(host, port));
            channel.writeAndFlush(datagramPacket);
        } else {
            LogUtil2.warn("NettyUdpClient", "sendMsgToServer error, not connected");
        }
    }

    @Override
    public void sendRaw(byte[] timestamp) {
        if (isConnected()) {
            LogUtil2.info("NettyUdpClient","client send heart beat");
            ByteBuf buf = Unpooled.copiedBuffer(createHeartbeatWithTimestamp(timestamp));
            DatagramPacket datagramPacket = new DatagramPacket(buf,
                    SocketUtils.socketAddress(host, port));
            channel.writeAndFlush(datagramPacket);
        } else {
            LogUtil2.warn("NettyUdpClient", "sendMsgToServer error, not connected");
        }
    }

    @Override
    public boolean send(byte[] data) {
        // true only means the channel was active; the datagram's write future is not checked.
        boolean flag = isConnected();
        if (flag) {
            sendData(data);
        } else {
            LogUtil2.warn("NettyUdpClient", "sendMsgToServer error, not connected");
        }
        return flag;
    }

    @Override
    public boolean isConnected() {
        return this.channel != null && this.channel.isActive();
    }

    public final void connectServer() {
        LogUtil2.info("NettyUdpClient", "connectServer localIp:" + PnasUtil.getLocalIpAddress(context));

        reconnectHandler.removeMessages(1);
        // A group left shut down by close() is replaced with a new one-thread group.
        if (eventLoopGroup == null || eventLoopGroup.isShutdown()) {
            eventLoopGroup = new NioEventLoopGroup(1);
        }
        if (bootstrap == null) {
            nettyHandler = new NetClientHandler(this);

            // The same NettyUdpHandler instance serves every channel this Bootstrap binds, which
            // is why that handler is marked Sharable; broadcast is off.
            bootstrap = new Bootstrap()
                    .group(eventLoopGroup)
                    .channel(NioDatagramChannel.class)
                    .option(ChannelOption.SO_BROADCAST, false) // UDP can open a broadcast mode
                    .handler(new NettyUdpHandler(nettyHandler));
        }

        try {
            // bind(0) lets the system pick a free local port on the wildcard address; binding is
            // asynchronous, so the channel is stored at once and only a failure is logged.
            ChannelFuture channelFuture = bootstrap.bind(0)
                    .addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture channelFuture) {
                            if (!channelFuture.isSuccess()) {
                                LogUtil2.debug("NettyUdpClient", "NettyUdpClient connect fail serverIp:" + host
                                + ", port:" + port + ", localIp:" + PnasUtil.getLocalIpAddress(context)
                                + ", cause:" + channelFuture.cause().toString());
                            }
                        }
                    });
            this.channel = channelFuture.channel();
        } catch (Exception e) {
            LogUtil2.error("NettyUdpClient", "", e);
        }
    }

    /**
     *  @param rightNow whether reconnect oneself immediately or not.
     */
    @Override
    public void setReconnecting(boolean rightNow) {
        if (this.reconnectEnabled) {
            if (this.channel != null) {
                LogUtil2.debug("NettyUdpClient", "reconnect rightNow:" + rightNow);

                // A registered channel is closed first, even when the network is down, so the
                // later attempt starts from an unregistered channel.
                if (this.channel.isRegistered()) {
                    try {
                        LogUtil2.debug("NettyUdpClient", "Network change, close udp");
                        this.channel.close();
                    } catch (Exception e) {
                        LogUtil2.error("NettyUdpClient", "", e);
                    }
                }

                // it's useless connect until network available.
                if (!TransportInstance.isNetworkAvailable()) {
                    LogUtil2.debug("NettyUdpClient", "Network not available");
                    return;
                }

                if (reconnectHandler != null) {
                    reconnectHandler.removeMessages(1);
                    // Replaces any pending attempt: 100 ms when rightNow, otherwise 5000 ms.
                    reconnectHandler.sendEmptyMessageDelayed(1, (rightNow ? 100L : 5000L));
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        LogUtil2.debug("NettyUdpClient", "NettUdpClient handleMessage reconnect");
        // If the channel is still registered but inactive it is closed again and checked after 1
        // s; if active nothing is done; once unregistered, connect() binds a fresh channel.
        if (channel.isRegistered()) {
            if (!channel.isActive()) {
                LogUtil2.error("NettyUdpClient", "clientThread is not dead & wait 1 second to retry");
                channel.close();
                reconnectHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                LogUtil2.error("NettyUdpClient", "NettyUdpClient handleMessage reconnect, already connect");
            }
        } else {
            connect();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    public final ChannelFuture sendData(byte[] send) {
        // Copies the wrapData output into a new buffer and sends it as one datagram, building the
        // host:port address anew on every call.
        ByteBuf buf = Unpooled.copiedBuffer(wrapData(send));
        DatagramPacket datagramPacket = new DatagramPacket(buf,
                SocketUtils.socketAddress(host, port));
        return this.channel.writeAndFlush(datagramPacket);
    }

}

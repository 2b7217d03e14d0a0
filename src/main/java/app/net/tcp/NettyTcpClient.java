/*
 * Maintains one TCP connection to host:port, passing received frames to a NetClientHandler and
 * writing heartbeats and wrapped payloads. connectServer2 lazily builds a one-thread event loop
 * and a Bootstrap whose pipeline splits the byte stream with TcpFrameDecoder before
 * NettyTcpHandler sees it, and both live until close() drops them. Reconnection runs through
 * reconnectHandler on the main looper: connect, setReconnecting and handleMessage post or replace
 * message 1, and handleMessage then chooses between closing a stale channel, waiting, or
 * connecting. reconnectEnabled is set by connect and cleared by disconnect2, and it gates
 * setReconnecting.
 */
package app.net.tcp;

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
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

public class NettyTcpClient extends BaseNetClient implements Handler.Callback {

    /**
     * Used as CONNECT_TIMEOUT_MILLIS, so an unanswered connect fails after 3000 ms and the connect
     * listener logs the failure.
     */
    public static final Integer CONNECT_TIMEOUT = 3000;

    public Bootstrap bootstrap;
    public EventLoopGroup eventLoopGroup;
    public NetClientHandler nettyHandler;
    /**
     * Volatile because connectServer2 reassigns it on the calling thread while heartbeat, send and
     * main-looper callbacks read it; null until the first connect.
     */
    public volatile Channel channel;
    /**
     * Bound to the main looper, so handleMessage always runs on the main thread; message code 1 is
     * the reconnect attempt, and the schedulers remove any pending one before posting.
     */
    public final Handler reconnectHandler = new Handler(Looper.getMainLooper(), this);

    public NettyTcpClient() {
    }

    @Override
    public void connect() {
        boolean isConnect = isConnected();
        LogUtil2.debug("NettyTcpClient", "connect, enter isConnect:" + isConnect);

        this.reconnectEnabled = true;

        // A registered channel is still held by the event loop, so no second channel is opened:
        // the old one is closed asynchronously and the reconnect is deferred 5 s, after which
        // handleMessage finds it unregistered and calls connect again.
        if (channel != null && channel.isRegistered()) {
            try {
                LogUtil2.error("NettyTcpClient","connect server but channel is active, wait and close");
                channel.close();
                if (reconnectHandler != null) {
                    reconnectHandler.removeMessages(1);
                    reconnectHandler.sendEmptyMessageDelayed(1, 5000L);
                }
                return;
            } catch (Exception e) {
                LogUtil2.error("NettyTcpClient", "", e);
            }
        }
        // Reached when there is no channel, when it is unregistered, or when closing it threw.
        connectServer2();

        LogUtil2.debug("NettyTcpClient", "connect, exit");
    }

    @Override
    public void disconnect2() {
        LogUtil2.debug("NettyTcpClient", "disconnect() called");
        reconnectHandler.removeMessages(1);
        this.reconnectEnabled = false;

        if (channel != null) {
            try {
                // Blocks the caller until disconnect and deregistration complete, so the channel
                // is unregistered on return and a later connect builds a fresh one.
                channel.disconnect().await();
                channel.deregister().await();
            } catch (Exception e) {
                LogUtil2.error("NettyTcpClient","", e);
            }
        }

        // reconnectEnabled was cleared just above, so the local address and handler state are
        // reset on every call.
        if (!reconnectEnabled) {
            localIpAddress = null;
            if (nettyHandler != null) {
                nettyHandler.reset();
            }
        }

        LogUtil2.debug("NettyTcpClient", "disconnect success");
    }

    @Override
    public void close() {
        // The channel is released before the group stops; nulling both fields makes the next
        // connectServer2 create a new event loop, Bootstrap and NetClientHandler.
        disconnect2();
        try {
            if (this.eventLoopGroup != null) {
                this.eventLoopGroup.shutdownGracefully();
                this.eventLoopGroup = null;
            }
            if (bootstrap != null) {
                bootstrap = null;
            }
        } catch (Exception e) {
            LogUtil2.error("NettyTcpClient","", e);
        }
    }

    @Override
    public void release() {
        // Sends a heartbeat from createHeartbeat; when the channel is inactive nothing is queued
        // or retried, the attempt is only logged.
        if (isConnected()) {
            LogUtil2.info("NettyTcpClient","client send heart beat");
            ByteBuf buf = Unpooled.copiedBuffer(createHeartbeat());
            this.channel.writeAndFlush(buf);
        } else {
            LogUtil2.warn("NettyTcpClient", "sendMsgToServer error, not connected");
        }
    }

    @Override
    public void sendRaw(byte[] timestamp) {
        if (isConnected()) {
            LogUtil2.info("NettyTcpClient","client answer heart beat");
            ByteBuf buf = Unpooled.copiedBuffer(createHeartbeatWithTimestamp(timestamp));
            this.channel.writeAndFlush(buf);
        } else {
            LogUtil2.warn("NettyTcpClient","sendMsgToServer error, not connected");
        }
    }

    @Override
    public boolean send(byte[] data) {
        // The result only reports that the channel was active; the write future from sendData is
        // not checked, so a write that later fails still returns true.
        boolean flag = isConnected();
        if (flag) {
            sendData(data);
        } else {
            LogUtil2.warn("NettyTcpClient", "sendMsgToServer error, not connected");
        }
        return flag;
    }

    @Override
    public boolean isConnected() {
        return this.channel != null && this.channel.isActive();
    }

    public final void connectServer2() {
        LogUtil2.debug("NettyTcpClient", "connectServer() called");
        reconnectHandler.removeMessages(1);
        // A group left shut down by an earlier close is replaced with a new one-thread group.
        if (eventLoopGroup == null || eventLoopGroup.isShutdown()) {
            eventLoopGroup = new NioEventLoopGroup(1);
        }
        // The pipeline is built once per Bootstrap, so nettyHandler and its state survive
        // reconnects until close() nulls the Bootstrap.
        if (bootstrap == null) {
            nettyHandler = new NetClientHandler(this);

            // TCP_NODELAY sends small heartbeats without batching, and SO_LINGER 0 makes close
            // abort the connection at once instead of lingering on unsent data.
            bootstrap = new Bootstrap()
                    .group(eventLoopGroup)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT)
                    .option(ChannelOption.SO_LINGER,0)
                    .channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        public void initChannel(SocketChannel ch) {
                            ch.pipeline().addLast(new TcpFrameDecoder()); // split whole stream into frames
                            // Added after the decoder, so NettyTcpHandler receives one complete
                            // frame per read.
                            ch.pipeline().addLast("handler", new NettyTcpHandler(nettyHandler));
                        }
                    });
        }

        try {
            // connect returns at once; the channel is stored before the handshake finishes, so
            // isConnected stays false until it is active, and a failure is only logged with no
            // retry scheduled here.
            ChannelFuture channelFuture = bootstrap.connect(host, port)
                        .addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture channelFuture) {
                            if (!channelFuture.isSuccess()) {
                                LogUtil2.debug("NettyTcpClient", "NettyTcpClient connect fail serverIp:" + host
                                        + ", port:" + port + ", localIp:" + PnasUtil.getLocalIpAddress(context)
                                        + ", cause:" + channelFuture.cause().toString());
                            }
                        }
                    });
            this.channel = channelFuture.channel();
        } catch (Exception e) {
            LogUtil2.error("NettyTcpClient", "", e);
        }
    }

    @Override
    public void setReconnecting(boolean rightNow) {
        // Acts only after connect() enabled reconnects and a channel exists; an unavailable
        // network skips scheduling entirely.
        if (this.reconnectEnabled) {
            if (this.channel != null) {
                LogUtil2.debug("NettyTcpClient","reconnect rightNow:" + rightNow);
                if (!TransportInstance.isNetworkAvailable()) {
                    LogUtil2.debug("NettyTcpClient","Network not available");
                    return;
                }

                if (reconnectHandler != null) {
                    reconnectHandler.removeMessages(1);
                    // Replaces any pending attempt: rightNow retries after 100 ms, otherwise after
                    // 5000 ms.
                    reconnectHandler.sendEmptyMessageDelayed(1, (rightNow ? 100L : 5000L));
                }
            }
        }
    }

    public final ChannelFuture sendData(byte[] send) {
        // Wraps the payload with wrapData and copies it into a new buffer, which Netty releases
        // once the write completes.
        ByteBuf buf = Unpooled.copiedBuffer(wrapData(send));
        return this.channel.writeAndFlush(buf);
    }

    @Override
    public boolean handleMessage(Message message) {
        LogUtil2.debug("NettyTcpClient", "NettyTcpClient handleMessage reconnect");
        // Registered but inactive means a connect is still pending or has failed, so the channel
        // is closed and this check repeats after 1 s; registered and active needs nothing;
        // unregistered means the old channel is gone and connect() starts a new one.
        if (channel.isRegistered()) {
            if (!channel.isActive()) {
                LogUtil2.error("NettyTcpClient", "clientThread is not dead & wait 1 second to retry");

                channel.close();
                reconnectHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                LogUtil2.error("NettyTcpClient", "NettyTcpClient handleMessage reconnect, already connect");
            }
        } else {
            connect();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}

/*
 * Carries this client's messages to one server over UDP, with a KCP instance providing reliable
 * delivery on top. connect() binds a local Netty datagram channel whose KcpHandler starts a
 * dedicated kcp-thread when the channel registers. Outgoing payloads and incoming datagrams reach
 * that thread through two thread-safe queues, and a shared lock serves as its wake-up signal. Only
 * that thread calls input, send, recv, flush and update on the Kcp object; Kcp writes its
 * datagrams back through writeToServer, and decoded messages reach NetClientHandler.onChannelRead.
 * Reconnection runs on the main looper through Handler message 1 (rebind check) and message 2
 * (reconnect()).
 */
package app.net.kcp;

import app.net.BaseNetClient;
import app.net.TransportInstance;
import app.net.NetClientHandler;
import app.net.PnasUtil;
import app.util2.LogUtil2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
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

import java.net.SocketAddress;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 *  KCP 客户端实现
 */
public class KcpClient extends BaseNetClient implements Handler.Callback, KcpCallback {

    private static final String TAG = "NettyKcpClient";

    private Bootstrap bootstrap;
    private EventLoopGroup eventGroup;
    private NetClientHandler baseHandler;
    private KcpHandler kcpHandler;// udp channel handler
    private Channel channel;

    /**
     * Monitor the kcp thread waits on between loop passes; enqueueSend and onPacketReceived notify
     * it so new data is handled without waiting out the rest of the 10 ms tick.
     */
    private final Object lock = new Object();
    private volatile Thread kcpThread;
    private volatile boolean running;
    /**
     * Filled by enqueueSend from any thread and drained only by the kcp thread, which hands each
     * buffer to kcp.send.
     */
    private final Queue<ByteBuf> sendQueue = new LinkedBlockingQueue<>();// thread safe

    /**
     * Holds copies of datagrams accepted by onPacketReceived on the Netty event loop; the kcp
     * thread feeds each to kcp.input and then releases it.
     */
    private final Queue<ByteBuf> recvQueue = new LinkedBlockingQueue<>();

    /**
     * Null until startKcp2 and again after stopKcp2; enqueueSend and onPacketReceived drop their
     * data while it is null.
     */
    private volatile Kcp kcp;

    /**
     * Set by enqueueSend and cleared after the kcp thread calls flush, so a pass that queued new
     * sends flushes them before update.
     */
    private volatile boolean sendPending;

    /**
     * Runs on the main looper with this class as callback: message 1 checks the channel and
     * rebinds, message 2 calls reconnect().
     */
    private final Handler handler = new Handler(Looper.getMainLooper(),this);
    @Override
    public void init(String serverIp, int port, Context context, Object param) {
        super.init(serverIp, port, context, param);
    }

    /**
     * Called from KcpHandler.channelRegistered; synchronized with stopKcp2 and a no-op while
     * running is set. An existing Kcp object is reused, but stopKcp2 nulls it, so a start after a
     * stop builds a fresh one; the clock and the conversation id from PnasUtil.appId are set on
     * every start.
     */
    public synchronized void startKcp2(){
        LogUtil2.debug(TAG,"startKcp() called");
        if(running){
            LogUtil2.warn(TAG,"kcp is running");
            return;
        }
        if(kcp == null){
            kcp=new Kcp(this,this);
            kcp.setConfig(1,10,2,1);
        }
        kcp.setClock((int)System.currentTimeMillis());
        kcp.setConv(PnasUtil.appId);

        running = true;
        kcpThread = new Thread("kcp-thread") {
            @Override
            public void run() {
                super.run();
                while (running) {
                    if (kcp == null) {
                        LogUtil2.warn(TAG,"run() kcp is null");
                        running = false;
                        return;
                    }
                    // Each pass runs in a fixed order: feed received datagrams to Kcp, drain every
                    // complete message, hand queued sends to Kcp, flush if needed, then update.
                    try {
                        // loop start time
                        long time = System.currentTimeMillis();


                        //input received packets
                        while (!recvQueue.isEmpty()){
                            ByteBuf buf=recvQueue.remove();
                            int ret=kcp.input(buf);
                            // The buffer is the copy made in onPacketReceived, so it is released
                            // here whether or not input succeeded.
                            buf.release();
                            if(ret != 0){
                                LogUtil2.error(TAG,"kcp input error:"+ret);
                            }
                        }

                        // Keeps reading while peekSize reports a waiting message; a size of 0 or
                        // less ends the loop.
                        while (true){
                            int len=kcp.peekSize();
                            ByteBuf buffer;
                            //recv
                            if(len>0){
                                buffer=PooledByteBufAllocator.DEFAULT.buffer(len);
                                int readLen=kcp.recv(buffer);
                                if(readLen>0){
                                    // The payload is copied into a byte array so the pooled buffer
                                    // can be released before onChannelRead, which runs on this
                                    // thread.
                                    byte[] readBytes = new byte[buffer.readableBytes()];
                                    buffer.readBytes(readBytes);
                                    buffer.release();
                                    baseHandler.onChannelRead(readBytes);
                                }else{
                                    buffer.release();
                                }
                            }else{
                                break;
                            }
                        }

                        //send
                        while (!sendQueue.isEmpty()){
                            ByteBuf buf = sendQueue.remove();
                            int ret = kcp.send(buf);
                            if(ret != 0){
                                LogUtil2.error(TAG,"kcp send error:"+ret);
                            }
                        }

                        if(sendPending){
                            kcp.flush();
                            sendPending=false;
                        }
                        kcp.update(System.currentTimeMillis());

                        // Sleeps only for what remains of a 10 ms tick: a pass that took 3 ms
                        // waits up to 7 ms, and one that took 10 ms or more loops at once; a
                        // notify from enqueueSend or onPacketReceived ends the wait early.
                        time = System.currentTimeMillis() - time;

                        // wait at most 10 ms for new data
                        if (time < 10) {
                            synchronized (lock) {
                                try {
                                    lock.wait(10 - time);
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception requests a full reconnect through onKcpError but does not
                        // end the loop; the next pass uses the same Kcp object.
                        e.printStackTrace();
                        LogUtil2.warn(TAG,"kcp error, recreate network");
                        onKcpError(kcp);
                    }
                }
                // Release runs on this thread after the loop ends, and is skipped if stopKcp2 has
                // already set the field to null.
                if(kcp != null){
                    try{
                        kcp.release();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
        // Priority 7, two above NORM_PRIORITY.
        kcpThread.setPriority(Thread.NORM_PRIORITY+2);
        kcpThread.start();
    }

    /**
     * Called from KcpHandler.stop. Clearing running ends the loop after its current pass; join
     * waits at most one second, so this can return while the thread is still finishing. kcp is
     * nulled and the queues cleared only after the join.
     */
    public synchronized void stopKcp2(){
        LogUtil2.debug(TAG,"stopKcp() called");
        if(!running){
            LogUtil2.warn(TAG,"kcp already stop");
            return;
        }
        running = false;
        try {
            kcpThread.join(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        kcp = null;
        sendQueue.clear();
        recvQueue.clear();
        LogUtil2.debug(TAG,"stopKcp() end");
    }

    /**
     * Turns automatic reconnection back on and binds a new local channel; the KCP state becomes
     * connected only once KcpHandler receives a datagram.
     */
    @Override
    public void connect() {
        boolean connected = isConnected();
        LogUtil2.debug(TAG,"connect, enter isConnect:"+ connected);
        reconnectEnabled = true;
        bindChannel();
        LogUtil2.debug(TAG,"connect, exit");
    }

    /**
     * Cancels pending reconnect messages and resets the handler state to NONE before
     * deregistering, so KcpHandler.channelUnregistered calls stop() at once instead of starting
     * its 5 second wait. Each await blocks the calling thread until that step completes.
     */
    @Override
    public void disconnect2() {
        LogUtil2.debug(TAG,"disconnect() called");
        handler.removeMessages(1);
        handler.removeMessages(2);
        if(kcpHandler != null){
            kcpHandler.destroy();
        }
        reconnectEnabled = false;
        if(channel != null) {
            try {
                channel.disconnect().await();
                channel.deregister().await();
            } catch (Exception ex) {
                LogUtil2.error(TAG,"",ex);
            }
        }

        if(!reconnectEnabled){
            localIpAddress = null;
            if(baseHandler != null){
                baseHandler.reset();
            }
        }
        LogUtil2.debug(TAG,"disconnect success");
    }

    /**
     * Beyond disconnect2, shuts the event loop group down and drops the bootstrap, so the next
     * bindChannel builds a new group, bootstrap and handlers.
     */
    @Override
    public void close() {
        disconnect2();
        try {
            if(eventGroup != null) {
                // 优雅关闭，拒绝新事件，处理完当前所有事件再关闭。不传参数为默认值，详细说明见源码
                eventGroup.shutdownGracefully();
                eventGroup = null;
            }
            if(bootstrap != null) {
                bootstrap = null;
            }
        }catch(Exception ex){
            LogUtil2.error(TAG,"",ex);
        }
    }

    /**
     * Sends a heartbeat from createHeartbeat. It checks only channel registration, not
     * isConnected, because KcpHandler reaches CONNECTED_KCP only after a datagram arrives;
     * bindChannel calls this right after binding so a first datagram can go out.
     */
    @Override
    public void release() {
        boolean connected = channel != null && channel.isRegistered();
        if(connected) {
            LogUtil2.info(TAG,"client send lmmh heart beat");
            byte[] heartbeat = createHeartbeat();
            ByteBuf buffer = Unpooled.copiedBuffer(heartbeat);
            enqueueSend(buffer);
        } else {
            LogUtil2.warn(TAG,"sendMsgToServer error, not connected");
        }
    }

    /**
     * Answers a server heartbeat with one carrying the given bytes; unlike release it requires
     * isConnected.
     */
    @Override
    public void sendRaw(byte[] timestamp) {
        if(isConnected()) {
            LogUtil2.info(TAG,"client answer lmmh heart beat");
            byte[] fullHeartbeat = createHeartbeatWithTimestamp(timestamp);
            ByteBuf buffer = Unpooled.copiedBuffer(fullHeartbeat);
            enqueueSend(buffer);
        } else {
            LogUtil2.warn(TAG,"sendMsgToServer error, not connected");
        }
    }

    /**
     * Wraps the payload with wrapData and queues a copy; when isConnected is false nothing is
     * queued and false is returned.
     */
    @Override
    public boolean send(byte[] buffer) {
        boolean connected = isConnected();
        if(connected) {
            byte[] bytes = wrapData(buffer);
            ByteBuf buffer2 = Unpooled.copiedBuffer(bytes);
            enqueueSend(buffer2);
        } else {
            LogUtil2.warn(TAG,"sendMsgToServer error, not connected");
        }
        return connected;
    }

    @Override
    public boolean isConnected() {
        // KcpHandler sets CONNECTED_KCP only when a datagram is received, so this stays false
        // after binding until the server has sent something.
        return channel != null && channel.isRegistered() &&
                kcpHandler != null && kcpHandler.getState() == KcpHandler.State.CONNECTED_KCP ;
    }

    /**
     * Bootstrap and handlers are built once and reused on later binds, which is why KcpHandler is
     * sharable; the group is rebuilt after close or shutdown. bind(0) takes any free local port
     * and the socket is never connected, so writeToServer addresses every datagram to the server.
     */
    public final void bindChannel() {
        LogUtil2.info(TAG,"connectServer localIp:"+ PnasUtil.getLocalIpAddress(context));
        handler.removeMessages(1);
        handler.removeMessages(2);
        if(eventGroup == null || eventGroup.isShutdown()) {
            eventGroup = new NioEventLoopGroup(1);
        }

        if(bootstrap == null) {
            baseHandler = new NetClientHandler(this);
            kcpHandler = new KcpHandler(baseHandler);

            // 服务类
            bootstrap = new Bootstrap();
            bootstrap.group(eventGroup)
                    // 设置 UDP 通道
                    .channel(NioDatagramChannel.class)
                    .option(ChannelOption.SO_BROADCAST, false) // 关闭UDP广播
                    .handler(kcpHandler);
        }
        // sync throws when the bind fails, so the catch logs it and channel keeps its previous
        // value.
        try {
            //绑定本地端口
            ChannelFuture channelFuture = bootstrap.bind(0).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    if (!future.isSuccess()) {
                        String info = "NettyKcpClient connect fail serverIp:" + host + ", port:" + port+", localIp:"+ PnasUtil.getLocalIpAddress(context)
                                + ", cause:" + future.cause().toString();
                        LogUtil2.debug(TAG, info);


                    }
                }
            }).sync();

            //获取通道并发送消息
            channel = channelFuture.channel();

            SocketAddress socketAddress = channel.localAddress();
            LogUtil2.info(TAG,"connectServer getChannel socketAddress:"+socketAddress.toString());
            release();

        } catch (Exception e) {
            LogUtil2.error(TAG,"",e);
        }
    }

    /**
     * Closing a registered channel makes KcpHandler enter its 5 second wait; with no network its
     * state is first reset to NONE so the close stops KCP at once. Without a network no retry is
     * scheduled; otherwise message 1 is posted after 100 ms or 5000 ms, replacing any pending one.
     */
    @Override
    public void setReconnecting(boolean isReconnectImmediately) {
        if(reconnectEnabled && channel != null) {
            LogUtil2.debug(TAG, "reconnect rightNow:" + isReconnectImmediately);
            if (channel.isRegistered()) {
                try {
                    LogUtil2.debug(TAG, "Network change, close udp");
                    boolean networkAvailable = TransportInstance.isNetworkAvailable();
                    if (!networkAvailable) {
                        LogUtil2.debug(TAG, "network loss, offline now");
                        kcpHandler.destroy();
                    }
                    channel.close();
                } catch (Exception e) {
                    LogUtil2.error(TAG, "", e);
                }
            }
            boolean networkAvailable = TransportInstance.isNetworkAvailable();
            if (!networkAvailable) {
                LogUtil2.error(TAG, "Network not available");
                return;
            }
            if (handler != null) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, isReconnectImmediately ? 100 : 5000);
            }
        }
    }

    /**
     * Message 1 rebinds through connect() only once the old channel is unregistered, closing it
     * and retrying every second while it is registered but inactive; message 2, posted by
     * onKcpError, calls reconnect(). Returning false lets Handler also run its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        LogUtil2.debug(TAG,"NettKcpClient handleMessage reconnect");
        switch (msg.what){
            case 1:{
                if(channel.isRegistered()){
                    if(channel.isActive()){
                        LogUtil2.error(TAG,"NettyKcpClient handleMessage reconnect, already connect");
                    }else{
                        LogUtil2.error(TAG,"clientThread is not dead & wait 1 second to retry");
                        channel.close();
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }else{
                    connect();
                }
            }
            break;
            case 2:{
                reconnect();
            }
            break;
        }
        return false;
    }

    /**
     * Drops the buffer while kcp is null; otherwise marks a flush as pending and wakes the kcp
     * thread.
     */
    public final void enqueueSend(ByteBuf msgData) {
        if(kcp == null){
            return;
        }
        sendQueue.add(msgData);
        sendPending = true;
        synchronized (lock){
            lock.notify();
        }
    }

    /**
     * Called on the event loop by KcpHandler. A datagram is kept only if the sender's textual
     * address equals host and its port equals port. The content is copied because
     * SimpleChannelInboundHandler releases the packet once channelRead0 returns.
     */
    public void onPacketReceived(DatagramPacket packet){
        if(kcp == null){
            return;
        }
        if(!packet.sender().getAddress().getHostAddress().equals(host) || packet.sender().getPort() != port){
            LogUtil2.warn(TAG,"this msg not from your server, sender:"+packet.sender().toString());
            return;
        }
        ByteBuf copy = packet.content().copy();
        recvQueue.add(copy);
        synchronized (lock){
            lock.notify();
        }
    }

    /**
     * Called by Kcp on the kcp thread; each buffer goes out as its own datagram to host and port,
     * with writeAndFlush taking over the buffer.
     */
    public void writeToServer(ByteBuf data, Kcp kcp, Object user) {
        boolean connected = channel != null && channel.isRegistered();
        if(connected) {
            DatagramPacket temp = new DatagramPacket(data, SocketUtils.socketAddress(host,port));
            channel.writeAndFlush(temp);
        } else {
            LogUtil2.warn(TAG,"sendMsgToServer error, not connected");
        }
    }

    /**
     * Goes through setReconnecting(false), so the rebind is scheduled after 5 seconds.
     */
    public void onRetransmitFail(Kcp kcp,int sn) {
        LogUtil2.error(TAG,"retransmission fail, need disconnect sn:"+sn);
        setReconnecting(false);
    }

    /**
     * Runs on the kcp thread after a failed pass; the reconnect itself runs on the main looper as
     * message 2, and any earlier pending message 2 is removed so only one is queued.
     */
    public void onKcpError(Kcp kcp) {
        LogUtil2.error(TAG,"receivedError");
        PnasUtil.initAppId();
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
    }
}

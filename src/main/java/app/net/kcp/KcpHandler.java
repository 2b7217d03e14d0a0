/*
 * Turns events on the client's UDP channel into a connection state and drives the kcp thread of
 * KcpClient. Registration starts KCP, and every datagram is forwarded to
 * KcpClient.onPacketReceived. The first datagram on a channel sets CONNECTED_KCP and reports
 * either a new connection or a NAT refresh. Unregistration either stops at once or waits 5 seconds
 * on the main looper for a new channel to receive data before calling stop().
 */
package app.net.kcp;

import app.net.NetClientHandler;
import app.net.PnasUtil;
import app.util2.LogUtil2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;

/**
 * UDP channel handler that tracks the KCP connection state.
 */
@ChannelHandler.Sharable
public class KcpHandler extends SimpleChannelInboundHandler implements Handler.Callback {

    private static final String TAG = "NettyKcpHandler";

    final NetClientHandler baseHandler;
    /**
     * False on each new channel until its first datagram; cleared on inactive and unregister so
     * the next channel reports again.
     */
    private volatile boolean kcpActive;

    private volatile State state = State.NONE;

    public enum State{
        NONE,
        CONNECTED_UDP,
        CONNECTED_KCP,
        DISCONNECTED_WAIT_CONNECTED,
        DISCONNECTED;
    }
    /**
     * Main-looper handler whose only message, 1, is the delayed stop check.
     */
    Handler handler= new Handler(Looper.getMainLooper(),this);
    private String appName;
    public KcpHandler(NetClientHandler baseHandler){
        this.baseHandler = baseHandler;
        this.state = State.NONE;
    }


    /**
     * Fires 5 seconds after an unregister and stops only if no datagram arrived meanwhile, since
     * handlePacket would have set CONNECTED_KCP and removed this message.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if(state == State.DISCONNECTED_WAIT_CONNECTED){
            stop();
        }
        return false;
    }
    /**
     * Cancels a pending stop check and sets NONE, so the next unregister stops at once and the
     * next registration starts KCP again.
     */
    public void destroy(){
        LogUtil2.debug(TAG,"destroy() called "+", state:"+state);
        handler.removeMessages(1);
        state = State.NONE;
    }
    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) {
        handlePacket((DatagramPacket) msg);
    }

    /**
     * On the first datagram since the channel went inactive or unregistered: from NONE or
     * DISCONNECTED it reports a new connection with appName and localPort, from any other state,
     * such as the wait after an unregister, a NAT refresh; either way a pending stop check is
     * cancelled.
     */
    public void handlePacket(DatagramPacket packet) {
        KcpClient client= (KcpClient) baseHandler.getNetClient();
        client.onPacketReceived(packet);
        if(!kcpActive ){
            LogUtil2.info(TAG,"kcp active"+", state:"+state);
            handler.removeMessages(1);
            if(state == State.NONE || state == State.DISCONNECTED ) {
                state = State.CONNECTED_KCP;
                baseHandler.onChannelActive(appName, localPort);
            }else{
                state = State.CONNECTED_KCP;
                baseHandler.onNatRefreshed(appName);
            }
            kcpActive = true;
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        LogUtil2.debug(TAG,"channelActive:"+ctx.channel().id().asLongText()+", state:"+state);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        LogUtil2.debug(TAG,"channelInactive:"+ctx.channel().id().asLongText());
        kcpActive=false;
    }


    /**
     * KCP is started only from NONE or DISCONNECTED; in the wait state the running kcp thread and
     * its Kcp object carry over to the new channel. localAddress is null-checked since the channel
     * may not be bound yet.
     */
    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
        LogUtil2.debug(TAG,"channelRegistered:"+ctx.channel().id().asLongText()+", state:"+this.state);
        baseHandler.getNetClient().updateNetworkType();
        if( this.state == State.NONE || this.state == State.DISCONNECTED) {
            ((KcpClient)baseHandler.getNetClient()).startKcp2();
        }
        appName=PnasUtil.getLocalIpAddress(PnasApplicationUtil.getInstance().getApplication());
        try {
            InetSocketAddress temp=(InetSocketAddress) ctx.channel().localAddress();
            if(temp != null) {
                localPort=""+ temp.getPort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A connected or waiting state restarts the 5 second timer; any other state stops at once.
     */
    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
        LogUtil2.debug(TAG,"channelUnregistered:"+ctx.channel().id().asLongText()+", state:"+state);
        baseHandler.getNetClient().updateNetworkType();

        kcpActive = false;
        if(state == State.CONNECTED_KCP || state == State.DISCONNECTED_WAIT_CONNECTED){
            state = State.DISCONNECTED_WAIT_CONNECTED;
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1,5000);
        }else{
            stop();
        }
    }

    /**
     * stopKcp2 blocks the calling thread, the event loop or the main looper, for up to one second
     * while joining the kcp thread.
     */
    public final void stop(){
        LogUtil2.debug(TAG,"stopAction() called"+", state:"+state);
        state = State.DISCONNECTED;
        baseHandler.onChannelUnregistered();
        KcpClient client= (KcpClient) baseHandler.getNetClient();
        client.stopKcp2();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LogUtil2.debug(TAG,"exceptionCaught");
        baseHandler.onExceptionCaught(ctx, cause);
    }

    String localPort;

    public State getState() {
        return state;
    }
}

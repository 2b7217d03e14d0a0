/*
 * Netty handler for the UDP channel that forwards each received datagram's payload, activation
 * with the local port, unregistration and exceptions to a NetClientHandler. No frame decoder sits
 * before it, so one datagram becomes one byte array.
 */
package app.net.udp;

import app.net.NetClientHandler;
import app.net.PnasUtil;
import app.util2.LogUtil2;

import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;

/**
 * Sharable lets the Bootstrap add this one instance to the pipeline of every channel it binds;
 * Netty rejects adding a non-sharable instance twice.
 */
@ChannelHandler.Sharable
public class NettyUdpHandler extends SimpleChannelInboundHandler {

    public NetClientHandler nettyHandler;

    public NettyUdpHandler(NetClientHandler nettyHandler) {
        this.nettyHandler = nettyHandler;
    }

    public void handlePacket(DatagramPacket msg) {
        ByteBuf result = msg.content();
        // Copies the whole payload; SimpleChannelInboundHandler releases the packet after
        // channelRead0 returns, so no release is needed here.
        byte[] result1 = new byte[result.readableBytes()];
        result.readBytes(result1);
        nettyHandler.onChannelRead(result1);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);

        LogUtil2.debug("NettyUdpHandler", "channelActive:" + ctx.channel().id().asLongText());

        String localPort = "";
        InetSocketAddress socketAddress = ((InetSocketAddress) ctx.channel().localAddress());
        if (socketAddress != null) {
            localPort = "" + socketAddress.getPort();
        }

        // The IP always comes from PnasUtil, since the client binds the wildcard address; the port
        // stays empty when no local address is available.
        String localIpAddress = PnasUtil.getLocalIpAddress(PnasApplicationUtil.getInstance().getApplication());
        nettyHandler.onChannelActive(localIpAddress, localPort);

    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object packet) {
        // Reads on a datagram channel arrive as DatagramPacket, which is what the cast expects.
        handlePacket((DatagramPacket) packet);
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
        LogUtil2.debug("NettyUdpHandler", "channelUnregistered:" + ctx.channel().id().asLongText());

        nettyHandler.onChannelUnregistered();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Inactivity is passed down the pipeline but not reported to NetClientHandler;
        // unregistration is what reaches it.
        super.channelInactive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LogUtil2.debug("NettyUdpHandler", "exceptionCaught");
        nettyHandler.onExceptionCaught(ctx, cause);
    }

}

/*
 * Inbound handler at the end of the TCP pipeline that turns channel events into calls on a
 * NetClientHandler: activation with the local address, unregistration, each decoded frame as a
 * byte array, and exceptions. Inactivity is only logged, so unregistration is the event that
 * reaches NetClientHandler when a connection ends.
 */
package app.net.tcp;

import app.net.NetClientHandler;
import app.net.PnasUtil;
import app.util2.LogUtil2;

import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.net.InetSocketAddress;

public class NettyTcpHandler extends ChannelInboundHandlerAdapter {

    public NetClientHandler nettyHandler;

    public NettyTcpHandler (NetClientHandler nettyHandler) {
        this.nettyHandler = nettyHandler;
    }

    /**
     * Empty and without a super call, so user events stop here and are not passed further down the
     * pipeline.
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);

        LogUtil2.debug("NettyTcpHandler", "channelActive:" + ctx.channel().id().asLongText());
        String localIpAddress = null;
        String localPort = null;
        // The channel's own address and port are reported when available; otherwise the device IP
        // is looked up and the port is sent as an empty string.
        InetSocketAddress socketAddress = ((InetSocketAddress) ctx.channel().localAddress());
        if (socketAddress != null) {
            localIpAddress = socketAddress.getAddress().getHostAddress();
            localPort = "" + socketAddress.getPort();
            nettyHandler.onChannelActive(localIpAddress, localPort);
        } else {
            localIpAddress = PnasUtil.getLocalIpAddress(PnasApplicationUtil.getInstance().getApplication());
            nettyHandler.onChannelActive(localIpAddress, "");
        }
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
        LogUtil2.debug("NettyTcpHandler", "channelUnregistered:" + ctx.channel().id().asLongText());
        nettyHandler.onChannelUnregistered();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        LogUtil2.debug("NettyTcpHandler", "channelInactive");
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // msg is a retained slice produced by TcpFrameDecoder; its bytes are copied out and the
        // slice released here, because this adapter does not release messages itself.
        ByteBuf result = (ByteBuf)msg;
        byte[] result1 = new byte[result.readableBytes()];
        result.readBytes(result1);
        result.release();

        nettyHandler.onChannelRead(result1);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LogUtil2.debug("NettyTcpHandler", "exceptionCaught");
        nettyHandler.onExceptionCaught(ctx, cause);
    }
}

/*
 * Holds the connection settings and state shared by socket client implementations and builds the
 * framed bytes they send. Subclasses provide connect, disconnect2, send and the other transport
 * operations; reconnect simply chains disconnect2 and connect. Heartbeats and data are framed
 * through PnasUtil.packMessage as type 0 and type 1, using the shared app id. needReconnect
 * compares the live link, network type and local IP with the values recorded after connecting,
 * which NetClientHandler keeps current.
 */
package app.net;

import app.net.dispatch.CallbackHandler;
import app.util2.LogUtil2;

import android.content.Context;
import android.text.TextUtils;

/**
 * 网络通讯API封装
 */
abstract public class BaseNetClient {
    public Context context;
    public String host;
    public int port;
    /**
     * Null until the first connection attempt ends. An empty string marks a failed first attempt,
     * and NetClientHandler uses that difference to choose its status codes.
     */
    public String localIpAddress;
    public boolean reconnectEnabled = true;
    public long reconnectDelay = 5 * 1000L;
    public CallbackHandler listener;
    public Object userData;

    public void init(String host, int tcp_port, Context context, Object user_data) {
        this.host = host;
        this.port = tcp_port;
        this.userData = user_data;
        this.context = context;
    }

    public abstract void setReconnecting(boolean enable);

    public abstract void release();

    public abstract void close();

    public abstract boolean isConnected();

    public abstract void disconnect2();

    public abstract boolean send(byte[] data);

    /**
     * 清除历史状态，重新连接
     */
    public void reconnect() {
        LogUtil2.debug("NettyBaseNetClient", "reCreateConnect");
        disconnect2();
        connect();
    }

    public abstract void connect();

    public void setListener(CallbackHandler listener) {
        this.listener = listener;
    }

    public String getLocalIpAddress() {
        return localIpAddress;
    }

    public void setLocalIpAddress(String connectedLocalIpAddress) {
        this.localIpAddress = connectedLocalIpAddress;
    }

    public Object getUserData() {
        return userData;
    }

    public CallbackHandler getListener() {
        return listener;
    }

    /**
     * Each call advances PnasUtil's shared message sequence.
     */
    public byte[] createHeartbeat() {
        return PnasUtil.packMessage(0, PnasUtil.appId, PnasUtil.buildHeartbeat());
    }

    public byte[] createHeartbeatWithTimestamp(byte[] timestamp) {
        return PnasUtil.packMessage(0, PnasUtil.appId, PnasUtil.buildHeartbeatResponse(timestamp));
    }

    /**
     * 对发送的数据进行外层PNAS协议头的封装
     */
    public byte[] wrapData(byte[] send) {
        int TYPE_DATA = 1;
        byte[] result = send;
        // A null payload is returned as null without framing, so callers must check the result
        // before sending it.
        if (send != null) {
            result = PnasUtil.packMessage(TYPE_DATA, PnasUtil.appId, send);
            LogUtil2.info("NettyBaseNetClient", "send PNAS Data：" + PnasUtil.toHexString(send));
        } else {
            LogUtil2.error("NettyBaseNetClient", "PNAS message error,can not cut zero");
        }
        return result;
    }

    /**
     * 回复收到的lmmh心跳请求
     */
    public abstract void sendRaw(byte[] timestamp);

    // ****** 断线重连需要的方法 *******/
    public int networkType = -1;

    /**
     * Without a context the stored type is left unchanged; it stays -1 until first set.
     */
    public void updateNetworkType() {
        if (context != null) {
            this.networkType = PnasUtil.getNetworkType(context);
            LogUtil2.debug("NettyBaseNetClient", "initNetworkType() networkType:" + networkType);
        }
    }

    /**
     * Returns false without a context or when reconnecting is disabled. Otherwise it returns true
     * if the link is down, the network type changed, or a non-empty current IP differs from the
     * recorded one. Example: connected on Wi-Fi and now on mobile data, the type check returns
     * true before any IP comparison.
     */
    public  boolean needReconnect() {
        if (context == null) {
            LogUtil2.info("NettyBaseNetClient", "context is null");
            return false;
        }
        if (!reconnectEnabled) {
            LogUtil2.info("NettyBaseNetClient", "not need reconnect");
            return false;
        }
        LogUtil2.info("NettyBaseNetClient", "getConnectStatus:" + isConnected());
        if (!isConnected()) {
            return true;
        }
        int nowNetType = PnasUtil.getNetworkType(context);
        LogUtil2.info("NettyBaseNetClient", "history network type:" + networkType + ", now:" + nowNetType);
        if (networkType != nowNetType) {
            return true;
        }
        String ipAddress = PnasUtil.getLocalIpAddress(context);
        LogUtil2.info("NettyBaseNetClient", "history ipAddress:" + localIpAddress + ", now:" + ipAddress);
        // An empty lookup result, or no recorded address, never triggers a reconnect on its own.
        if (!TextUtils.isEmpty(ipAddress)) {
            if (localIpAddress != null && !ipAddress.equals(localIpAddress)) {
                return true;
            }
        }
        return false;
    }
}

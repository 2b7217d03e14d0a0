/*
 * Keeps one process-wide network client and routes connection work through it. The object starts
 * with a KcpClient and registers a receiver for connectivity broadcasts. initClient swaps the
 * client to the requested UDP, TCP or KCP class, initialises it, attaches the CallbackHandler and
 * registers with TimerUtil. connect2 then connects and starts timer 16, whose timeouts release the
 * client, call UdpSession.sendNat2 and rearm the timer.
 */
package app.net;

import app.media.ApnNetworkManager;
import app.media.PnasService;
import app.net.dispatch.CallbackHandler;
import app.net.kcp.KcpClient;
import app.net.tcp.NettyTcpClient;
import app.net.udp.NettyUdpClient;
import app.talrovik.udp.UdpSession;
import app.timer.TimerConfig;
import app.timer.TimerUtil;
import app.util2.DeviceCompat;
import app.util2.HttpLogInterceptor;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.hytalkpro.my.R;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

/**
 * @description for net transport instance
 */
public class TransportInstance implements TimerUtil.TimeoutListener {
    public static TransportInstance instance = null;
    public BaseNetClient transport;
    /**
     * Runs on every connectivity broadcast. It only reconnects when the transport says it needs
     * to: it clears the cached server address, so getIpAddress returns an empty string, and flags
     * the client as reconnecting instead of connecting here.
     */
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug("NettyTransportInstance", "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
            // Extras are only logged, one line per key; a broadcast without extras skips this.
            Bundle bundle = intent.getExtras();
            if(null != bundle) {
                for (String key : bundle.keySet()) {
                    LogUtil2.info("NettyTransportInstance", "Key=" + key  + ", content=" + bundle.get(key));
                }
            }

            // reconnect to server
            if(null != intent.getAction() &&
                    intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && transport.needReconnect()) {
                LogUtil2.info("HttpNet", "set ipAddress null");
                HttpLogInterceptor.lastAddress = null;
                transport.setReconnecting(true);
            }
        }
    };

    public TransportInstance() {
        LogUtil2.info("NettyTransportInstance", "TransportInstance init");

        transport = new KcpClient();

        // listen for connect state
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // register receiver
        Context context = PnasApplicationUtil.getInstance().getApplication();
        // Registered on the application context, so the receiver is not tied to any activity's
        // lifetime.
        context.registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Synchronized on the class so that concurrent first calls cannot each build an instance and
     * each register a receiver.
     */
    synchronized public static TransportInstance getInstance() {
        if (instance == null) {
            instance = new TransportInstance();
        }
        return instance;
    }

    /**
     * @param serverIp        server ip
     * @param serverPort      server port
     * @param dispatchHandler server messagehandler
     * @description init the client for the server with the configured transport type
     */
    public void connectClient(String serverIp, int serverPort, Context context, Object object, CallbackHandler dispatchHandler) {
        initClient(serverIp, serverPort, context, object, dispatchHandler, PnasConfigUtil.getInstance().getTransportType());
    }

    /**
     * @param serverIp        server ip
     * @param serverPort      server port
     * @param dispatchHandler server messagehandler
     * @param type            0 udp, 1 tcp, 2 kcp
     * @description init the client for the server
     */
    public void initClient(String serverIp, int serverPort, Context context, Object object, CallbackHandler dispatchHandler, int type) {
        LogUtil2.info("NettyTransportInstance", "TransportInstance initClient:" + serverIp + ", port:" + serverPort);
        // The client is replaced only when the requested type differs from the current class, and
        // the old one is closed first. A matching type reuses the existing object. Any type other
        // than 0, 1 or 2 keeps whatever client is current.
        if(type == 0 && !(transport instanceof NettyUdpClient)) {
            transport.close();
            transport = new NettyUdpClient();
        } else if(type == 1 && !(transport instanceof NettyTcpClient)) {
            transport.close();
            transport = new NettyTcpClient();
        } else if(type == 2 && !(transport instanceof KcpClient)) {
            transport.close();
            transport = new KcpClient();
        }

        transport.init(serverIp, serverPort, context, object);

        // Guards against adding this object to the timer twice when initClient is called
        // repeatedly.
        if(!TimerUtil.getInstance().hasListener(TransportInstance.this)) {
            TimerUtil.getInstance().addListener2(TransportInstance.this);
        }

        transport.setListener(dispatchHandler);
    }


    /**
     * Description:close connect
     * param: []
     * return: void
     */
    public void destroyClient() {
        LogUtil2.info("NettyTransportInstance", "TransportInstance destoryClient");

        // Removing the timer listener first means later timer 16 alarms no longer reach onTimeout.
        TimerUtil.getInstance().removeListener2(this);

        // The handler is detached before disconnecting. The client object itself is kept, so a
        // later initClient with the same type reuses it.
        transport.setListener(null);
        transport.disconnect2();

    }

    /**
     * @description connect to server
     */
    public void connect2() {
        // check vpn
        if(DeviceCompat.isDualTerminalVersionOk() && ApnNetworkManager.getInstance().isSpecialVpnEnabled() && !ApnNetworkManager.getInstance().isNetworkReady()) {
            Context context = PnasService.getInstance().getService();
            ToastUtils2.showShortResToast(context, R.string.vpn_settings_are_error);
            return;
        }
        LogUtil2.debug("NettyTransportInstance", "connect() called");
        transport.connect();

        TimerUtil.getInstance().startAlarmTimer(16, TimerConfig.timeout);
    }

    public void stop() {
        transport.release();
    }

    public boolean sendMsgToServer(byte[] data) {
        if (data == null) {
            LogUtil2.warn("NettyTransportInstance", "sendMsgToServer data is null");
            return false;
        }

        return transport.send(data);

    }

    public boolean isConnected() {
        return transport.isConnected();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) PnasApplicationUtil.getInstance().getApplication().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as unavailable; an active network must
        // also report isAvailable.
        if (conMgr == null)
            return false;
        NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    public String getIpAddress() {
        // Null and empty both give the empty string, which is what callers see after the
        // connectivity receiver clears the address.
        if(!TextUtils.isEmpty(HttpLogInterceptor.lastAddress)) {
            return HttpLogInterceptor.lastAddress;
        }

        return "";
    }

    @Override
    public void onTimeout(int timer) {
        // timer 16 is restarted on each run unless the period is 30000
        if(timer == 16 && TimerConfig.timeout != 30000) {
            // The alarm is rearmed with the current TimerConfig.timeout, so a changed period
            // applies from the next cycle. Other timer ids are ignored.
            stop();
            UdpSession.sendNat2();
            TimerUtil.getInstance().startAlarmTimer(16, TimerConfig.timeout);
        }
    }
}

/*
 * Keeps one network request registered with the platform connectivity service, switching between a
 * special cellular request and a plain request according to a per-user boolean setting. init
 * stores the context and connectivity service, reads the saved setting and applies it without user
 * feedback. switchSpecialVpn saves a new value and reapplies it with the user-set flag, which arms
 * a five-second main-thread timeout. Each apply unregisters the previous callback before
 * requesting again. When the callback reports an available network, it binds the whole process to
 * it, cancels any pending timeout with a success toast, and marks the network ready.
 */
package app.media;

import app.settings.UserData;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hytalkpro.my.R;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

/**
 * @ClassName: ApnNetworkManager
 * @Description: APN设置类
 */
public class ApnNetworkManager {
    /**
     * Double-checked locking singleton; volatile makes the constructed instance visible to threads
     * that pass the unsynchronised null check.
     */
    public static volatile ApnNetworkManager instance;

    public Context context;
    /**
     * Set only by init, so init must run before any switch; applyApnSwitch and the callback both
     * call into it.
     */
    public ConnectivityManager connectivityManager;
    /**
     * Created on the first apply and reused after that; each later apply unregisters this same
     * object before registering it again.
     */
    public ApnNetworkCallback networkCallback;

    /**
     * True from a user-initiated apply until the first usable network arrives; the callback reads
     * it to decide whether to cancel the timeout and show the success toast.
     */
    public boolean userSetPending;
    /**
     * Cleared at the start of every apply and set only when onAvailable gets non-null network
     * info.
     */
    public boolean networkReady;

    public static ApnNetworkManager getInstance() {
        if (instance == null) {
            synchronized (ApnNetworkManager.class) {
                if (instance == null) {
                    instance = new ApnNetworkManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        this.connectivityManager = ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE));
        // The initial apply passes userSet false, so it arms no timeout and shows no toast. With
        // no stored value or no current user id, the default false gives a plain request.
        boolean vpnStatus = UserData.getBooleanOrDefault("shared_pref_value_special_vpn",
                false);
        applyApnSwitch(new ApnSwitchEvent(vpnStatus, false));
    }

    public boolean isSpecialVpnEnabled() {
        return UserData.getBooleanOrDefault("shared_pref_value_special_vpn", false);
    }

    public boolean isNetworkReady() {
        return networkReady;
    }

    public void switchSpecialVpn(boolean status) {
        applySpecialVpn(status, true);
    }

    /**
     * Saves before applying so the callback, which rereads the setting for its log, sees the new
     * value. UserData drops the write when no user id is known, but the switch is still applied.
     */
    public final void applySpecialVpn(boolean vpnStatus, boolean userSet) {
        UserData.putBoolean("shared_pref_value_special_vpn",vpnStatus);
        applyApnSwitch(new ApnSwitchEvent(vpnStatus, userSet));
    }

    public class ApnSwitchEvent {
        public boolean special;
        public boolean userSet;

        public ApnSwitchEvent(boolean special, boolean userSet) {
            this.special = special;
            this.userSet = userSet;
        }

        public boolean isSpecial() {
            return special;
        }

        public boolean isUserSet() {
            return userSet;
        }
    }

    @SuppressLint("WrongConstant")
    public void applyApnSwitch(ApnSwitchEvent apnSwitchEvent) {
        LogUtil2.info("ApnNetworkManager", "eventBusApnSwitchEvent progress: "
                + PnasApplicationUtil.getInstance().getCurrentProcessName());
        try {
            // Reset before re-requesting so isNetworkReady reports false until the new request is
            // satisfied.
            networkReady = false;

            final boolean apn = apnSwitchEvent.isSpecial();

            if (null == networkCallback) {
                networkCallback = new ApnNetworkCallback();
            } else {
                // Releases the previous request so only one is held at a time and the same
                // callback object can be registered again.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            // With apn false, the builder keeps its default capabilities and no transport, so any
            // network matching the defaults can satisfy the request.
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            if (apn) {
                // 专网请求：按系统版本使用不同的网络能力值
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    // The capability number differs by SDK level; either one is combined with the
                    // cellular transport below.
                    builder.addCapability(23);
                } else {
                    builder.addCapability(19);
                }
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            }
            connectivityManager.requestNetwork(builder.build(), networkCallback);

            userSetPending = apnSwitchEvent.isUserSet();
            if (userSetPending) {
                // Drops any earlier pending timeout so repeated switches restart the window; for
                // example, switching at 0 s and again at 3 s leaves one timeout due at 8 s.
                timeoutHandler.removeMessages(MSG_VPN_SETTING_TIMEOUT);
                timeoutHandler.sendEmptyMessageDelayed(MSG_VPN_SETTING_TIMEOUT, HANDLER_DELAY);
            }
        } catch (Exception e) {
            // Any failure, including a call before init, is only printed, and networkReady stays
            // false.
            e.printStackTrace();
        }
    }

    private static final int MSG_VPN_SETTING_TIMEOUT = 1;
    private static final long HANDLER_DELAY = 5000;
    /**
     * Runs on the main looper so the toast is posted from the UI thread. onAvailable removes the
     * message when it sees userSetPending, so it fires only if no network arrived within
     * HANDLER_DELAY.
     */
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VPN_SETTING_TIMEOUT:
                    LogUtil2.info("ApnNetworkManager", "vpn setting timeout failed");
                    // Only the UI process shows the toast; other processes just log the timeout.
                    if (PnasApplicationUtil.getInstance().isUIProcesses()) {
                        ToastUtils2.showShortResToast(context, R.string.vpn_setting_timeout_failed);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Receives platform callbacks for the current request. Only onAvailable changes state; the
     * other overrides just log.
     */
    public class ApnNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            LogUtil2.error("ApnNetworkManager", "McpttNetworkCallback onAvailable:" + network.toString());
            // A null NetworkInfo leaves the process unbound, the timeout running and networkReady
            // false.
            NetworkInfo info = connectivityManager.getNetworkInfo(network);
            if (info != null) {
                logConnectedNetworks();
                boolean vpnStatus = UserData.getBooleanOrDefault("shared_pref_value_special_vpn",
                        false);
                LogUtil2.error("ApnNetworkManager", "networkInfo: "
                        + info + ",special: " + vpnStatus);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Binding routes this process's network traffic through the granted network;
                    // the older static call covers releases before API 23.
                    connectivityManager.bindProcessToNetwork(network);
                } else {
                    ConnectivityManager.setProcessDefaultNetwork(network);
                }

                // Confirms the user's switch once; clearing the flag stops later onAvailable calls
                // from cancelling or toasting again.
                if (userSetPending) {
                    timeoutHandler.removeMessages(MSG_VPN_SETTING_TIMEOUT);
                    if (PnasApplicationUtil.getInstance().isUIProcesses()) {
                        ToastUtils2.showShortResToast(context, R.string.vpn_settings_are_in_effect);
                    }
                    userSetPending = false;
                }

                networkReady = true;
            }
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
            LogUtil2.error("ApnNetworkManager", "McpttNetworkCallback onLosing: "
                    + network.toString());
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            LogUtil2.error("ApnNetworkManager", "McpttNetworkCallback onLost: "
                    + network.toString());
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            LogUtil2.error("ApnNetworkManager", "McpttNetworkCallback onCapabilitiesChanged: "
                    + networkCapabilities.toString() + ", network: " + network.toString());
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            LogUtil2.error("ApnNetworkManager", "McpttNetworkCallback onLinkPropertiesChanged: "
                    + linkProperties.toString() + ", network: " + network.toString());
        }
    }

    /**
     * 打印所有网络信息，并记录已连接的专网(mcptt)连接
     */
    @SuppressLint("NewApi")
    public void logConnectedNetworks() {
        // Returns without logging before init or when no networks exist.
        if (connectivityManager == null) {
            return;
        }
        final Network[] networks = connectivityManager.getAllNetworks();
        if (networks == null || networks.length == 0) {
            return;
        }
        LogUtil2.error("ApnNetworkManager", "network size: " + networks.length);

        // All info is gathered first; getNetworkInfo can return null for a network that is no
        // longer known, hence the null check below.
        NetworkInfo[] infos = new NetworkInfo[networks.length];
        for (int i = 0; i < networks.length; i++) {
            infos[i] = connectivityManager.getNetworkInfo(networks[i]);
        }

        for (int i = 0; i < infos.length; i++) {
            // Logs only connected networks whose extra info equals the shown name; others are
            // skipped silently.
            if (infos[i] != null && infos[i].isConnected()
                    && infos[i].getExtraInfo() != null && infos[i].getExtraInfo().equals("mcptt")) {
                LogUtil2.error("ApnNetworkManager", "Include special apn connection: "
                        + infos[i].getExtraInfo());
            }
        }
    }
}

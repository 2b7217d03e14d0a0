/*
 * Logs changes of the device's default network while enabled. One lazily created instance per
 * process registers a ConnectivityManager callback on enable and removes it on disable. The
 * callback field doubles as the on/off state. Both methods are synchronized on the instance, so
 * concurrent calls cannot register two callbacks or unregister one that another call is replacing.
 */
package app.common.util;

import app.util2.LogUtil2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * The network log of the debug settings (PnasLogcatUtil.setNetworkInfoLog): while enabled, each
 * change of the device's networks (available, lost, capabilities, addresses) goes to the log.
 */
public class NetworkLogHelper {
    private static final String TAG = "NetworkLog";
    private static NetworkLogHelper instance;

    private final ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback callback;

    private NetworkLogHelper(Context context) {
        // The application context is taken so that the singleton does not keep whichever Activity
        // or Service first asked for it; the first caller decides the manager for the life of the
        // process.
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkLogHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkLogHelper(context);
        }
        return instance;
    }

    /** Starts logging network changes; a second call does nothing. */
    public synchronized void enable() {
        // A null manager leaves logging off without error, and the callback check makes repeated
        // enables harmless.
        if (callback != null || connectivityManager == null) {
            return;
        }
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                LogUtil2.info(TAG, "available " + network);
            }

            @Override
            public void onLost(Network network) {
                LogUtil2.info(TAG, "lost " + network);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                LogUtil2.info(TAG, "capabilities " + network + ": " + capabilities);
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                LogUtil2.info(TAG, "link " + network + ": " + linkProperties);
            }
        };
        // Only the default network is followed, so changes on other networks the device holds are
        // not logged.
        connectivityManager.registerDefaultNetworkCallback(callback);
    }

    /** Stops logging network changes. */
    public synchronized void disable() {
        if (callback == null) {
            return;
        }
        connectivityManager.unregisterNetworkCallback(callback);
        // Clearing the field after unregistering lets a later enable register a fresh callback.
        callback = null;
    }
}

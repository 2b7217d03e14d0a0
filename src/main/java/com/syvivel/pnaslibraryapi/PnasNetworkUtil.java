/*
 * Reports whether the device has a connected active network, using a ConnectivityManager fetched
 * once when the double-checked singleton is created.
 */
package com.syvivel.pnaslibraryapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class PnasNetworkUtil {

    private static final String THIS_FILE = "SDK_PnasNetworkUtil";

    //实例模式 单例模式双重判断锁
    private static volatile PnasNetworkUtil instance = null;

    public static PnasNetworkUtil getInstance() {
        if (instance == null) {
            synchronized (PnasNetworkUtil.class) {
                if (instance == null) {
                    instance = new PnasNetworkUtil();
                }
            }
        }
        return instance;
    }

    private final Context context = PnasApplicationUtil.getInstance().getApplication();
    private final ConnectivityManager connectivityManager;

    private PnasNetworkUtil() {
        // Looked up once from the application context read from PnasApplicationUtil when the
        // singleton is built.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 判断网络是否有效
     */
    public boolean isValidConnectionForIncoming() {
        // No active network counts as invalid, and so does a network that exists but is not yet
        // connected.
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        }
        return false;
    }
}

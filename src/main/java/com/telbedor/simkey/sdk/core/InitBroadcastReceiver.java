/*
 * Reacts to connectivity-change broadcasts. When the active network is available, it starts a
 * background thread that runs a one-packet ping and, on a zero exit status, triggers the SDK
 * self-test through the SIMKeyImp instance built from the context, config and callback stored in
 * GlobalMemory. A ping that finishes within 2000 ms of the app start timestamp is logged and
 * skipped.
 */
package com.telbedor.simkey.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.SIMKeyConstant;
import com.telbedor.simkey.sdk.imp.function.SIMKeyImp;

import java.io.IOException;

/*** 监听网络变化*/
public class InitBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = SIMKeyConstant.BaseTAG + InitBroadcastReceiver.class.getSimpleName();

    /**
     * Matched against the intent action; because it is a public non-final static, any code that
     * reassigns it changes what this receiver accepts.
     */
    public static String networkChangeBroadcastReceiver = "android.net.conn.CONNECTIVITY_CHANGE";


    @Override
    public void onReceive(Context context, Intent intent) {
        SpeedyLog.i(TAG, "onReceive接收到广播：" + intent.getAction());
        if (networkChangeBroadcastReceiver.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {

                    SpeedyLog.i(TAG, "网络已连接");
                    // The ping runs on its own thread because waitFor blocks until the process
                    // exits, and onReceive runs on the main thread.
                    new Thread(() -> {
                        // -c 1 sends one packet and -w 1 sets a one-second deadline, keeping the
                        // blocking wait short.
                        String ping = "ping -c 1 -w 1 www.baidu.com";
                        try {
                            Process process = Runtime.getRuntime().exec(ping);
                            SpeedyLog.i(TAG, "ping结果：" + process.waitFor());
                            if (process.waitFor() == 0) {//网络可用
                                // Example: a start stamp of 10,000 ms and a ping finishing at
                                // 11,500 gives 1,500 < 2000, so it is skipped; at 12,500 the
                                // difference is 2,500 and the self-test runs.
                                if (System.currentTimeMillis() - GlobalMemory.getInstance().getAppStartUpTimeStamp() < 2000) {
                                    SpeedyLog.i(TAG, "onReceive 首次启动回调过滤掉");
                                } else {
                                    //ping成功后进行SDK自检
                                    SIMKeyImp.getInstance(SIMKey.appContext, GlobalMemory.getInstance().getSimKeyConfig(), GlobalMemory.getInstance().getSIMKeyCallback()).sdkSelfTest(2);

                                }
                            }
                        } catch (IOException | InterruptedException e) {
                            e.printStackTrace();
                            SpeedyLog.i(TAG, "ping异常：" + e.getMessage());
                        }
                    }).start();

                } else {
                    SpeedyLog.i(TAG, "网络未连接");
                }
            }
        }
    }
}

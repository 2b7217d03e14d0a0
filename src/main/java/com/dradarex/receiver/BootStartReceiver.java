/*
 * Starts NetWorkService when boot completes; that service registers its own instance of this
 * receiver for connectivity changes. The first connectivity change that finds a connected active
 * network launches SplashActivity as a launcher-style task. After that, the shared static flag
 * suppresses any further launches.
 */
package com.dradarex.receiver;

import app.util2.LogUtil2;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradarex.ui.SplashActivity;

public class BootStartReceiver extends BroadcastReceiver {
    /**
     * Static, so the instance created by NetWorkService sees the same value for the life of the
     * process. It starts true and is cleared only after a successful launch, so SplashActivity is
     * launched at most once per process.
     */
    public static boolean bootLaunchPending = true;
    public String bootCompletedAction = "android.intent.action.BOOT_COMPLETED";
    public String connectivityChangeAction = ConnectivityManager.CONNECTIVITY_ACTION;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil2.debug(TAG, "onReceive,action:"+action);

        if (action.equals(bootCompletedAction)) {
            // Boot only starts the service; the launch waits for a connectivity event, because the
            // network may not be up yet at boot.
            startNetWorkService(context);
        } else if (action.equals(connectivityChangeAction)) {
            // Guard against repeated connectivity change events after network has been established.
            if (bootLaunchPending) {
                launchMainIfConnected(context);
            }
        }
    }

    public final void startNetWorkService(Context context) {
        Intent startServiceIntent = new Intent(context, NetWorkService.class);
        context.startService(startServiceIntent);
    }

    private static final String TAG = "BootStartReceiver";
    public final void launchMainIfConnected(Context context) {
        ConnectivityManager connService =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which the check below
        // treats the same as not connected.
        NetworkInfo networkInfo = connService.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            ComponentName component = new ComponentName(
                    context.getPackageName(), SplashActivity.class.getName());
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver context is not an Activity.
            Intent intentLaunchMain =
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                            .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            intentLaunchMain.setComponent(component);
            context.startActivity(intentLaunchMain);
            LogUtil2.debug(TAG,"bootStart，startActivity");

            // Cleared only after startActivity. While there is no connection the flag stays true,
            // so the next connectivity change tries again.
            bootLaunchPending = false;
        }
    }

}

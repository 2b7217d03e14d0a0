/*
 * A started, not bound, service that keeps a BootStartReceiver registered for connectivity changes
 * after boot. It stops itself when a stop broadcast arrives. Both receivers are registered in
 * onCreate and unregistered in onDestroy, so they live exactly as long as the service.
 */
package com.dradarex.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

public class NetWorkService extends Service {
    public BootStartReceiver connectivityReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        connectivityReceiver = new BootStartReceiver();
        IntentFilter changeFilter = new IntentFilter();
        changeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, changeFilter);

        IntentFilter stopSeviceFilter = new IntentFilter();
        // Receiving this broadcast calls stopSelf, which leads to onDestroy and the unregistering
        // of both receivers.
        stopSeviceFilter.addAction("com.dradarex.service.LOG_CATCH_STOPED");
        stopReceiver = new StopServiceReceiver();
        registerReceiver(stopReceiver, stopSeviceFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(stopReceiver);
    }

    public StopServiceReceiver stopReceiver;
    /**
     * Non-static inner class, so it can call stopSelf on the enclosing service instance.
     */
    public class StopServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            stopSelf();
        }
    }
}

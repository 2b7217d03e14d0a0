/*
 * Runs as an Android service that can be promoted to the foreground on request and logs a
 * heartbeat while alive. onCreate posts a message to a main-looper handler whose callback logs and
 * reposts itself every minute. onStartCommand reads a "foreground_state" extra: 1 starts
 * foreground with the supplied notification, 2 leaves foreground and stops the service. onDestroy
 * leaves foreground and drains the handler queue. Binding hands out a Messenger whose handler only
 * logs.
 */
package com.eltevan.map.android.location;

import map.log.MapLogger;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * 定位守护服务<br>
 *
 */
public class LocGuardService extends Service {
    /**
     * Set only after startForeground succeeds, so stopForeground is called only when the service
     * is actually in the foreground.
     */
    public boolean isForeground;
    public Handler handler;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * service.
     */
    public Messenger messenger = new Messenger(new ServiceHandler());

    public LocGuardService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MapLogger.debug("LocGuardService", "onCreate");
        if (handler == null)
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    MapLogger.debug("LocGuardService", "LocGuardService is alive.");
                    // Reposting from inside the callback makes the heartbeat repeat every 60 s
                    // until onDestroy removes pending messages.
                    handler.sendEmptyMessageDelayed(1, 1 * 1000 * 60);
                    return true;
                }
            });
        // First heartbeat fires one second after creation.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                int foreground = intent.getIntExtra("foreground_state", 0);
                if (foreground == 1) {
                    int notificationId = intent.getIntExtra("notification_id", 0);
                    Notification notification = intent.getParcelableExtra("notification_object");
                    // startForeground rejects an id of 0, so a missing id or notification leaves
                    // the service in the background.
                    if (notificationId != 0 && notification != null) {
                        startForeground(notificationId, notification);
                        isForeground = true;
                        MapLogger.debug("LocGuardService", "onStartCommand startForeground");
                    }
                } else if (foreground == 2) {
                    // Defaults to removing the notification when the extra is absent.
                    boolean removeNotification = intent.getBooleanExtra("notification_remove", true);
                    if (isForeground) {
                        stopForeground(removeNotification);
                        isForeground = false;
                        MapLogger.debug("LocGuardService", "onStartCommand stopForeground");
                    }
                    // The service stops itself on state 2 even if it was never in the foreground.
                    stopSelf();
                }
            } catch (Throwable t) {
                MapLogger.error("LocGuardService", "onStartCommand " + t.toString());
                // On failure the superclass start mode is returned instead of asking for
                // redelivery.
                return super.onStartCommand(intent, flags, startId);
            }
        }

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the foreground request is applied again.
        return START_REDELIVER_INTENT;
    }

    public class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            MapLogger.debug("LocGuardService", "ServiceHandler -> handleMessage");
            // Every message reaches the default branch, so bound clients can only trigger the log
            // line.
            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        MapLogger.debug("LocGuardService", "onDestroy");
        try {
            if (isForeground) {
                stopForeground(true);
                isForeground = false;
                MapLogger.debug("LocGuardService", "onDestroy stopForeground");
            }
            if (handler != null) {
                // A null token removes every pending message, which ends the heartbeat loop.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable t) {
            MapLogger.error("LocGuardService", "onDestroy " + t.toString());
        }

        super.onDestroy();
    }
}

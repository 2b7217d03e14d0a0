/*
 * Paces a repeating locate-and-upload cycle for a LocationCallback. An alarm broadcast posts
 * message 1, which calls onStart. The caller then feeds fixes into onLocationResult, which keeps
 * the most accurate one and decides when to hand it to onUpload. A regular upload posts message 2,
 * which calls onStop and schedules the next alarm after alarmDelay. The time a session may run
 * before an upload is forced, locDuration, steps between 120, 30, 20 and 10 seconds based on fix
 * accuracy, how recently GPS was seen and strong satellite count.
 */
package com.eltevan.map.base.location;

import map.coord.model.LocationInfo;
import map.coord.model.NmeaSatelliteTracker;
import map.log.MapLogger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class UploadStrategy {
    private static final String ACTION_LOCATION_INTERVAL_ALARM = "com.eltevan.action.location_interval_alarm";
    private static final String TAG = "UploadStrategy";
    public Context appContext;
    public LocationCallback callback;
    public LocIntervalAlarmReceiver alarmReceiver;
    /**
     * The alarm currently scheduled; cleared on cancel and when the alarm fires, so cancelAlarm
     * only cancels one still pending.
     */
    public PendingIntent pendingIntent;
    public boolean paused;
    /**
     * lv1Count and lv2Count count forced uploads at the 30 s and 20 s windows; more than five
     * steps the window down to 20 s and 10 s.
     */
    public int lv1Count = 0;
    public int lv2Count = 0;
    /**
     * Session window in ms, measured from startLocationTime; once it elapses, adjustDuration may
     * lengthen it, otherwise an upload is forced.
     */
    public int locDuration = 120000;
    public boolean firstStart = true;
    /**
     * Fix with the smallest getAccuracy value since the last resetGpsState.
     */
    public LocationInfo higherAccuracyResult = null;
    /**
     * Counts fixes under 25 m since the last resetGpsState; uploads begin at the fifth.
     */
    public int accurateGpsCount = 0;
    public long startLocationTime = 0;
    public AlarmManager alarmManager = null;
    /**
     * Gap in ms between onStop and the next onStart alarm, also the minimum gap between history
     * uploads while waiting for GPS.
     */
    public long alarmDelay = 20000;
    // 0: no gps fix for a long time, 1: no gps fix for a while, 2: gps fix seen
    public int gpsDetectFlag = 0;
    /**
     * Start of the period adjustDuration waits through before resetting the window; 0 means no
     * period is running.
     */
    public long durationStartTime = 0;
    public long lastUploadTime = 0;
    /**
     * Wall-clock time of the last fix from the gps provider; 0 means none yet, which leaves
     * gpsDetectFlag untouched in adjustDuration.
     */
    public long lastGpsTime = 0;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this object, which must have one. Message 1 starts a session and 2 stops it; both
     * are dropped after release nulls the callback or while paused.
     */
    public Handler handler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            if (UploadStrategy.this.callback == null) {
                return;
            }
            if (UploadStrategy.this.paused) {
                MapLogger.debug(UploadStrategy.TAG, "now state is pause!");
                return;
            }
            if (msg.what == 1) {
                UploadStrategy.this.startLocationInner();
            } else if (msg.what == 2) {
                UploadStrategy.this.stopLocationInner();
            }
        }
    };

    public interface LocationCallback {
        void onStart();

        void onStop();

        void onUpload(LocationInfo location);
    }

    /**
     * Registers the alarm receiver at once, so release is needed to unregister it.
     */
    public UploadStrategy(Context context, LocationCallback callback) {
        this.callback = callback;
        this.appContext = context;
        registerAlarm(context);
    }

    /**
     * A registration failure is logged and ignored; the AlarmManager is fetched either way.
     */
    public final void registerAlarm(Context context) {
        MapLogger.debug(TAG, "registerAlarm location.");
        try {
            this.alarmReceiver = new LocIntervalAlarmReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_LOCATION_INTERVAL_ALARM);
            context.registerReceiver(this.alarmReceiver, filter);
        } catch (Exception e) {
            MapLogger.debug(TAG, "registerAlarm exception." + e.toString());
        }
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public final void unregisterAlarm(Context context) {
        MapLogger.debug(TAG, "unRegisterAlarm location.");
        if (context != null && this.alarmReceiver != null) {
            context.unregisterReceiver(this.alarmReceiver);
            this.alarmReceiver = null;
        }
        // With alarmManager null, startLocAlarm and cancelAlarm do nothing.
        this.alarmManager = null;
    }

    /**
     * Cancels the pending alarm and both queued messages, so the cycle halts until startLocAlarm
     * or a regular upload runs again; the new delay applies from the next alarm.
     */
    public void setHeartInterval(int interval) {
        cancelAlarm();
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
        MapLogger.debug(TAG, "onHeartTimeChanged now Interval:" + interval);
        this.alarmDelay = interval;
    }

    /**
     * Clears the best fix and accurate count and restarts the session clock; it sends nothing to
     * the callback and schedules nothing.
     */
    public void startLocation() {
        resetGpsState();
        if (this.firstStart) {
            this.firstStart = false;
            MapLogger.debug(TAG, "gps detect DURATION_LV0 start. first startLoc");
        }
        this.startLocationTime = System.currentTimeMillis();
        MapLogger.debug(TAG, "startLocationTime " + this.startLocationTime);
    }

    public void stopLocation() {
        resetGpsState();
        MapLogger.debug(TAG, "stopLocationTime " + System.currentTimeMillis());
    }

    /**
     * The callback is nulled so any message still delivered is ignored. cancelAlarm must run
     * before unregisterAlarm, because the latter nulls alarmManager, which cancelAlarm needs.
     */
    public void release() {
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
        this.callback = null;
        cancelAlarm();
        unregisterAlarm(this.appContext);
        this.appContext = null;
    }

    public void pause() {
        if (!this.paused) {
            this.paused = true;
            cancelAlarm();
            this.handler.removeMessages(1);
            this.handler.removeMessages(2);
            MapLogger.debug(TAG, "pause!");
        }
    }

    /**
     * Does not reschedule the alarm cancelled by pause; the cycle restarts only when startLocAlarm
     * or a regular upload runs again.
     */
    public void resume() {
        if (this.paused) {
            this.paused = false;
            resetGpsState();
            this.startLocationTime = System.currentTimeMillis();
            MapLogger.debug(TAG, "resume! startLocationTime " + this.startLocationTime);
        }
    }

    public boolean isPaused() {
        return this.paused;
    }

    public final void startLocationInner() {
        if (!this.paused) {
            MapLogger.debug(TAG, "startLocationInner");
            this.callback.onStart();
        }
    }

    public final void stopLocationInner() {
        if (!this.paused) {
            MapLogger.debug(TAG, "stopLocationInner");
            this.callback.onStop();
            startLocAlarm();
        }
    }

    public void startLocAlarm() {
        if (this.alarmManager != null) {
            MapLogger.debug(TAG, "startLocIntervalAlarm delay:" + this.alarmDelay + " SystemClock:" + SystemClock.elapsedRealtime());
            // With alarmDelay 20000 and elapsedRealtime 1,000,000, the alarm fires at 1,020,000 on
            // the boot-relative clock, which wall-clock changes do not move.
            long triggerAtTime = SystemClock.elapsedRealtime() + this.alarmDelay;
            Intent intent = new Intent(ACTION_LOCATION_INTERVAL_ALARM);
            int flags = 0;
            if (Build.VERSION.SDK_INT >= 31) {
                // 67108864 is PendingIntent.FLAG_IMMUTABLE; from API 31 a PendingIntent must state
                // whether it is mutable.
                flags |= 67108864;
            }
            this.pendingIntent = PendingIntent.getBroadcast(this.appContext, 0, intent, flags);
            if (Build.VERSION.SDK_INT >= 23) {
                // Type 2 is ELAPSED_REALTIME_WAKEUP, matching the elapsedRealtime trigger; the
                // AllowWhileIdle variant still fires while the device idles in Doze.
                this.alarmManager.setExactAndAllowWhileIdle(2, triggerAtTime, this.pendingIntent);
            } else {
                this.alarmManager.setExact(2, triggerAtTime, this.pendingIntent);
            }
        }
    }

    public final void cancelAlarm() {
        if (this.alarmManager != null && this.pendingIntent != null) {
            this.alarmManager.cancel(this.pendingIntent);
            this.pendingIntent = null;
        }
    }

    /**
     * A null result skips the fix handling below but still runs the window timeout check.
     */
    public void onLocationResult(LocationInfo result) {
        if (result != null) {
            if ("gps".equals(result.getProvider())) {
                this.gpsDetectFlag = 2;
                this.lastGpsTime = System.currentTimeMillis();
            }
            if (this.higherAccuracyResult == null) {
                this.higherAccuracyResult = result;
            } else if (this.higherAccuracyResult.getAccuracy() >= result.getAccuracy()) {
                this.higherAccuracyResult = result;
            }
            // A fix under 25 m sets the 30 s window. From the fifth such fix on, every further one
            // uploads, since only resetGpsState clears the count.
            if (result.getAccuracy() < 25.0f) {
                this.lv1Count = 0;
                this.lv2Count = 0;
                this.locDuration = 30000;
                MapLogger.debug(TAG, "gps acc < 25m! gps detect DURATION_LV1 start");
                this.accurateGpsCount++;
                if (this.accurateGpsCount >= 5) {
                    uploadLocation(false);
                }
            } else if (this.locDuration == 120000) {
                if (this.gpsDetectFlag == 2) {
                    this.lv1Count = 0;
                    this.lv2Count = 0;
                    this.locDuration = 30000;
                    MapLogger.debug(TAG, "gps fix! gps detect DURATION_LV0 end");
                } else {
                    long locTimeGap = Math.abs(System.currentTimeMillis() - this.lastUploadTime);
                    if (locTimeGap >= this.alarmDelay) {
                        MapLogger.debug(TAG, "gps no fix, only upload location when gps detect.");
                        uploadLocation(true);
                    }
                }
            }
        }
        long endlocatTime = System.currentTimeMillis();
        long duration = Math.abs(endlocatTime - this.startLocationTime);
        // adjustDuration runs only once the window has elapsed; if it lengthened the window the
        // session continues. Example: at 30000 with 31000 ms elapsed and no change, lv1Count rises
        // and uploadLocation(false) stops the session.
        if (duration >= this.locDuration && !adjustDuration()) {
            if (this.locDuration == 30000) {
                this.lv1Count++;
            }
            if (this.locDuration == 20000) {
                this.lv2Count++;
            }
            MapLogger.debug(TAG, "not enough satisfy accuracy loc data. current location duration:" + duration);
            uploadLocation(false);
        }
        // The sixth forced upload at a level steps down: 30 s to 20 s, then 20 s to 10 s.
        if (this.lv1Count > 5) {
            this.lv1Count = 0;
            this.locDuration = 20000;
        }
        if (this.lv2Count > 5) {
            this.lv2Count = 0;
            this.locDuration = 10000;
        }
    }

    // Returns true when the location duration was raised.
    public final boolean adjustDuration() {
        // More than a day (86400 s) since the last GPS fix sets the flag to 0, more than two hours
        // (7200 s) sets it to 1; otherwise it keeps its value.
        if (this.lastGpsTime > 0) {
            long detectGpsDuration = Math.abs(System.currentTimeMillis() - this.lastGpsTime) / 1000;
            if (detectGpsDuration > 86400) {
                this.gpsDetectFlag = 0;
            } else if (detectGpsDuration > 7200) {
                this.gpsDetectFlag = 1;
            }
        }
        MapLogger.debug(TAG, "current gps detect flag: " + this.gpsDetectFlag);
        int cache = this.locDuration;
        // A 120 s window always ends here; because the result compares with the entry value,
        // setting 120000 again below still returns false.
        if (this.locDuration == 120000) {
            MapLogger.debug(TAG, "Duration timeout, gps detect DURATION_LV0 end");
            this.lv1Count = 0;
            this.lv2Count = 0;
            this.locDuration = 30000;
        }
        // With flag 0 the window returns to 120 s after more than 10 minutes from the first call
        // in the period; with flag 1 it returns to 30 s after more than 20 minutes.
        if (this.gpsDetectFlag == 0) {
            if (this.durationStartTime == 0) {
                this.durationStartTime = System.currentTimeMillis();
            }
            if (this.durationStartTime != 0 && Math.abs(System.currentTimeMillis() - this.durationStartTime) > 600000) {
                this.durationStartTime = 0L;
                this.lv1Count = 0;
                this.lv2Count = 0;
                this.locDuration = 120000;
                MapLogger.debug(TAG, "gps detect DURATION_LV0 start. 10min once");
            }
        } else if (this.gpsDetectFlag == 1) {
            if (this.durationStartTime == 0) {
                this.durationStartTime = System.currentTimeMillis();
            }
            if (this.durationStartTime != 0 && Math.abs(System.currentTimeMillis() - this.durationStartTime) > 1200000) {
                this.durationStartTime = 0L;
                this.lv1Count = 0;
                this.lv2Count = 0;
                this.locDuration = 30000;
                MapLogger.debug(TAG, "gps detect DURATION_LV1 start. 20min once");
            }
        }
        int strongSatelliteCount = NmeaSatelliteTracker.getInstance().getStrongSatelliteCount();
        // Three or more strong satellites override the steps above. Example: entering at 10000
        // with flag 1 sets 30000 and returns true, so onLocationResult skips the forced upload.
        if (strongSatelliteCount >= 3) {
            this.lv1Count = 0;
            this.lv2Count = 0;
            this.locDuration = this.gpsDetectFlag == 0 ? 120000 : 30000;
            MapLogger.debug(TAG, "for quickly fix! gps detect " + this.locDuration + " start. visible && snr>std sate num >= 3");
        }
        return cache < this.locDuration;
    }

    public final void uploadLocation(boolean isHistoryData) {
        // Hands over the kept fix itself, which may be null, without clearing it; lastUploadTime
        // is set even when callback is null.
        LocationInfo clone = this.higherAccuracyResult;
        if (clone != null) {
            MapLogger.debug(TAG, "upload higherAccuracyData latlng:" + clone.getLatitude() + "," + clone.getLongitude() + " Accuracy:" + clone.getAccuracy());
        }
        this.lastUploadTime = System.currentTimeMillis();
        if (this.callback != null) {
            this.callback.onUpload(clone);
        }
        // History uploads keep the session running; others post message 2, first removing a queued
        // one so only one stop runs.
        if (!isHistoryData) {
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessage(2);
        }
    }

    /**
     * Called by startLocation, stopLocation and resume so each session picks its best fix afresh.
     */
    public final void resetGpsState() {
        this.accurateGpsCount = 0;
        this.higherAccuracyResult = null;
    }

    public class LocIntervalAlarmReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UploadStrategy.ACTION_LOCATION_INTERVAL_ALARM.equals(action)) {
                MapLogger.debug(UploadStrategy.TAG, "location interval alarm onReceive. SystemClock:" + SystemClock.elapsedRealtime());
                // The alarm has fired, so pendingIntent is cleared, and any queued start messages
                // are replaced by one.
                UploadStrategy.this.pendingIntent = null;
                UploadStrategy.this.handler.removeMessages(1);
                UploadStrategy.this.handler.sendEmptyMessage(1);
            }
        }
    }
}

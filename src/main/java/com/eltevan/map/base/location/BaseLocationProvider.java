/*
 * Serves as the abstract base for location providers: subclasses feed fixes into handleLocation,
 * which uploads them either through UploadStrategy or at a fixed interval with the fixes collected
 * in between. init must run first, because it creates the strategy and sets the started flag that
 * addObserver and deleteObserver check. The class is also an Observable: while any observer is
 * attached the strategy is paused and locating stays on, and removing the last observer resumes
 * it. It also registers NMEA listeners that feed NmeaSatelliteTracker and a repeating five-minute
 * alarm that restarts locating when GPS or NMEA data goes stale.
 */
package com.eltevan.map.base.location;

import sdk.gis.upload.LocationUploadCallback;
import app.location.AMapLocationProvider;
import app.location.nativegps.NativeLocProvider;
import map.coord.model.GeoMarker;
import map.coord.model.LocationInfo;
import map.coord.model.LocationSetting;
import map.coord.model.NmeaSatelliteTracker;
import map.coord.model.SatelliteFix;
import map.log.MapLogger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 公共定位服务抽象类
 */
public abstract class BaseLocationProvider extends Observable {
    /**
     * uploadLocation casts this object to LocationUploadCallback.Listener, so whatever is stored
     * here must implement that interface.
     */
    public GeoMarker uploadCallback;
    /**
     * Wall-clock milliseconds of the last upload attempt, including attempts that delivered
     * nothing.
     */
    public long lastUploadTime;
    public boolean backgroundEnabled;
    public boolean started;
    public boolean locationCacheEnabled = false;
    public long startTime;
    /**
     * setUploadInterval stores this in milliseconds, and uploadLocationNormal compares it against
     * a millisecond delta.
     */
    public int uploadInterval;
    /**
     * Cleared by setUploadInterval for intervals under 12 s, which sends uploads down the
     * fixed-interval path.
     */
    public boolean useIntervalStrategy = true;
    /**
     * Stays false until setUploadInterval is given a non-negative time, so handleLocation ignores
     * fixes until then.
     */
    public boolean needUploadLoc = false;
    public boolean locating = false;
    public int locMode;
    public UploadStrategy uploadStrategy;
    /**
     * gpsDisableCheck measures GPS staleness from this fix's receive time; when it is null the
     * delta is taken from time 0, so it always counts as stale.
     */
    public LocationInfo gpsResult;
    public Context context;
    public boolean gpsColdStartEnabled = false;
    public boolean passiveEnabled = false;
    public boolean networkEnabled = false;
    public LocationInfo lastResult;
    public LocationInfo lastGpsResult;
    public boolean useHighestAccuracy = true;
    public boolean nmeaEnabled = true;
    /**
     * Typed as Object because it holds a GpsStatus.NmeaListener below API 24 and an
     * OnNmeaMessageListener from API 24 on.
     */
    public Object nmeaListener;
    public int minIntervalMs = 1000;
    public int maxIntervalMs = 30 * 1000;
    public AlarmManager alarmManager;
    public PendingIntent alarmIntent;
    public GpsDisableCheckAlarmReceiver gpsCheckReceiver;

    /**
     * Fixes gathered between fixed-interval uploads; created lazily and cleared after each upload.
     */
    public List<LocationInfo> cachedResults = null;

    /**
     * 实现类公共初始化
     *
     * @param ctx
     * @param settings
     */
    @CallSuper
    public void init(final Context ctx, LocationSetting settings) {
        // Set before anything else so that observers can be added once init returns.
        started = true;
        context = ctx;
        uploadInterval = settings.getInterval();
        locMode = settings.getMode();
        // The strategy drives locating and uploading back through this provider's own
        // startLocating, stopLocating and uploadLocation.
        uploadStrategy = new UploadStrategy(ctx, new UploadStrategy.LocationCallback() {
            @Override
            public void onStart() {
                startLocating();
            }

            @Override
            public void onStop() {
                stopLocating();
            }

            @Override
            public void onUpload(LocationInfo location) {
                uploadLocation(ctx, location);
            }
        });

        MapLogger.debug("LocationProvider", "locationProvider init!");
    }

    /**
     * 反初始化操作
     */
    @CallSuper
    public void unInit() {
        // The started guard makes repeated calls harmless.
        if (started) {
            started = false;
            disableBackgroundLocation(true);
            deleteObservers();
            stopLocating();
            if (uploadStrategy != null) {
                uploadStrategy.release();
                uploadStrategy = null;
            }
            MapLogger.debug("LocationProvider", "locationProvider unInit!");
        }
    }

    /**
     * 开始定位操作
     */
    @CallSuper
    public void startLocating() {
        // gpsDisableCheck uses this start time to give a fresh session a grace period before
        // restarting it.
        startTime = System.currentTimeMillis();
        locating = true;
        if (uploadStrategy != null) {
            uploadStrategy.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @CallSuper
    public void stopLocating() {
        locating = false;
        if (uploadStrategy != null) {
            uploadStrategy.stopLocation();
        }
    }

    /**
     * 开启定位前准备操作，具体实现由子类实现
     */
    public void prepareLocating() {

    }

    /**
     * 设置定位回传时间间隔
     *
     * @param time
     */
    public void setUploadInterval(final int time) {
        // 1、若用户设置定位时间间隔小于12秒，认为已根据情景自定义定位频率，不需启动智智能定位定位回传策略
        useIntervalStrategy = true;
        // Examples: 5 gives 5000 ms with the strategy off, 0 gives 1000 ms, 30 gives 30000 ms with
        // the strategy on, and -1 turns uploading off and leaves the interval unchanged.
        needUploadLoc = true;
        if (time < 12 && time >= 0) {
            useIntervalStrategy = false;
            uploadInterval = (time > 0 ? time : 1) * 1000;
        } else if (time < 0) {
            needUploadLoc = false;
        } else {
            uploadInterval = time * 1000;
        }

        if (uploadStrategy != null) {
            // Whatever the outcome above, the strategy always receives the current millisecond
            // interval.
            uploadStrategy.setHeartInterval(uploadInterval);
        }

        // Locating is restarted or stopped only when no observer depends on it; with observers
        // attached it keeps running for them.
        if (countObservers() <= 0) {
            if (needUploadLoc) {
                stopLocating();
                startLocating();
            } else {
                stopLocating();
            }
        }

        MapLogger.debug("LocationProvider", "mNeedUploadLoc:" + needUploadLoc + " mUseIntervalStrategy:" + useIntervalStrategy + " mLocationInterval:" + uploadInterval);
    }

    /**
     * 设置回传回调
     *
     * @param callback
     */
    public void setUploadCallback(GeoMarker callback) {
        uploadCallback = callback;
    }

    /**
     * 定位结果处理
     *
     * @param context
     * @param location
     */
    public void handleLocation(final Context context, LocationInfo location) {
        if (needUploadLoc) {
            boolean isGps = true;
            if (location != null && !"gps".equals(location.getProvider())) {
                isGps = false;
            }

            // Fixes go to the strategy only when it is enabled and not paused; otherwise the
            // fixed-interval path handles them.
            if (isStrategyUploadEnabled()) {
                // 使用策略回传
                uploadStrategy.onLocationResult(location);
            } else {
                // 常规固定频率回传
                uploadLocationNormal(context, location);
            }
        }
    }

    /**
     * 是否开启策略回传
     *
     * @return
     */
    public boolean isStrategyUploadEnabled() {
        // The strategy is paused while observers are attached, so during that time fixes take the
        // fixed-interval path.
        return (useIntervalStrategy && useHighestAccuracy && uploadStrategy != null && !uploadStrategy.isPaused());
    }

    /**
     * 回传定位
     *
     * @param context
     * @param location
     */
    public void uploadLocation(final Context context, LocationInfo location) {
        // The timestamp is recorded before the null checks, so an attempt with no fix or no
        // callback still restarts the interval timer.
        lastUploadTime = System.currentTimeMillis();
        if (uploadCallback != null && location != null) {
            if ("gps".equals(location.getProvider())) {
                lastGpsResult = location;
            }
            lastResult = location;
            MapLogger.debug("LocationProvider", "upload location: " + location.getProvider() + ", lat: " + location.getLatitude() + ", lon: " + location.getLongitude());
            ((LocationUploadCallback.Listener) uploadCallback).onLocation(context, location);
        }
    }

    /**
     * 注册观察者
     *
     * @param o
     */
    @Override
    public void addObserver(@NonNull Observer o) {
        // Observers added before init or after unInit are silently ignored.
        if (!started) {
            return;
        }
        MapLogger.debug("LocationProvider", "add observer-" + o.getClass().getSimpleName());
        super.addObserver(o);
        // The subclass prepares first, so that getCurrentLocation can return a fresh fix for the
        // new observer.
        prepareLocating();
        LocationInfo location = getCurrentLocation();
        if (location != null) {
            // Observable.notifyObservers does nothing unless the changed flag is set, and this
            // notifies every registered observer, not only the new one.
            setChanged();
            notifyObservers(location);
        }
        if (uploadStrategy != null) {
            // Pausing the strategy makes isStrategyUploadEnabled false while the observer is
            // attached.
            uploadStrategy.pause();
        }
        if (!locating) {
            startLocating();
        }
    }

    /**
     * 删除观察者
     *
     * @param observer
     */
    @Override
    public void deleteObserver(Observer observer) {
        if (!started) {
            return;
        }
        MapLogger.debug("LocationProvider", "delete observer-" + observer.getClass().getSimpleName());
        super.deleteObserver(observer);
        // Only removing the last observer resumes the strategy, and locating stops only if no
        // upload is wanted.
        if (countObservers() <= 0) {
            if (uploadStrategy != null) {
                uploadStrategy.resume();
            }
            if (!needUploadLoc) {
                stopLocating();
            }
        }
    }

    /**
     * 获取当前定位结果，由子类实现
     *
     * @return
     */
    public abstract LocationInfo getCurrentLocation();

    public final void addCachedResult(LocationInfo location) {
        if (cachedResults == null) {
            cachedResults = new ArrayList<>();
        }
        // The oldest entry is dropped once the list exceeds 60, so it holds at most 61: size 61
        // drops to 60, then the add brings it back to 61.
        if (cachedResults.size() > 60) {
            cachedResults.remove(0);
        }
        // Duplicates are detected with equals and are not added again.
        if (!cachedResults.contains(location)) {
            cachedResults.add(location);
        }
    }

    public final void clearCachedResults() {
        if (cachedResults != null) {
            cachedResults.clear();
        }
    }

    public final LocationInfo getHighestAccuracyResult() {
        LocationInfo bestLoc = null;
        if (cachedResults != null) {
            for (LocationInfo loc : cachedResults) {
                if (bestLoc == null) {
                    bestLoc = loc;
                } else {
                    // The lowest getAccuracy value wins, and with >= a later entry replaces an
                    // earlier one on a tie; for example, values 8, 5, 5 pick the third fix.
                    if (bestLoc.getAccuracy() >= loc.getAccuracy()) {
                        bestLoc = loc;
                    }
                }
            }
        }
        return bestLoc;
    }

    public final LocationInfo getLastResult() {
        LocationInfo loc = null;
        if (cachedResults != null && cachedResults.size() > 0) {
            // The newest cached fix is the last element, because addCachedResult appends.
            loc = cachedResults.get(cachedResults.size() - 1);
        }

        return loc;
    }

    public void uploadLocationNormal(final Context context, LocationInfo location) {
        // 常规固定频率回传
        long currentTimeDelta = Math.abs(System.currentTimeMillis() - lastUploadTime);
        MapLogger.debug("LocationProvider", "uploadLocNormal current time delta " + currentTimeDelta + ", cur upload interval " + uploadInterval);
        if (location != null) {
            addCachedResult(location);
        }
        // A 10 ms tolerance lets a fix arriving just early still upload; with a 5000 ms interval,
        // a delta of 4995 passes.
        if (currentTimeDelta + 10 >= uploadInterval) {
            LocationInfo locationCache = null;
            if (useHighestAccuracy) {
                locationCache = getHighestAccuracyResult();
                uploadLocation(context, locationCache);
            } else {
                locationCache = getLastResult();
                uploadLocation(context, locationCache);
            }
            // The cache is cleared after every upload; if it was empty, a null fix is passed and
            // nothing is delivered, but lastUploadTime is still reset.
            clearCachedResults();
            MapLogger.debug("LocationProvider", "uploadLocNormal uploadLocToGis.");
        }
    }

    @SuppressLint("MissingPermission")
    public void addNmeaListener(LocationManager locationManager) {
        if (nmeaEnabled && locationManager != null) {
            // Both fine and coarse permission are required; otherwise no listener is registered.
            if (!hasLocationPermission(context)) {
                MapLogger.error("LocationProvider", "addNmeaListener Permission GRANTED failure.");
                return;
            }
            MapLogger.debug("LocationProvider", "addNmeaListener");
            if (Build.VERSION.SDK_INT < 24) {
                // The same listener object is reused across calls, so a repeated add registers the
                // existing instance again.
                if (nmeaListener == null) {
                    nmeaListener = new GpsStatus.NmeaListener() {
                        @Override
                        public void onNmeaReceived(long timestamp, String nmea) {
                            NmeaSatelliteTracker.getInstance().parseGsv(nmea, timestamp);
                        }
                    };
                }
                locationManager.addNmeaListener((GpsStatus.NmeaListener) nmeaListener);
            } else {
                if (nmeaListener == null) {
                    nmeaListener = new OnNmeaMessageListener() {
                        @Override
                        public void onNmeaMessage(String message, long timestamp) {
                            NmeaSatelliteTracker.getInstance().parseGsv(message, timestamp);
                        }
                    };
                }
                locationManager.addNmeaListener((OnNmeaMessageListener) nmeaListener, null);
            }
        }
    }

    public void removeNmeaListener(LocationManager locationManager) {
        if (nmeaEnabled && locationManager != null) {
            //此处要根据不同的AndroidApi选择不同的接口
            MapLogger.debug("LocationProvider", "clearNmeaListener");
            if (nmeaListener != null) {
                if (Build.VERSION.SDK_INT < 24) {
                    locationManager.removeNmeaListener((GpsStatus.NmeaListener) nmeaListener);
                } else {
                    locationManager.removeNmeaListener((OnNmeaMessageListener) nmeaListener);
                }
                // Clearing the field makes the next addNmeaListener create a new listener.
                nmeaListener = null;
            }
        }
    }

    public boolean hasLocationPermission(Context context) {
        boolean hasPermission = false;
        hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return hasPermission;
    }

    /**
     * 删除GPS冷启动缓存数据
     */
    public void deleteAidingData(Context context) {
        try {
            // Clearing GPS assistance data needs ACCESS_LOCATION_EXTRA_COMMANDS; any exception,
            // such as a missing location service, is only printed.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) == PackageManager.PERMISSION_GRANTED) {
                LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
                locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER,
                        "delete_aiding_data", null);
                MapLogger.debug("LocationProvider", "send delete_aiding_data");
            } else {
                MapLogger.debug("LocationProvider", "GpsCoolStart ACCESS_LOCATION_EXTRA_COMMANDS is not GRANTED");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 后台位置服务
     */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
        MapLogger.debug("LocationProvider", "enableBackgroundLocation");
        // This class only records the flag; the notification arguments are not used here.
        backgroundEnabled = true;
    }

    public void disableBackgroundLocation(boolean flush) {
        MapLogger.debug("LocationProvider", "disableBackgroundLocation");
        backgroundEnabled = false;
    }

    //region 定位状态

    /**
     * 获取定位状态如
     * 可见卫星数：
     * 使用卫星数：
     * 定位精度：
     * 信噪比：
     *
     * @return
     */
    public SatelliteFix getCurLocationState() {
        try {
            SatelliteFix fix = new SatelliteFix();
            // The tag depends on the concrete subclass of the running provider.
            if (this instanceof NativeLocProvider) {
                fix.tag = "Android Native";
            } else if (this instanceof AMapLocationProvider) {
                fix.tag = "AMap";
            } else {

                fix.tag = "unknown";
            }
            fix.satellites = NmeaSatelliteTracker.getInstance().getSatellites();
            fix.location = lastResult;
            return fix;
        } catch (Throwable t) {
            MapLogger.error("LocationProvider", "getCurLocationState " + t.toString());
        }
        // Returns null only when building the state throws.
        return null;
    }
    //endregion

    public void registerAlarm(final Context context) {
        MapLogger.debug("LocationProvider", "registerAlarm GpsCheck.");
        try {
            // The receiver is registered at runtime for the check action; alarmManager is still
            // fetched if registration fails.
            gpsCheckReceiver = new GpsDisableCheckAlarmReceiver();
            IntentFilter locationTaskFilter = new IntentFilter();
            locationTaskFilter.addAction("com.eltevan.action.gps_disable_check_alarm");
            context.registerReceiver(gpsCheckReceiver, locationTaskFilter);
        } catch (Exception e) {
            MapLogger.debug("LocationProvider", "registerAlarm exception." + e.toString());
        }
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void unRegisterAlarm(final Context context) {
        MapLogger.debug("LocationProvider", "unRegisterAlarm GpsCheck.");
        if (context != null && gpsCheckReceiver != null) {
            context.unregisterReceiver(gpsCheckReceiver);
            gpsCheckReceiver = null;
        }
        // Nulling the manager turns later startGpsDisableCheckAlarm calls into no-ops.
        alarmManager = null;
    }

    //region GPS失效检测逻辑

    public void startGpsDisableCheckAlarm(final Context context) {
        if (alarmManager != null) {
            long offsetTime = 5 * 60 * 1000;
            MapLogger.debug("LocationProvider", "startGpsDisableCheckAlarm delay:" + offsetTime + " SystemClock:" + SystemClock.elapsedRealtime());
            // The trigger time is based on elapsedRealtime to match ELAPSED_REALTIME_WAKEUP, so
            // wall-clock changes do not move it.
            long rtc = SystemClock.elapsedRealtime() + offsetTime;
            Intent intent = new Intent("com.eltevan.action.gps_disable_check_alarm");
            int flag = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android 12 on, a PendingIntent must declare its mutability, and this one is
                // made immutable.
                flag |= PendingIntent.FLAG_IMMUTABLE;
            }
            // The same request code and action produce a matching PendingIntent each time, so
            // cancel can remove the pending alarm.
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent, flag);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 on, this variant also fires while the device is in Doze.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, rtc, alarmIntent);
            } else {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, rtc, alarmIntent);
            }
        }
    }

    public void cancelGpsDisableCheckAlarm() {
        if (alarmManager != null && alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
            alarmIntent = null;
        }
    }

    public class GpsDisableCheckAlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.eltevan.action.gps_disable_check_alarm".equals(action)) {
                MapLogger.debug("LocationProvider", "gps check alarm onReceive. SystemClock:" + SystemClock.elapsedRealtime());
                // A fired alarm is used up, so the stored intent is dropped before a new alarm is
                // armed.
                alarmIntent = null;
                // The staleness check runs only in fixed-interval upload mode.
                if (needUploadLoc && !useIntervalStrategy) {
                    gpsDisableCheck();
                }
                // Re-arming here makes the check repeat every five minutes until the alarm is
                // cancelled or the receiver is unregistered.
                startGpsDisableCheckAlarm(context);
            }
        }
    }

    public void gpsDisableCheck() {
        // Only modes 100 and 102 with locating active are checked.
        if ((locMode == 102 || locMode == 100)
                && locating) {
            long deltaStart = System.currentTimeMillis() - startTime;
            long deltaGps = System.currentTimeMillis() - (gpsResult != null ? gpsResult.getReceiveTime() : 0);
            long deltaNmea = System.currentTimeMillis() - NmeaSatelliteTracker.getInstance().getLastReceiveTime();
            MapLogger.debug("LocationProvider", "gpsDisableCheck deltaStart: " + deltaStart + ", deltaGps: " + deltaGps + ", deltaNmea: " + deltaNmea);
            // The 295 s grace skips sessions started within the last alarm period; for example,
            // started 300 s ago with the last GPS fix 70 s old, locating is restarted.
            if (deltaStart > 295 * 1000 && (deltaGps > 60 * 1000
                    || (nmeaEnabled && deltaNmea > 1 * 60 * 1000))) {
                stopLocating();
                startLocating();
            }
        } else {
            MapLogger.debug("LocationProvider", "gpsDisableCheck isStartLoc: " + locating + ", mLocMode: " + locMode);
        }
    }
    //endregion
}

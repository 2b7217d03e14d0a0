/*
 * Supplies locations from Android's LocationManager by combining GPS and network-provider fixes.
 * init reads the mode and prefs and creates the listeners; startLocating then registers them and
 * starts a one-second timer that posts to a Handler, whose doRefresh picks the freshest usable fix
 * and passes it to handleLocation. The listeners store gpsResult and networkLocation, notify
 * observers, and restart the timer once 30 seconds pass without a refresh. The provider also
 * rate-limits assisted-GPS injection through a persisted timestamp, and starts or stops a guard
 * service for background location.
 */
package app.location.nativegps;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.eltevan.map.android.location.LocGuardService;
import com.eltevan.map.base.location.BaseLocationProvider;

import map.coord.model.LocationInfo;
import map.coord.model.LocationSetting;
import map.coord.model.SatelliteFix;
import map.log.MapLogger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/******************************************************
 * Used to Provide Native GPS data;
 *****************************************************/

public class NativeLocProvider extends BaseLocationProvider {
    private static final String TAG = "NativeLocProvider";
    public NetworkLocationListener networkListener;
    public GpsLocationListener gpsListener;
    public LocationManager locationManager;
    /**
     * Set true by the first GPS fix and cleared by stopLocating; it decides which branch
     * selectBestLocation and isGpsStale take.
     */
    public boolean gpsValid;
    public LocationInfo networkLocation;
    public LocationInfo lastLocation;
    public Context appContext;
    public boolean gpsRequested, networkRequested;
    /**
     * gpsEnabled starts true and only mode 101 clears it, while networkAvailable starts false and
     * only init can set it.
     */
    public boolean networkAvailable, gpsEnabled = true;
    public SharedPreferences prefs;
    /**
     * Static, so every instance shares it; it holds the wall-clock millis of the last injection
     * and is reloaded from prefs by each init.
     */
    public static long lastAgpsTime = 0;
    /**
     * Starting at 0 makes the first refreshIfStale see a delta far above 30000 ms.
     */
    public long lastRefreshTime = 0;

    public NativeLocProvider(){
        // the connection is created but never bound
        new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MapLogger.debug(TAG,"enableBackgroundLocation onServiceConnected.");
                new Messenger(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MapLogger.debug(TAG,"enableBackgroundLocation onServiceDisconnected.");
            }
        };
    }

    @Override
    public void init(Context context, LocationSetting setting){
        super.init(context,setting);
        this.appContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The "last_agps" entry in these prefs keeps the injection timestamp across process
        // restarts.
        prefs = appContext.getSharedPreferences("native_gps",Context.MODE_PRIVATE);
        lastAgpsTime = prefs.getLong("last_agps",0);
        // Seeds lastLocation so getCurrentLocation has a value before the first refresh; any
        // exception, such as a missing permission, is swallowed and leaves it null.
        try{
            @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(null != location){
                MapLogger.error(TAG,"getLastKnownLocation success. "+location.toString());
                lastLocation = LocationInfo.fromLocation(location,"WGS-84");

            }
        }catch (Exception e){

        }
        // Only modes 101 and 102 may use the network provider, and only if the device lists one.
        if (setting.getMode() == 101 || setting.getMode() == 102) {
            if (isProviderAvailable(LocationManager.NETWORK_PROVIDER)) {
                MapLogger.debug(TAG,"current network provider is valid!");
                networkAvailable = true;
            } else {
                MapLogger.debug(TAG,"current network provider is invalid!");
            }
        }
        // Mode 101 is network-only, mode 102 uses both providers, and any other mode uses GPS
        // alone.
        if (setting.getMode() == 101) {
            gpsEnabled = false;
        }
        gpsListener = new GpsLocationListener();
        networkListener = new NetworkLocationListener();
        addNmeaListener(locationManager);
        // needUploadLoc comes from the superclass; when it is set, updates start as soon as init
        // finishes.
        if(needUploadLoc){
            startLocating();
        }
    }

    /**
     * Tests only whether the name appears in getAllProviders, which lists providers whether or not
     * they are enabled, so a disabled network provider still counts.
     */
    public boolean isProviderAvailable(@NonNull String providerName) {
        List<String> allProviders = locationManager.getAllProviders();
        for (String provider : allProviders) {
            if (provider.equals(providerName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void unInit(){
        super.unInit();
        if(null != locationManager){
            removeNmeaListener(locationManager);
            // Nulling locationManager makes later startLocating and stopLocating skip their
            // provider calls.
            locationManager = null;
            gpsListener = null;
            networkListener = null;
        }
    }

    public Timer timer;
    public TimerTask timerTask;

    /**
     * Cancels any pending task before scheduling, so repeated calls replace the refresh task
     * instead of stacking several on the same Timer.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timer != null) {
            if (null != timerTask) {
                timerTask.cancel();
                timerTask = null;
            }
            timerTask = new RefreshTask();
            //调度timerTask在delay ms后执行，且每隔period ms 重复执行
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * A cancelled Timer cannot take new tasks, so the field is nulled and the next startTimer
     * builds a fresh one.
     */
    public void stopTimer() {
        if (timer != null) {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            timer.cancel();
            timer = null;
        }
    }

    public class RefreshTask extends TimerTask{
        @Override
        public void run() {
            // The timer thread does not refresh itself; it posts message 1000 so doRefresh runs on
            // the handler's looper thread, alongside the listener callbacks.
            handler.sendEmptyMessage(1000);
        }
    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the provider, so
     * that thread must have a looper.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1000){
                doRefresh();
            }
        }
    };

    /**
     * Injects only when more than three days have passed since the last injection: with 2 days
     * elapsed (172,800,000 ms ≤ 259,200,000) nothing is sent, and with 4 days it is. The timestamp
     * is saved only after the command goes out, so a missing permission makes every later call
     * retry.
     */
    public final void requestXtraInjection(){
        try{
            boolean reqAgps = false;
            long agpsDuration = 1000 * 60 * 60 * 24 * 3;//AgpsData valid effective for 3 days;
            if(Math.abs(System.currentTimeMillis() - lastAgpsTime) > agpsDuration){
                reqAgps = true;
            }
            if(reqAgps){
                if(null != locationManager && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(appContext,"android.permission.ACCESS_LOCATION_EXTRA_COMMANDS")){
                    MapLogger.debug(TAG,"send force_xtra_injection");
                    locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", null);
                    lastAgpsTime = System.currentTimeMillis();
                    prefs.edit().putLong("last_agps",lastAgpsTime).commit();
                }else{
                    MapLogger.error(TAG,"requestAGPS ACCESS_LOCATION_EXTRA_COMMANDS is not GRANTED");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAidingData(Context context) {
        super.deleteAidingData(context);
        if(null != prefs){
            lastAgpsTime = 0;
            prefs.edit().putLong("last_agps",lastAgpsTime).commit();
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void startLocating() {
        MapLogger.debug(TAG,"startLocation");
        // The timer starts before the permission check, so refreshes and handleLocation calls run
        // even when no updates are registered.
        startTimer();
        if(!hasLocationPermission(appContext)){
            MapLogger.error(TAG,"startLocation Permission GRANTED failure.");
            return;
        }
        if (locationManager != null) {
            // GPS updates use minIntervalMs with no minimum distance, and the injection check runs
            // just before they are requested.
            if (gpsEnabled) {
                    gpsRequested = true;
                    requestXtraInjection();
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            minIntervalMs, 0, gpsListener, Looper.myLooper());
                    MapLogger.debug(TAG, "requestLocationUpdates GPS location! mLocTime:" + minIntervalMs);
            }
            // Network updates use the longer maxIntervalMs, and callbacks for both providers
            // arrive on the calling thread's looper.
            if (networkAvailable) {
                networkRequested = true;
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            maxIntervalMs, 0, networkListener, Looper.myLooper());
                    MapLogger.debug(TAG, "requestLocationUpdates network location! mLocTime:" + maxIntervalMs);
            }
        }
        super.startLocating();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void stopLocating() {
        MapLogger.debug(TAG,"stopLocation");
        stopTimer();
        // Without permission the method returns after stopping the timer, so registered listeners
        // and superclass state stay as they were.
        if(!hasLocationPermission(appContext)){
            MapLogger.error(TAG,"stopLocation Permission GRANTED failure.");
            return;
        }
        if (locationManager != null) {
            // Clearing gpsValid makes selectBestLocation and isGpsStale ignore the old GPS fix
            // until a new one arrives.
            gpsValid = false;
            if (gpsRequested) {
                locationManager.removeUpdates(gpsListener);
            }
            if (networkRequested) {
                locationManager.removeUpdates(networkListener);
            }
        }
        super.stopLocating();
    }

    @Override
    public LocationInfo getCurrentLocation(){
        // Returns the last non-null pick from doRefresh or the seeded last-known fix, and may
        // return null.
        return lastLocation;
    }

    /**
     * Stale means no GPS fix since start or the latest one is over 30 s old; a null gpsResult
     * counts as time 0, which is always stale.
     */
    public final boolean isGpsStale() {
        if (gpsValid) {
            LocationInfo gpsResult = this.gpsResult;
            long lastRecTime = gpsResult != null ? gpsResult.getReceiveTime() : 0;
            if (elapsedSince(lastRecTime) > 30000) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }


    public final void refreshIfStale() {
        // If the timer has not refreshed for 30 s, for example after it was stopped, restarting it
        // schedules the next doRefresh one second later.
        long refreshDelta = Math.abs(System.currentTimeMillis() - lastRefreshTime);
        if (needUploadLoc && refreshDelta >= 30000) {
            stopTimer();
            startTimer();
        }
    }

    public final void doRefresh() {
        // The delta is read before lastRefreshTime is updated, so the log shows the real gap
        // between refreshes.
        long delta = System.currentTimeMillis() - lastRefreshTime;
        lastRefreshTime = System.currentTimeMillis();
        LocationInfo location = selectBestLocation();
        if (null != location) {
            lastLocation = location;
        }
        MapLogger.debug(TAG,"cur time delta "+delta);
        // handleLocation is called even when no fix qualifies, so it can receive null while
        // lastLocation keeps its previous value.
        handleLocation(appContext,location);
    }

    public final long elapsedSince(long lastTime) {
        return Math.abs(System.currentTimeMillis() - lastTime);
    }

    /**
     * GPS wins if it is valid and at most 30 s old, otherwise a network fix at most 60 s old is
     * used, otherwise null. For example, with a GPS fix 45 s old and a network fix 20 s old, the
     * network fix is returned.
     */
    public final LocationInfo selectBestLocation() {
        LocationInfo gpsResult = this.gpsResult;
        long lastGpsTime = elapsedSince((gpsResult != null ? gpsResult.getReceiveTime() : 0));
        long lastnetTime = elapsedSince(networkLocation != null ? networkLocation.getReceiveTime() : 0);

        if (gpsValid) {
            if (lastGpsTime <= 30000) {
                return this.gpsResult;
            } else if (lastnetTime <= 60000) {
                return networkLocation;
            } else {
                return null;
            }

        } else {
            if (lastnetTime <= 60000) {
                return networkLocation;
            } else {
                return null;
            }
        }
    }

    public class GpsLocationListener implements LocationListener {
        public GpsLocationListener() {

        }

        @Override
        public void onLocationChanged(Location location) {
            MapLogger.debug(TAG,null != location?location.toString():"location is null!");
            if(null != location){
                // Observers get each GPS fix at once, outside the one-second refresh cycle.
                gpsResult = LocationInfo.fromLocation(location,"WGS-84");
                setChanged();
                notifyObservers(gpsResult);
                gpsValid = true;
            }
            refreshIfStale();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            MapLogger.error(TAG,"onStatusChanged provider:"+provider+",status:"+status);
        }

        @Override
        public void onProviderEnabled(String provider) {

            MapLogger.error(TAG,"onProviderEnabled provider:"+provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            MapLogger.error(TAG,"onProviderDisabled provider:"+provider);
        }
    }

    public class NetworkLocationListener implements LocationListener {
        public NetworkLocationListener() {

        }

        @Override
        public void onLocationChanged(Location location) {
            MapLogger.debug(TAG,null != location?location.toString():"location is null!");
            if(null != location){
                // The network fix is always stored for selectBestLocation, but observers only see
                // it while GPS is stale.
                networkLocation = LocationInfo.fromLocation(location,"WGS-84");

                if (isGpsStale()) {
                    MapLogger.debug(TAG,"use network location!");
                    setChanged();
                    notifyObservers(networkLocation);
                }
            }
            refreshIfStale();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            MapLogger.debug(TAG,"onStatusChanged provider:"+provider+",status:"+status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            MapLogger.debug(TAG,"onProviderEnabled provider:"+provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            MapLogger.debug(TAG,"onProviderDisabled provider:"+provider);
        }

    }

    @Override
    public void enableBackgroundLocation(final int notificationId, final Notification notification){
        // Extras with foreground_state 1 and the notification go to LocGuardService; any Throwable
        // is logged and swallowed.
        super.enableBackgroundLocation(notificationId,notification);
        try{
            Intent intent = new Intent(appContext, LocGuardService.class);

            Bundle bundle = new Bundle();
            bundle.putInt("foreground_state", 1);
            bundle.putInt("notification_id", notificationId);
            bundle.putParcelable("notification_object", notification);

            intent.putExtras(bundle);

            // On Android P and later, with targetSdkVersion P or higher, the FOREGROUND_SERVICE
            // permission must be granted or nothing is started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (appContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(appContext,"android.permission.FOREGROUND_SERVICE")) {
                        MapLogger.error(TAG,"enableBackgroundLocation FOREGROUND_SERVICE is not GRANTED.");
                        return;
                    }
                }
                MapLogger.debug(TAG,"enableBackgroundLocation startForegroundService.");
                try{
                    // If startForegroundService throws, a plain startService is attempted with the
                    // same intent.
                    appContext.startForegroundService(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    appContext.startService(intent);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MapLogger.debug(TAG,"enableBackgroundLocation start gps disable check alarm.");
                appContext.startService(intent);
                registerAlarm(appContext);
                startGpsDisableCheckAlarm(appContext);
            }
        }catch (Throwable e){
            MapLogger.error(TAG,"enableBackgroundLocation "+e.toString());
        }
    }

    @Override
    public void disableBackgroundLocation(boolean removeNotification){
        super.disableBackgroundLocation(removeNotification);
        try {
            Intent intent = new Intent(appContext, LocGuardService.class);

            Bundle bundle = new Bundle();
            bundle.putInt("foreground_state", 2);
            bundle.putBoolean("notification_remove", removeNotification);

            intent.putExtras(bundle);

            // From O the service is stopped outright; on N and N_MR1 only the alarms are
            // cancelled, and below N nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MapLogger.debug(TAG,"disableBackgroundLocation "+Build.VERSION.SDK_INT);
                appContext.stopService(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MapLogger.debug(TAG,"disableBackgroundLocation. cancel check alarm.");
                cancelGpsDisableCheckAlarm();
                unRegisterAlarm(appContext);
            }
        }catch (Throwable e){
            MapLogger.error(TAG,"disableBackgroundLocation "+e.toString());
        }
    }

    @Override
    public SatelliteFix getCurLocationState() {
        // Returns the superclass state unchanged.
        SatelliteFix state = super.getCurLocationState();
        return state;
    }
}

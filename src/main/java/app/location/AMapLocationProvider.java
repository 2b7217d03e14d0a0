/*
 * Supplies device location from the AMap client, with system LocationManager network fixes as a
 * stopgap. init() builds the client and its options and seeds currentLocation from the last known
 * fix; startLocating and stopLocating start and stop AMap updates; unInit destroys the client.
 * Each successful AMap fix, tagged GCJ-02, becomes currentLocation and is sent to observers and
 * handleLocation. NetworkLocationListener publishes WGS-84 system fixes only until the first
 * non-GPS AMap fix sets netLocationValid. On an AMap error, a system fix under one minute old
 * stands in while netLocationValid is false.
 */
package app.location;

import map.coord.model.LocationInfo;
import map.coord.model.LocationSetting;
import map.coord.model.SatelliteFix;
import map.log.MapLogger;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.eltevan.map.base.location.BaseLocationProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Location provider backed by the AMap location SDK. Fixes from the system
 * {@link LocationManager} are used while no AMap network fix is valid yet.
 */
public class AMapLocationProvider extends BaseLocationProvider implements AMapLocationListener {
    private static final String TAG = "AMapLocProvider";

    /**
     * Context handed to handleLocation on each fix; set in init and cleared in unInit.
     */
    public Context context2;

    public AMapLocationClient amapClient = null;
    public AMapLocation lastAMapLocation;
    public AMapLocationClientOption clientOption = null;
    public LocationManager systemLocationManager;
    public NetworkLocationListener networkListener;
    /**
     * Guards stopNetworkUpdates so that removeUpdates runs only while this is true.
     */
    public boolean networkUpdating;

    /**
     * Set by the first non-GPS AMap fix and not reset by unInit. Once it is true, system fixes are
     * no longer published and getRecentNetLocation returns null.
     */
    public boolean netLocationValid;
    /**
     * Latest system network fix; it is still recorded after netLocationValid becomes true.
     */
    public LocationInfo netLocation;
    /**
     * Latest non-GPS AMap fix; GPS fixes go to gpsResult instead.
     */
    public LocationInfo cachedNetLocation;

    public LocationInfo currentLocation;

    @Override
    public void init(Context context, LocationSetting locationSetting) {
        super.init(context, locationSetting);
        this.context2 = context;
        // Privacy consent is declared to the AMap SDK before the client is constructed below.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        if (amapClient == null && context != null) {
              try {
                  // If construction throws, the exception is only printed and amapClient stays
                  // null. The whole options block is then skipped, and the provider gets no AMap
                  // updates.
                  amapClient = new AMapLocationClient(context.getApplicationContext());
              } catch (Exception e) {
                  e.printStackTrace();
              }

        }

        // The manager and the network listener are created together; unInit clears both, so a
        // later init recreates them.
        if (systemLocationManager == null && context != null) {
            this.systemLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            this.networkListener = new NetworkLocationListener();
        }
        if (amapClient != null) {
            amapClient.setLocationListener(this);
            clientOption = new AMapLocationClientOption();
            // locMode is stored on the base class before conversion; for example, 101 becomes
            // Battery_Saving.
            locMode = locationSetting.getMode();
            AMapLocationClientOption.AMapLocationMode aMapLocationMode = toAMapLocationMode(locMode);
            clientOption.setLocationMode(aMapLocationMode);
            // Asks AMap for a fix every 1000 ms.
            clientOption.setInterval(1000);
            clientOption.setNeedAddress(false);
            clientOption.setMockEnable(false);
            clientOption.setHttpTimeOut(locationSetting.getMaxWaitTime());
            clientOption.setLocationCacheEnable(true);

            AMapLocation location = amapClient.getLastKnownLocation();
            this.lastAMapLocation = location;
            // Seeds currentLocation so getCurrentLocation has a value before the first callback
            // arrives.
            this.currentLocation = LocationInfo.fromLocation(location, "GCJ-02");
            addNmeaListener(systemLocationManager);
            // When needUploadLoc is false, init only prepares the client and startLocating must be
            // called separately.
            if (needUploadLoc) {
                startLocating();
            }
        }
    }

    // Maps the mode codes returned by LocationSetting#getMode() to AMap modes.
    public final AMapLocationClientOption.AMapLocationMode toAMapLocationMode(int mode) {
        // Codes other than 100, 101 and 102 fall back to Hight_Accuracy, the same mode as 102.
        switch (mode) {
            case 102:
                return AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
            case 101:
                return AMapLocationClientOption.AMapLocationMode.Battery_Saving;
            case 100:
                return AMapLocationClientOption.AMapLocationMode.Device_Sensors;
            default:
                return AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        }
    }

    @Override
    public void unInit() {
        super.unInit();
        context2 = null;
        // super.unInit has ended the client and the network updates through stopLocating; the
        // client is destroyed here before the references are dropped.
        if (amapClient != null) {
            amapClient.onDestroy();
        }
        amapClient = null;
        lastAMapLocation = null;
        clientOption = null;
        if (systemLocationManager != null) {
            removeNmeaListener(this.systemLocationManager);
            systemLocationManager = null;
            networkListener = null;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startLocating() {
        MapLogger.debug(TAG, "startLocation");
        if (amapClient != null) {
            // The listener is registered again because stopLocating unregisters it; without this,
            // a start after a stop would deliver no callbacks.
            amapClient.setLocationListener(this);
            amapClient.setLocationOption(clientOption);
            amapClient.startLocation();
        }
        if (this.systemLocationManager != null) {
        }
        super.startLocating();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void stopLocating() {
        MapLogger.debug(TAG, "stopLocation");
        if (amapClient != null) {
            // AMap is stopped and unregistered before the system updates and the base class are
            // stopped.
            amapClient.stopLocation();
            amapClient.unRegisterLocationListener(this);
        }
        stopNetworkUpdates();
        super.stopLocating();
    }

    @Override
    public LocationInfo getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public SatelliteFix getCurLocationState() {
        SatelliteFix satelliteFix = super.getCurLocationState();
        return satelliteFix;
    }

    @Override
    public void enableBackgroundLocation(int notificationId, Notification notification) {
        super.enableBackgroundLocation(notificationId, notification);
        // The base class is updated first; without a client, only the base handling applies.
        if (amapClient != null) {
            amapClient.enableBackgroundLocation(notificationId, notification);
        }
    }

    @Override
    public void disableBackgroundLocation(boolean isStopService) {
        super.disableBackgroundLocation(isStopService);
        if (amapClient != null) {
            amapClient.disableBackgroundLocation(isStopService);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means a usable fix; any other code takes the fallback branch.
        if (aMapLocation.getErrorCode() == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                // The time is formatted in the device's default time zone and is used only in the
                // log line.
                String time = sdf.format(new Date(aMapLocation.getTime()));
                String log = "onLocationChanged " + aMapLocation.getLatitude() + ", " + aMapLocation.getLongitude() +
                        " Accuracy= " + aMapLocation.getAccuracy() +
                        " locationType = " + aMapLocation.getLocationType() +
                        " type = " + aMapLocation.getLocationQualityReport().getNetworkType() +
                        " provider = " + aMapLocation.getProvider() +
                        " locationTime = " + time;
                MapLogger.debug(TAG, log);
                lastAMapLocation = aMapLocation;
                currentLocation = LocationInfo.fromLocation(aMapLocation, "GCJ-02");
                String provider = currentLocation.getProvider();
                // GPS fixes go to the base class's gpsResult, and all others go to
                // cachedNetLocation.
                if (LocationManager.GPS_PROVIDER.equals(provider)) {
                    this.gpsResult = currentLocation;
                } else {
                    cachedNetLocation = currentLocation;
                }
                // The first non-GPS AMap fix sets netLocationValid permanently. The next system
                // fix then stops network updates, and the error fallback stops supplying fixes.
                if (!netLocationValid && !LocationManager.GPS_PROVIDER.equals(currentLocation.getProvider())) {
                    netLocationValid = true;
                    MapLogger.debug(TAG, "CurAMapNetLocValid -> TRUE");
                }
                setChanged();
                notifyObservers(currentLocation);
                handleLocation(context2, currentLocation);
        } else {
            // For example, if netLocationValid is false and a system fix arrived 30 s ago, that
            // fix becomes currentLocation. If it is 90 s old, or netLocationValid is true, info is
            // null and currentLocation keeps its previous value.
            LocationInfo info = getRecentNetLocation();
            if (info != null) {
                currentLocation = info;
                MapLogger.debug(TAG, "cur network location is valid.");
            }
            // handleLocation is called even when info is null.
            handleLocation(context2, info);
            MapLogger.debug(TAG, "location error, ErrorCode:" + aMapLocation.getErrorCode() + ", ErrorInfo" + aMapLocation.getErrorInfo());
        }
    }

    public class NetworkLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            MapLogger.debug(TAG, location != null ? location.toString() : "location is null!");
            if (location != null) {
                netLocation = LocationInfo.fromLocation(location, "WGS-84");
                // After netLocationValid is set, each system fix still updates netLocation but is
                // not published, and updates are stopped.
                if (netLocationValid) {
                    stopNetworkUpdates();
                } else {
                    MapLogger.debug(TAG, "use network location!");
                    setChanged();
                    notifyObservers(netLocation);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            MapLogger.debug(TAG, "onStatusChanged provider:" + provider + ",status:" + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            MapLogger.debug(TAG, "onProviderEnabled provider:" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            MapLogger.debug(TAG, "onProviderDisabled provider:" + provider);
        }
    }

    @SuppressLint("MissingPermission")
    public final void stopNetworkUpdates() {
        // The flag is cleared on every call, so a second call skips removeUpdates.
        if (this.systemLocationManager != null && networkUpdating) {
            this.systemLocationManager.removeUpdates(this.networkListener);
            MapLogger.debug(TAG, "stop network location.");
        }
        networkUpdating = false;
    }

    public final LocationInfo getRecentNetLocation() {
        // Returns null once netLocationValid is true, whatever netLocation holds.
        if (netLocationValid) {
            return null;
        } else {
            if (netLocation != null) {
                // Math.abs also counts a receive time in the future by its distance from now. For
                // example, 59,999 ms qualifies and 60,000 ms does not.
                long deltaTime = Math.abs(System.currentTimeMillis() - netLocation.getReceiveTime());
                if (deltaTime < 60 * 1000) {
                    return netLocation;
                }
            }
        }
        return null;
    }
}

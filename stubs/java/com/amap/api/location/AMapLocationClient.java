package com.amap.api.location;

import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap location SDK's client, which is outside code that can't be had here. It
 * hands on to Android's LocationManager: the option's mode picks the providers (satellites,
 * network or both), its interval the update time, and each Android fix reaches the listeners as
 * an AMapLocation. The SDK's own service and address look-up are not rebuilt: background location
 * keeps no notification of its own, and no address is filled in.
 */
public class AMapLocationClient {
    private final LocationManager locationManager;
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AMapLocation aMapLocation = new AMapLocation(location);
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(aMapLocation);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * This stub's constructor never throws and needs no privacy consent, unlike the AMap SDK,
     * which throws unless updatePrivacyShow and updatePrivacyAgree were called with consent first.
     */
    public AMapLocationClient(Context context) throws Exception {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The SDK's privacy consent calls; the stand-in sends nothing anywhere, so there is nothing to consent to. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        stopLocation();
        for (String provider : providers()) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, option.interval, 0f, androidListener, Looper.getMainLooper());
                started = true;
            }
        }
    }

    public void stopLocation() {
        if (started) {
            locationManager.removeUpdates(androidListener);
            started = false;
        }
    }

    /** The newest last-known fix of the option's providers, or null. */
    public AMapLocation getLastKnownLocation() {
        Location best = null;
        for (String provider : providers()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best == null ? null : new AMapLocation(best);
    }

    /** Ends the client: its updates stop and its listeners are dropped. */
    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    public void enableBackgroundLocation(int notificationId, Notification notification) {
    }

    public void disableBackgroundLocation(boolean removeNotification) {
    }

    private List<String> providers() {
        List<String> list = new ArrayList<>();
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            list.add(LocationManager.NETWORK_PROVIDER);
        }
        return list;
    }
}

/*
 * Reads positions from the GPS provider and computes distances between coordinates. init_gps shows
 * the last known fix, then requests updates at most every 1000 ms and 10 m. Every fix passes
 * through showLocation, which formats longitude, latitude, speed and bearing into text.
 * getDistance applies the haversine formula on a sphere of radius EARTH_RADIUS.
 */
package com.syvivel.xmpplib.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class Gps {

    private static boolean checkPermission(Context context) {
        return false;
    }

    private static void init_gps(final Context context) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A true result ends setup before any provider call; checkPermission as shown returns
        // false.
        if (checkPermission(context))
            return;

        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        showLocation(location);

        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                showLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {
                if (checkPermission(context))
                    return;
                Location loc = locationManager.getLastKnownLocation(provider);
                showLocation(loc);
            }

            @Override
            public void onProviderDisabled(String provider) {
                // A disabled provider is reported as null, for which showLocation builds nothing.
                showLocation(null);
            }
        });
    }

    private static void showLocation(Location currentLocation) {

        if (currentLocation != null) {
            String currentPosition = "";
            currentPosition += " Current Location: (";
            currentPosition += currentLocation.getLongitude();
            currentPosition += ",";
            currentPosition += currentLocation.getLatitude();
            currentPosition += ")";

            currentPosition += "\n Speed: ";
            currentPosition += currentLocation.getSpeed();

            currentPosition += "\n Direction: ";
            currentPosition += currentLocation.getBearing();
        }
    }


    /**
     * 地球半径 单位公里
     */
    private static final double EARTH_RADIUS = 6378.137;

    /**
     * Degrees to radians, e.g. 180 gives π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 转换为米
     *
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // Haversine central angle in radians: for two equator points one degree of longitude
        // apart, a is 0 and s is 2·asin(sin(π/360)) ≈ 0.017453.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Multiplying by EARTH_RADIUS gives kilometres, then rounding keeps four decimals (0.1 m).
        // The one-degree example becomes 111.3195 km and is returned as 111319.5 m.
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return (s * 1000);
    }
}

/*
 * Holds a position snapshot copied from an Android Location, together with the coordinate-system
 * label it was reported in; fields are public and the getters just return them.
 */
package map.coord.model;

import android.location.Location;

public class LocationInfo {

    public String coordType;
    public double latitude;    // decimal  39.916096
    public double longitude;   // decimal  116.384647
    /**
     * These zero defaults only matter for instances built directly; fromLocation overwrites each
     * of them.
     */
    public double altitude = 0.0;
    public float speed = 0;        // meterpersecond
    public float bearing = 0;
    public float accuracy = 0;
    public String provider;
    public long time;
    public long receiveTime;

    /**
     * Returns null for a null location. time is the fix time from the Location, while receiveTime
     * is the wall clock at the moment of copying; coordType is stored as passed, with no
     * conversion.
     */
    public static LocationInfo fromLocation(Location location, String coordType) {
        if (location == null) {
            return null;
        }

        LocationInfo pos = new LocationInfo();
        pos.coordType = coordType;
        pos.latitude = location.getLatitude();
        pos.longitude = location.getLongitude();
        pos.altitude = location.getAltitude();
        pos.bearing = location.getBearing();
        pos.speed = location.getSpeed();
        pos.accuracy = location.getAccuracy();
        pos.provider = location.getProvider();
        pos.time = location.getTime();
        pos.receiveTime = System.currentTimeMillis();
        return pos;
    }

    public String getCoordType() {
        return coordType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getProvider() {
        return provider;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    public long getTime() {
        return time;
    }

    public long getReceiveTime() {
        return receiveTime;
    }
}

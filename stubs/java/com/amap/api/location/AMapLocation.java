package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK (see AMapLocationClient): an Android Location with the
 * SDK's error code, error text, location type and quality report.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** Location types of the SDK: 1 satellite, 5 network (Wi-Fi or cell). */
    static final int LOCATION_TYPE_GPS = 1;
    static final int LOCATION_TYPE_NETWORK = 5;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType;

    AMapLocation(Location location) {
        super(location);
        // Every fix that is not from the satellite provider gets 5 here, unlike the AMap SDK,
        // which reports a cell fix as 6.
        locationType = android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public AMapLocationQualityReport getLocationQualityReport() {
        return new AMapLocationQualityReport(locationType == LOCATION_TYPE_GPS ? "GPS" : "NETWORK");
    }
}

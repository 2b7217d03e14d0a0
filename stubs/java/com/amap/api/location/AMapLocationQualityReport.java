package com.amap.api.location;

/** Stand-in for the AMap location SDK (see AMapLocationClient): the network type a fix came over. */
public class AMapLocationQualityReport {
    private final String networkType;

    AMapLocationQualityReport(String networkType) {
        this.networkType = networkType;
    }

    public String getNetworkType() {
        return networkType;
    }
}

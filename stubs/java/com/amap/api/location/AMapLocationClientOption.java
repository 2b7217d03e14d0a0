package com.amap.api.location;

/** Stand-in for the AMap location SDK (see AMapLocationClient): how and how often to locate. */
public class AMapLocationClientOption {
    /** Hight_Accuracy uses satellites and network, Battery_Saving the network, Device_Sensors satellites only. */
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000L;
    /**
     * This stub stores httpTimeOut, needAddress, mockEnable and locationCacheEnable but never
     * reads them, while the AMap SDK acts on each.
     */
    long httpTimeOut = 30000L;
    boolean needAddress = true;
    boolean mockEnable;
    boolean locationCacheEnable = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        this.locationCacheEnable = enable;
        return this;
    }
}

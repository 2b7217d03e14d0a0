package com.dream.autosdk;

/*
 * Stand-in for the SC580 device SDK's user settings (a device API, not rebuilt here): only the
 * members the app calls; the fields are what the device reports.
 */
public class UserSettingManager {
    private static UserSettingManager instance;
    public String serialNo = "";
    public String imsi = "";
    public boolean gpsEnabled;
    public int locationMode = -1;
    public String imei = "";

    public static synchronized UserSettingManager getInstance() {
        if (instance == null) instance = new UserSettingManager();
        return instance;
    }

    public String GetSerialNo() {
        return serialNo;
    }

    public String getIMSIno() {
        return imsi;
    }

    public boolean GetGPSEnable() {
        return gpsEnabled;
    }

    public int getLocationMode() {
        return locationMode;
    }

    public String GetIMEI() {
        return imei;
    }
}

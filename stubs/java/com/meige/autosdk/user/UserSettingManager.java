package com.meige.autosdk.user;

/*
 * Stand-in for the VM780 device SDK's user settings (a device API, not rebuilt here): only the
 * members the app calls; the fields are what the device reports.
 */
public class UserSettingManager {
    private static UserSettingManager instance;
    public boolean gpsEnabled;
    public String imei = "";

    public static synchronized UserSettingManager getInstance() {
        if (instance == null) instance = new UserSettingManager();
        return instance;
    }

    public boolean GetGPSEnable() {
        return gpsEnabled;
    }

    public String GetIMEI() {
        return imei;
    }
}

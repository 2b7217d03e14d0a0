package com.dream.autosdkall;

/*
 * Stand-in for the SC880 device SDK's user settings (a device API, not rebuilt here): only the
 * members the app calls; the fields are what the device reports.
 */
public class UserSettingManager {
    private static UserSettingManager instance;
    public String serialNo = "";
    public String imsi = "";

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
}

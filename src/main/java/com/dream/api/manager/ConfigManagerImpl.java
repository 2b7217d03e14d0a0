/*
 * Implements ConfigManager mostly by sending broadcasts from the application context, and passes
 * home key and system property calls to the vendor dream_interface_service. The context comes from
 * SDKManager in the constructor, so SDKManager.init must run first. isSwitchToBeidou combines the
 * network provider state, the GPS provider setting and the persist.sys.dream.gnssmode property
 * into an int code, using the static helpers at the end.
 */
package com.dream.api.manager;

import android.content.Context;
import android.content.Intent;
import android.dream.DreamInterfaceManager;
import android.location.LocationManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.dream.api.infc.ConfigManager;
import com.dream.api.utils.PropUtil;

public class ConfigManagerImpl implements ConfigManager {
    /**
     * Actions for the broadcasts below; their extras use the keys location_status, type and
     * channel_tips_enable.
     */
    private static final String LOCATION_SETTING_ACTION = "com.dream.setting.LOCATION_SETTING";
    private static final String ACTION_ENVIRONMENT_CALL_RELEASE = "com.dream.environment.call.release";
    private static final String ACTION_SLEEP_SCREEN = "com.dream.sleep.screen";
    private static final String ACTION_CHANNEL_TIPS_ENABLE = "com.dream.channel.tips.enable";
    private Context mContext;
    private final String KEY_DREAM_GNSS_MODE = "persist.sys.dream.gnssmode";

    public ConfigManagerImpl() {
        // SDKManager.getApplicationContext throws SDKException if init has not run, so this
        // constructor fails in that case.
        this.mContext = SDKManager.getApplicationContext();
    }

    public String getDeviceSN() {
        return PropUtil.getDeviceSN();
    }


    public void applyCamera() {
        Intent intent = new Intent();
        intent.setAction(ConfigManager.RELEASE_CAMERA_ACTION);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void releaseMedia(int mode) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ENVIRONMENT_CALL_RELEASE);
        // The caller's mode travels as the int extra "type" under the environment call release
        // action.
        intent.putExtra("type", mode);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void setGpsStatus(boolean status) {
        Intent intent = new Intent();
        intent.setAction(LOCATION_SETTING_ACTION);
        intent.putExtra("location_status", status);
        mContext.sendBroadcast(intent);
    }


    @Override
    public void setHomeKeyDisable(boolean isDisable) {
        // The service is looked up on every call rather than cached, and the cast assumes the
        // service is a DreamInterfaceManager.
        DreamInterfaceManager mDreamManager = (DreamInterfaceManager) mContext.getSystemService("dream_interface_service");
        mDreamManager.handup_setHomeKeyDisable(isDisable);
    }

    @Override
    public int setSystemProp(String key, String value) {
        DreamInterfaceManager mDreamManager = (DreamInterfaceManager) mContext.getSystemService("dream_interface_service");
        mDreamManager.handup_setSystemProp(key, value);
        // Returns 0 whatever handup_setSystemProp does, so the result says nothing about success.
        return 0;
    }

    @Override
    public String getSystemProp(String key) {
        DreamInterfaceManager mDreamManager = (DreamInterfaceManager) mContext.getSystemService("dream_interface_service");
        // A null or empty key returns null without calling the service, but the service lookup
        // above still runs.
        if (!TextUtils.isEmpty(key)) {
            return mDreamManager.handup_getSystemProp(key);
        }
        return null;
    }

    @Override
    public void setScreenSleep () {
        Intent intent = new Intent();
        intent.setAction(ACTION_SLEEP_SCREEN);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void setChannelTipsEnable (boolean enable){
        Intent intent = new Intent();
        intent.setAction(ACTION_CHANNEL_TIPS_ENABLE);
        intent.putExtra("channel_tips_enable",enable);
        mContext.sendBroadcast(intent);
    }

    @Override
    public int isSwitchToBeidou() {
        // Codes: with the property unset, both providers off gives 0, GPS on gives 5 with network
        // or 2 without, and network only gives 3. With it set, network on and GPS off gives 3,
        // both on gives 4 for "beidou" or 5 for "gps", GPS only gives 1 or 2, and both off gives
        // 0. Any other property value ends at 0. Example: property "beidou", network on, GPS on
        // returns 4.
        if (TextUtils.isEmpty(getGnssMode())) {
            if (!getNetworkStatus(mContext) && !isGpsLocationEnabled(mContext)) {
                return 0;
            } else if (isGpsLocationEnabled(mContext)) {
                if (getNetworkStatus(mContext)) {
                    return 5;
                } else {
                    return 2;
                }
            } else if (getNetworkStatus(mContext)) {
                if (isGpsLocationEnabled(mContext)) {
                    return 5;
                } else {
                    return 3;
                }
            }
        } else if (getNetworkStatus(mContext)) {
            if (!isGpsLocationEnabled(mContext)) {
                return 3;
            } else {
                String value = SystemProperties.get("persist.sys.dream.gnssmode", null);
                if (value.equals("beidou")) {
                    return 4;
                } else if (value.equals("gps")) {
                    return 5;
                }
            }
        } else if (!isGpsLocationEnabled(mContext)) {
            return 0;
        } else {
            String value = SystemProperties.get("persist.sys.dream.gnssmode", null);
            if (value.equals("beidou")) {
                return 1;
            } else if (value.equals("gps")) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Any exception from the GPS provider check leaves isOpen false. The location mode setting
     * then decides, and any mode other than off counts as enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        boolean isOpen = false;
        try {
            isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // GPS未开启时再根据定位模式判断
        if (!isOpen) {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            isOpen = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
        }
        return isOpen;
    }


    public static String getGnssMode() {
        // With null as the default, an unset property returns null; isSwitchToBeidou tests it with
        // TextUtils.isEmpty, which treats null and empty the same way.
        String gnss_mode = SystemProperties.get("persist.sys.dream.gnssmode", null);
        return gnss_mode;
    }

    public static boolean getNetworkStatus(Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isGpsLocationEnabled(Context context) {
        // Reads the GPS provider from secure settings, unlike isLocationEnabled, which asks
        // LocationManager and falls back to the location mode.
        boolean isOpen = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);
        return isOpen;
    }


}

/*
 * Supplies device locations from two AMap SDK clients and publishes the freshest one to observers.
 * One client polls satellites every second and the other polls the network every minute; init
 * builds both, and startLocating and stopLocating turn them on and off. A GPS fix stops the
 * network client and arms a 60-second timer. If the timer fires before the next GPS fix, the
 * network client is tried again. selectBestLocation decides between the latest GPS result and the
 * latest network result, both for callers and inside the network listener.
 */
package app.location;

import map.coord.model.LocationInfo;
import map.coord.model.LocationSetting;
import map.coord.model.SatelliteFix;
import map.log.MapLogger;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.eltevan.map.base.location.BaseLocationProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 高德定位引擎实现类2
 * 基于高德SDK的定位能力实现
 */
public class AMapLocationProvider2 extends BaseLocationProvider {
    private static final String TAG = "AMapLocProvider2";

    /**
     * Context passed to init, kept so the listeners can hand it to handleLocation; unInit sets it
     * to null.
     */
    private Context savedContext;

    // Gps高频定位实例
    protected AMapLocationClient gpsClient = null;
    // 网络低频定位实例
    protected AMapLocationClient networkClient = null;
    // Gps定位参数
    protected AMapLocationClientOption gpsOption = null;
    //网络定位参数
    protected AMapLocationClientOption networkOption = null;

    // 高德SDK缓存的最后一次定位
    private AMapLocation lastKnownLocation;
    // 基站定位所得到地理信息
    private LocationInfo netResult;
    // 系统定位管理器
    private LocationManager locationManager;

    @Override
    public void init(Context context, LocationSetting locationSetting) {
        // The base class is initialised first, so fields it owns, such as locMode, maxIntervalMs
        // and needUploadLoc, are read after it runs.
        super.init(context, locationSetting);
        savedContext = context;

        // The privacy flags are set before either client is constructed below; each construction
        // is wrapped in try/catch, so a failure leaves that client null and the later null checks
        // skip it.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);

        // 获取系统定位管理器实现系统gps定位
        if (locationManager == null && context != null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (gpsClient == null && context != null) {
            try {
                // Uses the application context, so the client is not tied to the lifetime of the
                // caller's context.
                gpsClient = new AMapLocationClient(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (networkClient == null && context != null) {
            try {
                networkClient = new AMapLocationClient(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (gpsClient != null) {
            gpsOption = new AMapLocationClientOption();
            // Sensor-only mode with a one-second interval makes this the high-frequency GPS
            // client.
            gpsOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            gpsOption.setInterval(1000L);
            gpsOption.setNeedAddress(false);
            gpsOption.setMockEnable(false);
            // The SDK HTTP timeout comes from the caller's maximum wait setting, for both clients.
            gpsOption.setHttpTimeOut(locationSetting.getMaxWaitTime());
            gpsOption.setLocationCacheEnable(true);
            // Reads the fix the SDK has cached for the GPS client.
            lastKnownLocation = gpsClient.getLastKnownLocation();
            LocationInfo.fromLocation(lastKnownLocation, "GCJ-02");
            addNmeaListener(locationManager);
        }

        if (networkClient != null) {
            networkOption = new AMapLocationClientOption();
            // Battery-saving mode with a 60000 ms interval makes this the low-frequency network
            // client.
            networkOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            networkOption.setInterval(60000L);
            networkOption.setNeedAddress(false);
            networkOption.setMockEnable(false);
            networkOption.setHttpTimeOut(locationSetting.getMaxWaitTime());
            networkOption.setLocationCacheEnable(true);
        }

        // When the base class flag is set, init goes straight on to start locating, so the options
        // above must already be built.
        if (needUploadLoc) {
            startLocating();
        }
    }

    @Override
    public void unInit() {
        super.unInit();
        if (gpsClient != null) {
            // Each SDK client is destroyed before its field is cleared, so the later null checks
            // in start and stop skip it.
            gpsClient.onDestroy();
        }
        if (networkClient != null) {
            networkClient.onDestroy();
        }
        savedContext = null;
        gpsClient = null;
        lastKnownLocation = null;
        gpsOption = null;

        networkClient = null;
        networkOption = null;

        if (locationManager != null) {
            removeNmeaListener(locationManager);
            locationManager = null;
        }
    }

    /**
     * 基站定位是否已启动
     */
    private boolean netLocationStarted = false;

    // 101: 仅网络定位, 102: 网络与gps定位
    private boolean isNetworkModeEnabled() {
        // locMode comes from the base class; any other value disables this path.
        return locMode == 101 || locMode == 102;
    }

    // 100: 仅gps定位, 102: 网络与gps定位
    private boolean isGpsModeEnabled() {
        return locMode == 100 || locMode == 102;
    }

    /**
     * 启动定位
     */
    @Override
    @SuppressLint("MissingPermission")
    public void startLocating() {
        MapLogger.debug(TAG, "startLocation");
        // The listener and the option are set before startLocation, so the first callback uses the
        // GPS settings.
        if (gpsClient != null && isGpsModeEnabled()) {
            gpsClient.setLocationListener(gpsListener);
            gpsClient.setLocationOption(gpsOption);
            gpsClient.startLocation();
        }

        // Any pending timeout is cleared first; tryStartNetworkLocation may schedule a new one
        // when it decides to wait.
        cancelGpsTimeout();
        tryStartNetworkLocation();
        super.startLocating();
    }

    /**
     * 停止定位
     */
    @Override
    @SuppressLint("MissingPermission")
    public void stopLocating() {
        MapLogger.debug(TAG, "stopLocation");
        if (gpsClient != null) {
            gpsClient.stopLocation();
            gpsClient.unRegisterLocationListener(gpsListener);
        }
        cancelGpsTimeout();
        stopNetworkLocation();
        super.stopLocating();
    }

    @Override
    public LocationInfo getCurrentLocation() {
        return selectBestLocation();
    }

    private void tryStartNetworkLocation() {
        // Guards against a second start while the network client is already running, because
        // netLocationStarted is only cleared in stopNetworkLocation.
        if (netLocationStarted || networkClient == null || !isNetworkModeEnabled()) {
            // already started, no client or network mode disabled
            return;
        }

        // 基站定位低频率
        long t = getTimeSinceLast(netResult != null ? netResult.getReceiveTime() : 0L);
        // With no network result the age is measured from 0, i.e. the whole epoch time, so the
        // first call always starts. With maxIntervalMs 30000 the threshold is 60000 ms; a network
        // fix 20 s old leads to the delay branch instead.
        if (t > Math.max(60000, maxIntervalMs)) {
            MapLogger.debug(TAG, "start amap net loc");
            networkClient.setLocationListener(netlistener);
            networkClient.setLocationOption(networkOption);
            networkClient.startLocation();
            netLocationStarted = true;
        } else { // 基站定位数据较新，可延迟一次
            MapLogger.debug(TAG, "delay start amap net loc, last lbs location delta < "
                    + Math.max(60000, maxIntervalMs));
            // The delayed retry runs through the timeout handler; in the example above it fires 60
            // s later, the age is then 80 s, and the network client starts.
            scheduleGpsTimeout();
        }
    }

    @SuppressLint("MissingPermission")
    private void stopNetworkLocation() {
        // Stopping only when started keeps repeated calls from GPS fixes harmless.
        if (netLocationStarted && networkClient != null) {
            MapLogger.debug(TAG, "stop network location.");
            networkClient.stopLocation();
            networkClient.unRegisterLocationListener(netlistener);
            netLocationStarted = false;
        }
    }

    /**
     * Gps定位的监听器
     */
    private AMapLocationListener gpsListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                MapLogger.debug(TAG, "gps location error, ErrorCode: " + aMapLocation.getErrorCode() + ", ErrorInfo: "
                        + aMapLocation.getErrorInfo());
                return;
            }
            // The formatter is created on each callback and only formats the fix time for the log
            // line.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            Date date = new Date(aMapLocation.getTime());
            String dateFormat = df.format(date);
            // 定位成功回调信息，设置相关消息
            MapLogger.debug(TAG, "onLocationChanged gps " + aMapLocation.getLatitude() + ", " + aMapLocation.getLongitude()
                    + " Accuracy= " + aMapLocation.getAccuracy() + " locationType = " + aMapLocation.getLocationType()
                    + " type = " + aMapLocation.getLocationQualityReport().getNetworkType() + " provider = "
                    + aMapLocation.getProvider() + " locationTime = " + dateFormat);

            // lastResult belongs to the base class; it is set before notifying, so
            // selectBestLocation sees the new GPS fix.
            lastResult = LocationInfo.fromLocation(aMapLocation, "GCJ-02");
            // A GPS fix makes network polling unnecessary, and the timer re-arms for the next 60 s
            // window without a GPS fix.
            stopNetworkLocation();
            scheduleGpsTimeout();
            setChanged();
            notifyObservers(lastResult);

            handleLocation(savedContext, lastResult);
        }
    };

    /**
     * 基站定位的监听器
     */
    private AMapLocationListener netlistener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                MapLogger.debug(TAG, "net location error, ErrorCode: " + aMapLocation.getErrorCode() + ", ErrorInfo: "
                        + aMapLocation.getErrorInfo());
                return;
            }
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            Date date = new Date(aMapLocation.getTime());
            String dateFormat = df.format(date);
            MapLogger.debug(TAG, "onLocationChanged net " + aMapLocation.getLatitude() + ", " + aMapLocation.getLongitude()
                    + " Accuracy= " + aMapLocation.getAccuracy() + " locationType = " + aMapLocation.getLocationType()
                    + " type = " + aMapLocation.getLocationQualityReport().getNetworkType() + " provider = "
                    + aMapLocation.getProvider() + " locationTime = " + dateFormat);

            netResult = LocationInfo.fromLocation(aMapLocation, "GCJ-02");

            // An identity check: observers are notified only when the GPS result is more than 30 s
            // old and this network fix is fresh enough to be chosen. Otherwise the network result
            // is stored silently.
            boolean updateLocation = selectBestLocation() == netResult;
            if (updateLocation) {
                setChanged();
                notifyObservers(netResult);

                handleLocation(savedContext, netResult);
            }
        }
    };

    /**
     * 高频定位超时定时器 若间隔时间内没有定位成功回调，尝试启动低频率的基站定位
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 1 is the only message, posted by scheduleGpsTimeout.
                case 1:
                    MapLogger.error(TAG, "gps loc is invalid during > 60000");
                    cancelGpsTimeout();
                    tryStartNetworkLocation();
                    break;
            }
        }
    };

    /**
     * 重置高频定位超时定时器 收到gps定位时启动
     */
    public void scheduleGpsTimeout() {
        // Clearing first keeps at most one pending timeout, so each GPS fix pushes the deadline 60
        // s forward.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.sendEmptyMessageDelayed(1, 60000L);
    }

    /**
     * 取消高频定位超时定时器
     */
    public void cancelGpsTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    private long getTimeSinceLast(long timeMS) {
        // The absolute value makes a receive time ahead of the device clock still count as an age.
        return Math.abs(System.currentTimeMillis() - timeMS);
    }

    private LocationInfo selectBestLocation() {
        long gpsTimeAgo = getTimeSinceLast(lastResult != null ? lastResult.getReceiveTime() : 0L);
        long lbsTimeAgo = getTimeSinceLast(netResult != null ? netResult.getReceiveTime() : 0L);
        // A GPS result wins for 30 s. After that, a network result within max(60000,
        // maxIntervalMs) is used. For example, GPS 45 s old and network 10 s old gives the network
        // result; both stale gives null.
        if (gpsTimeAgo <= 30000L) {
            return lastResult;
        } else if (lbsTimeAgo <= Math.max(60000, maxIntervalMs)) {
            return netResult;
        }

        return null;
    }

    @Override
    public void enableBackgroundLocation(int id, Notification notification) {
        super.enableBackgroundLocation(id, notification);

        if (gpsClient != null) {
            // Background mode is forwarded only to the GPS client, not to the network client.
            gpsClient.enableBackgroundLocation(id, notification);
        }
    }

    @Override
    public void disableBackgroundLocation(boolean isRemoveService) {
        super.disableBackgroundLocation(isRemoveService);

        if (gpsClient != null) {
            gpsClient.disableBackgroundLocation(isRemoveService);
        }
    }

    @Override
    public SatelliteFix getCurLocationState() {
        // Satellite state is taken entirely from the base class.
        SatelliteFix ss = super.getCurLocationState();
        return ss;
    }
}

/*
 * Keeps one location provider for the chosen source type and sends its fixes two ways. An upload
 * callback given to the provider sends converted coordinates to the GIS upload utility.
 * locationObserver, attached or detached by EventBus requests, pushes converted fixes into the SDK
 * service. startLocation builds and initialises the provider and registers this object on
 * EventBus; stopLocation undoes both and clears the stored interval. setInterval and
 * enableBackgroundLocation act only while a provider exists.
 */
package app.location2;

import app.util2.LogUtil2;
import app.location.AMapLocationProvider;
import app.location.AMapLocationProvider2;
import map.coord.CoordConverter;
import map.coord.model.GeoMarker;
import sdk.gis.upload.LocationUploadCallback;
import map.coord.model.LocationInfo;
import map.coord.model.LocationSetting;
import app.location.nativegps.NativeLocProvider;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.hytalkpro.my.R;
import com.eltevan.map.base.location.BaseLocationProvider;
import com.syvivel.api.ZenlavioLocationSource;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasGisUtil;
import com.syvivel.pnaslibraryapi.PnasSDK;

import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 经纬度数据的管理类，维护定位提供者对象
 */
public class LocationReporter {
    public BaseLocationProvider provider;// 定位提供者对象
    /**
     * -1 means no type chosen yet; 0 selects the native provider, and any other value selects one
     * of the AMap-based providers according to the isolation configuration flag.
     */
    public int locType = -1;
    /**
     * Upload interval in seconds last applied through setInterval; -1 means none, and stopLocation
     * puts it back to -1.
     */
    public int intervalSeconds = -1;

    /**
     * 是否启用后台定位
     */
    public boolean backgroundEnabled = false;

    public static LocationReporter instance = null;

    public static LocationReporter getInstance() {
        if (instance == null) {
            instance = new LocationReporter();
        }
        return instance;
    }

    /**
     * Delivered on the main thread only while this object is registered, between startLocation and
     * stopLocation. Requests that arrive while no provider exists are dropped, and a provider
     * created later starts without the observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestLocFromService(ZenlavioLocationSource.ZenlavioLocationRequest locationRequest) {
        LogUtil2.debug("LocManager", "requestLocFromService");
        if (provider != null) {
            if (locationRequest.getOpenLoc()) {
                provider.addObserver(locationObserver);
            } else {
                provider.deleteObserver(locationObserver);
            }
        }
    }

    /**
     * Rebuilds only when the type differs from the current one or no provider exists. Example:
     * while running with type 1, startLocation(1) does nothing, but startLocation(0) tears the old
     * provider down and builds the native one.
     */
    public void startLocation(int type) {
        boolean start = false;
        if (type != locType || provider == null) {
            start = true;
            locType = type;
        }
        if (start) {
            // Unregistering first means the register call that follows does not register this
            // object twice, which greenrobot EventBus rejects with an exception. It also detaches
            // every observer from the old provider.
            stopLocation();
            EventBus.getDefault().register(this);
            if (type == 0) {
                provider = new NativeLocProvider();
                LogUtil2.debug("LocManager", "init use native loc!");
            } else {
                if (PnasConfigUtil.getInstance().isNetLocIsolation()) {
                    provider = new AMapLocationProvider2();
                    LogUtil2.debug("LocManager", "init use AMap2 loc!");
                } else {
                    provider = new AMapLocationProvider();
                    LogUtil2.debug("LocManager", "init use AMap loc!");
                }
            }
            // The provider is initialised with the application context before the upload callback
            // is set on it.
            provider.init(PnasApplicationUtil.getInstance().getApplication(), LocationSetting.create(30 * 1000, 10 * 1000, 102));
            provider.setUploadCallback(createUploadListener());
            if (intervalSeconds != -1) {
                provider.setUploadInterval(intervalSeconds);
            }
        }
    }

    public BaseLocationProvider getProvider() {
        return provider;
    }

    public void stopLocation() {
        EventBus.getDefault().unregister(this);
        intervalSeconds = -1;
        if (provider != null) {
            provider.deleteObservers();
            provider.unInit();
            provider = null;
        }
    }

    /**
     * When no provider exists the call is ignored and the value is not remembered; stopLocation
     * clears the stored value again.
     */
    public void setInterval(int seconds) {
        if (provider != null) {
            intervalSeconds = seconds;
            provider.setUploadInterval(seconds);
        }
    }

    /**
     * Receives fixes from the provider only while requestLocFromService has attached it; arguments
     * that are not LocationInfo are ignored.
     */
    public final Observer locationObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (arg instanceof LocationInfo) {
                LocationInfo amapLocation = (LocationInfo) arg;
                // The converter returns latitude at index 0 and longitude at index 1, converted
                // according to the fix's coordinate type. Note that setGpsInfo takes longitude
                // first.
                double[] coord = CoordConverter.convertCoord(amapLocation.getLatitude(), amapLocation.getLongitude(), amapLocation.getCoordType());
                double lat = coord[0];
                double lng = coord[1];
                if (PnasSDK.getInstance().getService() != null) {
                    try {
                        LogUtil2.info("LocManager", "upload location to service! lng:" + lng + ", lat:" + lat);
                        // Bearing is truncated to an int. Any exception from the service call is
                        // printed and that fix is dropped, so one failed call does not stop later
                        // fixes.
                        PnasSDK.getInstance().getService().setGpsInfo(lng, lat, amapLocation.getSpeed(), (int) amapLocation.getBearing(), amapLocation.getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * 创建定位上传回调
     *
     * @return 定位上传回调对象
     */
    public GeoMarker createUploadListener() {
        // A null fix is skipped. Otherwise the converted position is uploaded with altitude,
        // truncated bearing and speed, with the verify flag always true.
        return new LocationUploadCallback.Listener() {
            @Override
            public void onLocation(Context context, LocationInfo amapLocation) {
                if (amapLocation != null) {
                    double[] coord = CoordConverter.convertCoord(amapLocation.getLatitude(), amapLocation.getLongitude(), amapLocation.getCoordType());
                    double lat = coord[0];
                    double lng = coord[1];
                    LogUtil2.info("LocManager", "upload location!");
                    boolean verifyLoc = true;
                    PnasGisUtil.getInstance().uploadGis(lng, lat, amapLocation.getAltitude(), (int) amapLocation.getBearing(), amapLocation.getSpeed(), verifyLoc);
                }
            }
        };
    }


    /**
     * 启动/关闭后台定位
     *
     * @param b true启动，false关闭
     */
    public void enableBackgroundLocation(boolean b) {
        // When no provider exists nothing happens, and backgroundEnabled keeps its old value.
        if (provider != null) {
            backgroundEnabled = b;
            if (b) {
                LogUtil2.debug("Location", "enableBackgroundLocation");
                provider.enableBackgroundLocation(20200420, buildForegroundNotification());
            } else {
                LogUtil2.debug("Location", "disableBackgroundLocation");
                provider.disableBackgroundLocation(true);
            }
        }
    }

    /**
     * 后台运行定位服务，需要指定一个通知，使用应用的名称作为通知内容
     *
     * @return 通知对象，Android 8.0以下返回null
     */
    public Notification buildForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "Snae";
            String CHANNEL_ONE_NAME = "Snae";
            Context context = PnasApplicationUtil.getInstance().getApplication();
            // Creating a channel that already exists with these values does nothing, so the
            // channel is set up once however often this runs. Low importance shows the
            // notification without sound.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(context, CHANNEL_ONE_ID);
            localBuilder.setSmallIcon(R.drawable.notify_icon_3000);
			// If looking up the app label or launch intent fails, the error is printed and the
			// notification is still built, possibly with only the small icon.
			try {

				ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
				localBuilder.setContentText(context.getPackageManager().getApplicationLabel(applicationInfo));

				Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				localBuilder.setContentIntent(pendingIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}

            Notification notification = localBuilder.build();
            return notification;
        }
        return null;
    }


}

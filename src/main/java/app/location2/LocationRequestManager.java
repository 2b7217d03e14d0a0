/*
 * Counts location requests from callers and keeps the service's location switch on while at least
 * one is active. The same count decides whether GPS positions are forwarded to the media engine's
 * watermark. requestLocation neither counts nor forwards anything until setService has supplied a
 * service.
 */
package app.location2;

import app.util2.LogUtil2;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.syvivel.service.ZenlavioService;

/**
 * 定位状态管理
 */
public class LocationRequestManager {
    public int activeRequestNum;
    public ZenlavioService service;

    public static volatile LocationRequestManager instance;

    public static LocationRequestManager getInstance() {
        if (instance == null) {
            synchronized (LocationRequestManager.class) {
                if (instance == null) {
                    instance = new LocationRequestManager();
                }
            }
        }
        return instance;
    }

    public void setService(ZenlavioService service) {
        this.service = service;
    }

    /**
     * The count never drops below zero, and the service is told the current on or off state on
     * every call. Example: true, true, false leaves 1 and keeps location on; one more false gives
     * 0 and turns it off.
     */
    public void requestLocation(boolean request) {
        if (service != null) {
            if (request) {
                activeRequestNum++;
            } else {
                activeRequestNum--;
            }
            if (activeRequestNum < 0) {
                activeRequestNum = 0;
            }
            LogUtil2.debug("LocService", "requestLocation:" + request + ", activeRequestNum:" + activeRequestNum);
            if (activeRequestNum > 0) {
                service.requestLocation(true);
            } else {
                service.requestLocation(false);
            }
        }
    }

    public void onGpsUpdated(double lon, double lat) {
        if (activeRequestNum > 0) {
            MediaEngineApiUtil.getInStance().waterMarkUpdateGps(lon, lat);
        }
    }
}

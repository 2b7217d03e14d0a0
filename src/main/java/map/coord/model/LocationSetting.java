/*
 * Builds a location-request setting whose two timings have a lower floor.
 */
package map.coord.model;

public class LocationSetting {

    public int interval;
    public int maxWaitTime;
    public int mode;

    /**
     * Values below 1000 fall back to 20000, so interval 500 becomes 20000 while 1000 is kept; mode
     * is stored unchecked.
     */
    public static LocationSetting create(int interval, int maxWaitTime, int mode) {
        LocationSetting setting = new LocationSetting();
        if (interval < 1000) {
            setting.interval = 20000;
        } else {
            setting.interval = interval;
        }
        if (maxWaitTime < 1000) {
            setting.maxWaitTime = 20000;
        } else {
            setting.maxWaitTime = maxWaitTime;
        }
        setting.mode = mode;
        return setting;
    }

    public int getInterval() {
        return interval;
    }

    public int getMaxWaitTime() {
        return maxWaitTime;
    }

    public int getMode() {
        return mode;
    }
}

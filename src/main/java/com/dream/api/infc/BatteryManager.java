/*
 * The battery level comes back through GetBatteryLevelListener.onCallBack, not as a return value.
 */
package com.dream.api.infc;

public interface BatteryManager {
    void getBatteryLife(GetBatteryLevelListener listener);
}

/*
 * Callback of BatteryManager.getBatteryLife, carrying the battery level as an int.
 */
package com.dream.api.infc;

public interface GetBatteryLevelListener {
    void onCallBack(int level);
}

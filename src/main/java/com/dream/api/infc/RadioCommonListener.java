/*
 * Reports an rssi value together with the type it belongs to.
 */
package com.dream.api.infc;

public interface RadioCommonListener {
    void onRssiValue(int type, int rssi);
}

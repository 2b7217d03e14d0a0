/*
 * Device identity queries: model, serial number, IMEI and type, plus two capability flags.
 */
package com.dream.api.infc;

public interface DeviceManager {
    String getCurrentDevice();

    String getDeviceSN();

    String getDeviceImei();

    int getDeviceType();

    boolean isVersionAfterTwo();

    boolean isExistShelterMode();
}

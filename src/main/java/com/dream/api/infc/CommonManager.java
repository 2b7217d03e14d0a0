/*
 * The entry point to the device managers: each getter returns one manager interface of this
 * package, and a caller reaches side keys, mandown, lone worker, LED and vibration, battery and
 * the rest through it.
 */
package com.dream.api.infc;

public interface CommonManager {
    SideKeyManager getSideKeyManager();

    MandownManager getMandownManager();

    LoneWorkerManager getLoneWorkerManager();

    DeviceManager getDeviceManager();

    LedVibrationManager getLedVibrationManager();

    AccessoryManager getAccessoryManager();

    BatteryManager getBatteryManager();

    SettingManager getSettingManager();

    TFCardManager getTFCardManager();

    SecurityManager getSecurityManager();

    RadioManager getRadioManager();

    MdmManger getMdmManger();

    WidgetKeyManager getWidgetKeyManager();
}

package com.dradarex.media.callback;

/**
 * 
 * @deacription 设备占用回调
 */
public interface DeviceOccupiedCallback {
    /**
     * 
     * @deacription 设备被占用
     */
    void onDeviceOccupied(int type);
}

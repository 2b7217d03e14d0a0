/*
 * Device manager for the NB platform that takes its device type from the DSP service found by name
 * in the constructor, and returns -1 when that service is not available.
 */
package com.dream.api.manager.common;

import android.dsp.proxy.DspManager;

/**
 * NB平台 DeviceManager
 */
public class DeviceManagerImpl_NB extends DeviceManagerImpl_Default {
    private DspManager mDspManager;

    public DeviceManagerImpl_NB() {
        super();
        mDspManager = (DspManager) this.mContext.getSystemService("dsp_service");
    }

    @Override
    public int getDeviceType() {
        return mDspManager != null ? mDspManager.getDspType(): -1;
    }
}

/*
 * Extends the business manager set for the PDC550 device and replaces only the LED and vibration
 * manager, using a PDC550 version that calls its LED command by reflection. Every other manager
 * comes from CommonManagerImpl_Business.
 */
package com.dream.api.manager.common;

import android.annotation.SuppressLint;

import com.dream.api.infc.LedVibrationManager;
import com.dream.api.utils.ProxyFactory;

/**
 * PDC550接口实现
 */
@SuppressLint("WrongConstant")
public class CommonManagerImpl_PDC550 extends CommonManagerImpl_Business {

    @Override
    public LedVibrationManager getLedVibrationManager() {
        if (mLedVibrationManager == null) {
            synchronized (LedVibrationManager.class) {
                if (mLedVibrationManager == null) {
                    mLedVibrationManager = (LedVibrationManager) ProxyFactory.newInstance()
                            .getProxyManager(new LedVibrationManagerImpl_PDC550(), LedVibrationManager.class);
                }
            }
        }
        return mLedVibrationManager;
    }
}

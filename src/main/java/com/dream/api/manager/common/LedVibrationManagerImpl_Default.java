/*
 * No-op LED and vibration control: both calls return without doing anything, and subclasses
 * override the calls their platform supports.
 */
package com.dream.api.manager.common;

import com.dream.api.infc.LedVibrationManager;

/**
 * 默认的Led实现
 */
public class LedVibrationManagerImpl_Default implements LedVibrationManager {

    public LedVibrationManagerImpl_Default() {

    }

    @Override
    public void controlLED(int ledNum, int ledCommand, int ledConfig, int count, int ontime, int offtime, int lightNum) {

    }

    @Override
    public void controlVibration(int vibCommand, int controltype, int onoffConfig, int count, int level) {

    }
}

/*
 * One-method callback whose single boolean argument carries each press or release.
 */
package com.dream.call.param.dsp;

/**
 * The device's physical PTT key, pressed (true) or released.
 */
public interface PhysicalPttListener {
    void onPhysicalPtt(boolean pushed);
}

/*
 * Drives the LED and the vibrator with a command, a configuration and a count per call, all plain
 * ints.
 */
package com.dream.api.infc;

public interface LedVibrationManager {
    void controlLED(int ledNum, int ledCommand, int ledConfig, int count, int ontime, int offtime, int lightNum);

    void controlVibration(int vibCommand, int controltype, int onoffConfig, int count, int level);
}

/*
 * Sets the ENS power level with a callback, and reads the power level and the current mode.
 */
package com.dream.api.manager.ens;

public interface EnsCommonManager {
    void setEnsPowerLevel(int value, SetEnsPowerLevelListener listener);

    int getEnsPowerLevel();

    int getCurrentMode();
}

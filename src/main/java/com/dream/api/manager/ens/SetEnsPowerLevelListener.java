/*
 * Callback of setEnsPowerLevel with a result code and the power level value.
 */
package com.dream.api.manager.ens;

public interface SetEnsPowerLevelListener {
    void onCallback(int result, int value);
}

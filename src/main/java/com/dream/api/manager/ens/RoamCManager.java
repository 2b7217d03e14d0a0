/*
 * Only registers and unregisters EnsCRoamScanListeners; it has no other calls.
 */
package com.dream.api.manager.ens;

public interface RoamCManager {
    void registerListener(EnsCRoamScanListener listener);

    void unregisterListener(EnsCRoamScanListener listener);
}

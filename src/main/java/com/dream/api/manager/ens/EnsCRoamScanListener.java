/*
 * Reports the switching of ENS conventional scan and roam, each as an enable int.
 */
package com.dream.api.manager.ens;

public interface EnsCRoamScanListener {
    void unsolEnsCScanSwitch(int enable);

    void unsolEnsCRoamSwitch(int enable);
}

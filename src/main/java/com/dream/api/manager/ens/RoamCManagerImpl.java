/*
 * Relays the platform's conventional scan and roam switch events to API listeners through one
 * lazily created proxy, which is detached when the last listener leaves. initManager sets up both
 * the ENS and roam-scan managers from the base class.
 */
package com.dream.api.manager.ens;

import com.dream.api.base.BaseManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class RoamCManagerImpl extends BaseManagerImpl implements RoamCManager {

    private List<EnsCRoamScanListener> listenerList = new ArrayList<>();
    /**
     * Null until the first registerListener and again after the list empties; initListener creates
     * and registers it only while it is null, so registration happens once.
     */
    private android.dsp.proxy.EnsCRoamScanListener ensCRoamScanListener;

    @Override
    public void initManager() {
        initEnsManager();
        initEnsCRoamScanManager();
    }

    private void initListener() {
        if (ensCRoamScanListener == null) {
            ensCRoamScanListener = new android.dsp.proxy.EnsCRoamScanListener() {
                @Override
                public void unsolEnsCScanSwitch(int enable) {
                    super.unsolEnsCScanSwitch(enable);
                    // The base callback runs first, then each listener gets the same enable value
                    // in registration order.
                    for (EnsCRoamScanListener listener : listenerList) {
                        listener.unsolEnsCScanSwitch(enable);
                    }
                }

                @Override
                public void unsolEnsCRoamSwitch(int enable) {
                    super.unsolEnsCRoamSwitch(enable);
                    for (EnsCRoamScanListener listener : listenerList) {
                        listener.unsolEnsCRoamSwitch(enable);
                    }
                }
            };
            mEnsCRoamScanManager.registerListener(ensCRoamScanListener, mContext.getMainLooper());
        }
    }

    @Override
    public void registerListener(EnsCRoamScanListener listener) {
        if (listener != null) {
            initListener();
            listenerList.add(listener);
        }
    }

    @Override
    public void unregisterListener(EnsCRoamScanListener listener) {
        if (listener != null) {
            listenerList.remove(listener);
        }
        // Also reached with a null argument; an empty list detaches the proxy, so the next
        // registration builds a new one.
        if (listenerList.size() == 0) {
            mEnsCRoamScanManager.unregisterListener(ensCRoamScanListener);
            ensCRoamScanListener = null;
        }
    }
}

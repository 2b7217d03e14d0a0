/*
 * Each getter checks its field and, while it is null, wraps a new Impl in a ProxyFactory proxy
 * typed by the interface, stores it and returns it; later calls return that same proxy. Callers
 * only ever get the proxy, so every interface call passes through ProxyFactory, where the
 * LimitDevice of each interface method is read. All six getters lock this object, so two threads
 * asking at once build only one manager, though one getter then waits on any other.
 */
package com.dream.api.manager.ens;

import com.dream.api.utils.ProxyFactory;

/**
 * Hands out the ENS managers, each built once, on first use, behind a ProxyFactory proxy.
 */
public class EnsManagerImpl implements EnsManager {
    /**
     * Each field starts null and is set once by its getter; nothing here resets it, so the first
     * proxy lasts as long as this object.
     */
    private EnsCommonManager mEnsCommonManager;
    private ChannelCManager mChannelCManager;
    private RoamCManager mRoamCManager;
    private SmsCManager mSmsCManager;
    private RegistrationTManager mRegistrationTManager;
    private SmsTManager mSmsTManager;

    /**
     * synchronized makes the null check and the assignment one step; without it two threads could
     * each build a manager and one of the two would be lost.
     */
    @Override
    public synchronized EnsCommonManager getEnsCommonManager() {
        if (mEnsCommonManager == null) {
            // The class token fixes the proxy's interface, so it must be the interface type that
            // the field holds.
            mEnsCommonManager = ProxyFactory.newInstance().getProxyManager(new EnsCommonManagerImpl(), EnsCommonManager.class);
        }
        return mEnsCommonManager;
    }

    @Override
    public synchronized ChannelCManager getChannelCManager() {
        if (mChannelCManager == null) {
            mChannelCManager = ProxyFactory.newInstance().getProxyManager(new ChannelCManagerImpl(), ChannelCManager.class);
        }
        return mChannelCManager;
    }

    @Override
    public synchronized RoamCManager getRoamCManager() {
        if (mRoamCManager == null) {
            mRoamCManager = ProxyFactory.newInstance().getProxyManager(new RoamCManagerImpl(), RoamCManager.class);
        }
        return mRoamCManager;
    }

    @Override
    public synchronized SmsCManager getSmsCManager() {
        if (mSmsCManager == null) {
            mSmsCManager = ProxyFactory.newInstance().getProxyManager(new SmsCManagerImpl(), SmsCManager.class);
        }
        return mSmsCManager;
    }

    @Override
    public synchronized RegistrationTManager getRegistrationTManager() {
        if (mRegistrationTManager == null) {
            mRegistrationTManager = ProxyFactory.newInstance().getProxyManager(new RegistrationTManagerImpl(), RegistrationTManager.class);
        }
        return mRegistrationTManager;
    }

    @Override
    public synchronized SmsTManager getSmsTManager() {
        if (mSmsTManager == null) {
            mSmsTManager = ProxyFactory.newInstance().getProxyManager(new SmsTManagerImpl(), SmsTManager.class);
        }
        return mSmsTManager;
    }
}

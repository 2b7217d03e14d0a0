/*
 * Supplies the NB platform's manager objects by overriding the default getters, so each one
 * returns an NB-specific implementation wrapped by ProxyFactory and cast to its interface. Every
 * getter creates its object lazily on first call. It checks for null, locks on a class object,
 * then checks for null again before caching the object in a field inherited from
 * CommonManagerImpl_Default, so later calls return the same instance. Managers not overridden here
 * come from the parent class.
 */
package com.dream.api.manager.common;

import com.dream.api.infc.AccessoryManager;
import com.dream.api.infc.DeviceManager;
import com.dream.api.infc.LedVibrationManager;
import com.dream.api.infc.MdmManger;
import com.dream.api.infc.RadioManager;
import com.dream.api.infc.SettingManager;
import com.dream.api.infc.SideKeyManager;
import com.dream.api.infc.TFCardManager;
import com.dream.api.utils.ProxyFactory;

/**
 * NB平台 接口实现
 */
public class CommonManagerImpl_NB extends CommonManagerImpl_Default {

    /**
     * The outer null check skips the lock once the manager is cached. The inner check stops a
     * thread that waited on the lock from building a second instance after another thread has
     * already built one.
     */
    @Override
    public SideKeyManager getSideKeyManager() {
        if (mSideKeyManager == null) {
            synchronized (SideKeyManager.class) {
                if (mSideKeyManager == null) {
                    mSideKeyManager = (SideKeyManager) ProxyFactory.newInstance().getProxyManager(new SideKeyManagerImpl_NB(),
                            SideKeyManager.class);
                }
            }
        }
        return mSideKeyManager;
    }

    /**
     * Builds DeviceManagerImpl_NB, whose getDeviceType asks the dsp_service for its type instead
     * of returning the default -1.
     */
    @Override
    public DeviceManager getDeviceManager() {
        if (mDeviceManager == null) {
            synchronized (DeviceManager.class) {
                if (mDeviceManager == null) {
                    mDeviceManager = (DeviceManager) ProxyFactory.newInstance().getProxyManager(new DeviceManagerImpl_NB(),
                            DeviceManager.class);
                }
            }
        }
        return mDeviceManager;
    }

    /**
     * Builds LedVibrationManagerImpl_NB, which sends LED and vibration commands to the DSP common
     * manager and logs the reply broadcast.
     */
    @Override
    public LedVibrationManager getLedVibrationManager() {
        if (mLedVibrationManager == null) {
            synchronized (LedVibrationManager.class) {
                if (mLedVibrationManager == null) {
                    mLedVibrationManager = (LedVibrationManager) ProxyFactory.newInstance()
                            .getProxyManager(new LedVibrationManagerImpl_NB(), LedVibrationManager.class);
                }
            }
        }
        return mLedVibrationManager;
    }

    /**
     * Same lazy, create-once pattern for the NB accessory implementation, locking on
     * AccessoryManager.class.
     */
    @Override
    public AccessoryManager getAccessoryManager() {
        if (mAccessoryManager == null) {
            synchronized (AccessoryManager.class) {
                if (mAccessoryManager == null) {
                    mAccessoryManager = (AccessoryManager) ProxyFactory.newInstance().getProxyManager(new AccessoryManagerImpl_NB(),
                            AccessoryManager.class);
                }
            }
        }
        return mAccessoryManager;
    }

    /**
     * Same create-once pattern for the NB settings implementation.
     */
    @Override
    public SettingManager getSettingManager() {
        if (mSettingManager == null) {
            synchronized (SettingManager.class) {
                if (mSettingManager == null) {
                    mSettingManager = (SettingManager) ProxyFactory.newInstance().getProxyManager(new SettingManagerImpl_NB(),
                            SettingManager.class);
                }
            }
        }
        return mSettingManager;
    }

    /**
     * Same create-once pattern for the NB TF card implementation.
     */
    @Override
    public TFCardManager getTFCardManager() {
        if (mTFCardManager == null) {
            synchronized (TFCardManager.class) {
                if (mTFCardManager == null) {
                    mTFCardManager = (TFCardManager) ProxyFactory.newInstance().getProxyManager(new TFCardManagerImpl_NB(),
                            TFCardManager.class);
                }
            }
        }
        return mTFCardManager;
    }

    /**
     * The fully qualified name keeps this interface apart from java.lang.SecurityManager, which
     * every Java file sees without an import.
     */
    @Override
    public com.dream.api.infc.SecurityManager getSecurityManager() {
        if (mSecurityManager == null) {
            synchronized (com.dream.api.infc.SecurityManager.class) {
                if (mSecurityManager == null) {
                    mSecurityManager = (com.dream.api.infc.SecurityManager) ProxyFactory.newInstance().getProxyManager(new SecurityManagerImpl_NB(),
                            com.dream.api.infc.SecurityManager.class);
                }
            }
        }
        return mSecurityManager;
    }

    /**
     * Same create-once pattern for the NB radio implementation.
     */
    @Override
    public RadioManager getRadioManager() {
        if (mRadioManager == null) {
            synchronized (RadioManager.class) {
                if (mRadioManager == null) {
                    mRadioManager = (RadioManager) ProxyFactory.newInstance().getProxyManager(new RadioManagerImpl_NB(),
                            RadioManager.class);
                }
            }
        }
        return mRadioManager;
    }

    /**
     * Builds the NB MDM implementation once and returns the cached proxy on every later call.
     */
    @Override
    public MdmManger getMdmManger() {
        if (mMdmManger == null) {
            synchronized (RadioManager.class) {
                if (mMdmManger == null) {
                    mMdmManger = (MdmManger) ProxyFactory.newInstance().getProxyManager(new MdmMangerImpl_NB(),
                            MdmManger.class);
                }
            }
        }
        return mMdmManger;
    }
}

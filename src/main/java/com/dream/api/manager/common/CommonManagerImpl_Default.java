/*
 * Supplies the default CommonManager set. Only the device and battery managers are created once as
 * proxies, using double-checked locking, and cached in public fields. Every other getter returns a
 * new object on each call. The side-key, mandown and lone-worker getters return anonymous
 * subclasses with empty action and broadcast hooks, so those managers register no intent actions
 * and ignore any broadcast. Subclasses such as CommonManagerImpl_Business reuse the public fields
 * as their own caches.
 */
package com.dream.api.manager.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dream.api.infc.AccessoryManager;
import com.dream.api.infc.BatteryManager;
import com.dream.api.infc.CommonManager;
import com.dream.api.infc.DeviceManager;
import com.dream.api.infc.LedVibrationManager;
import com.dream.api.infc.LoneWorkerManager;
import com.dream.api.infc.MandownManager;
import com.dream.api.infc.MdmManger;
import com.dream.api.infc.RadioManager;
import com.dream.api.infc.SettingManager;
import com.dream.api.infc.SideKeyManager;
import com.dream.api.infc.TFCardManager;
import com.dream.api.infc.WidgetKeyManager;
import com.dream.api.utils.ProxyFactory;

public class CommonManagerImpl_Default implements CommonManager {
    /**
     * Cache slots; this class fills only mDeviceManager and mBatteryManager, and
     * CommonManagerImpl_Business fills mSideKeyManager, mandownManager, mLoneWorkerManager and
     * mMdmManger.
     */
    public AccessoryManager mAccessoryManager;
    public BatteryManager mBatteryManager;
    public MandownManager mandownManager;
    public LoneWorkerManager mLoneWorkerManager;
    public DeviceManager mDeviceManager;
    public TFCardManager mTFCardManager;
    public SideKeyManager mSideKeyManager;
    public SettingManager mSettingManager;
    public LedVibrationManager mLedVibrationManager;
    public com.dream.api.infc.SecurityManager mSecurityManager;
    public RadioManager mRadioManager;
    public MdmManger mMdmManger;
    @Override
    public SideKeyManager getSideKeyManager() {
        // A new instance on each call, so state set through one returned object is not visible
        // through another.
        return new SideKeyManagerImpl_Default() {
            @Override
            public void addAction(IntentFilter filter) {

            }

            @Override
            public void dealReceiveData(Intent intent) {

            }
        };
    }

    @Override
    public MandownManager getMandownManager() {
        return new MandownManagerImpl_Default() {
            @Override
            public void addAction(IntentFilter filter) {

            }

            @Override
            public void onAnalysisBroadcast(Context context, Intent intent) {

            }
        };
    }

    @Override
    public LoneWorkerManager getLoneWorkerManager() {
        return new LoneWorkerManagerImpl_Default() {
            @Override
            public void addAction(IntentFilter filter) {

            }

            @Override
            public void onAnalysisBroadcast(Context context, Intent intent) {

            }
        };
    }

    @Override
    public DeviceManager getDeviceManager() {
        if (mDeviceManager == null) {
            synchronized (DeviceManager.class) {
                if (mDeviceManager == null) {
                    // The second null check inside the lock keeps two first callers racing here
                    // from both creating a proxy.
                    mDeviceManager = ProxyFactory.newInstance().getProxyManager(new DeviceManagerImpl_Default(), DeviceManager.class);
                }
            }
        }
        return mDeviceManager;
    }

    @Override
    public LedVibrationManager getLedVibrationManager() {
        // Not cached: each call builds a separate instance.
        return new LedVibrationManagerImpl_Default();
    }

    @Override
    public AccessoryManager getAccessoryManager() {
        // Returns the no-op accessory manager, so accessory callbacks never arrive through this
        // set.
        return new AccessoryManagerImpl_Default();
    }

    @Override
    public BatteryManager getBatteryManager() {
        if (mBatteryManager == null) {
            synchronized (BatteryManager.class) {
                if (mBatteryManager == null) {
                    // Caching matters here because BatteryManagerImpl keeps its pending listener
                    // and receiver in the instance.
                    mBatteryManager = ProxyFactory.newInstance().getProxyManager(new BatteryManagerImpl(), BatteryManager.class);
                }
            }
        }
        return mBatteryManager;
    }

    @Override
    public SettingManager getSettingManager() {
        return new SettingManagerImpl_Default();
    }

    @Override
    public TFCardManager getTFCardManager() {
        return new TFCardManagerImpl_Default();
    }

    @Override
    public com.dream.api.infc.SecurityManager getSecurityManager() {
        return new SecurityManagerImpl_Default();
    }

    @Override
    public RadioManager getRadioManager() {
        return new RadioManagerImpl_Default();
    }

    @Override
    public MdmManger getMdmManger() {
        return new MdmMangerImpl_Default();
    }

    @Override
    public WidgetKeyManager getWidgetKeyManager() {
        return new WidgetKeyManagerImpl_Default();
    }

}

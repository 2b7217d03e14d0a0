/*
 * Static entry point of the SDK. init stores the application context, then builds the common
 * manager and asks it for the side-key and widget-key managers. Each getter creates one proxied
 * manager the first time and caches it in a volatile field, building it through ProxyFactory from
 * either a ClassUtil class name or a new implementation object. getApplicationContext throws
 * SDKException until init has run, and implementations such as ConfigManagerImpl rely on that
 * order. The Data, Ens and Tftsb getters throw SDKException for unsupported models before creating
 * anything.
 */
package com.dream.api.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dream.api.bean.SDKLogConfig;
import com.dream.api.infc.CallManager;
import com.dream.api.infc.CommonManager;
import com.dream.api.infc.ConfigManager;
import com.dream.api.infc.DataManager;
import com.dream.api.manager.data.DataManagerImpl;
import com.dream.api.manager.ens.EnsManager;
import com.dream.api.manager.ens.EnsManagerImpl;
import com.dream.api.manager.tftsb.TftsbManager;
import com.dream.api.manager.tftsb.TftsbManagerImpl;
import com.dream.api.utils.ClassUtil;
import com.dream.api.utils.LogUtil;
import com.dream.api.utils.PropUtil;
import com.dream.api.utils.ProxyFactory;
import com.dream.api.utils.SDKException;

public class SDKManager {
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    /**
     * The getters use double-checked locking, which needs volatile so that other threads see a
     * fully built proxy.
     */
    private static volatile CallManager mCallManager = null;
    private static volatile ConfigManager mConfigManager = null;
    private static volatile CommonManager mCommonManager = null;
    private static volatile DataManager mDataManager = null;
    private static volatile EnsManager mEnsManager = null;
    private static volatile TftsbManager mTftsbManager = null;

    public static Context getApplicationContext() {
        if (mContext == null) {
            throw new SDKException("you must init SDK first");
        }
        return mContext;
    }

    public static void init(Context context) {
        // The context is stored before getCommonManager runs, so any implementation that reads
        // getApplicationContext while it is being created finds it set.
        mContext = context.getApplicationContext();
        getCommonManager().getSideKeyManager();
        getCommonManager().getWidgetKeyManager();
        LogUtil.d("sdk init ...v4.41");
    }

    public static void logConfig(SDKLogConfig sdkLogConfig){
        LogUtil.save(sdkLogConfig);
    }


    /**
     * 电话，group and Contact 管理类
     * @return CallManager
     */
    public static CallManager getCallManager() {
        if (mCallManager == null) {
            // Locks on the interface's class object, and the second null check stops two threads
            // that both saw null from each creating a proxy.
            synchronized (CallManager.class) {
                if (mCallManager == null) {
                    mCallManager = (CallManager) ProxyFactory.newInstance().getProxyManager(ClassUtil.getCallManagerImplName(), CallManager.class);
                }
            }
        }
        return mCallManager;
    }

    /**
     * 系统管理类
     * @return ConfigManager
     */
    public static ConfigManager getConfigManager(){
        if (mConfigManager == null) {
            synchronized (ConfigManager.class) {
                if (mConfigManager == null) {
                    // Constructing ConfigManagerImpl here reads the context, so calling this
                    // before init throws SDKException.
                    mConfigManager = (ConfigManager) ProxyFactory.newInstance().getProxyManager(new ConfigManagerImpl(), ConfigManager.class);
                }
            }
        }
        return mConfigManager;
    }

    public static CommonManager getCommonManager() {
        if (mCommonManager == null) {
            synchronized (CommonManager.class) {
                if (mCommonManager == null) {
                    mCommonManager = (CommonManager) ProxyFactory.newInstance().getProxyManager(ClassUtil.getCommonManagerImplName(), CommonManager.class);
                }
            }
        }
        return mCommonManager;
    }


    public static DataManager getDataManager() {
        // The model check runs on every call, before the cached instance is returned, so an
        // unsupported device never gets the manager.
        if (!ClassUtil.isNB()) {
            throw new SDKException(String.format(
                    "%s method is not support current mode %s", "getDataManager", PropUtil.getDeviceMode()));
        }
        if (mDataManager == null) {
            synchronized (DataManager.class) {
                if (mDataManager == null) {
                    mDataManager = (DataManager) ProxyFactory.newInstance().getProxyManager(new DataManagerImpl(), DataManager.class);
                }
            }
        }
        return mDataManager;
    }

    public static EnsManager getEnsManager() {
        // Only the models named here pass; on any other model the exception message includes
        // PropUtil.getDeviceMode.
        if(!PropUtil.isSupport("PDC680", "PDC760", "PDM680")){
            throw new SDKException(String.format(
                    "%s method is not support current mode %s", "getEnsManager", PropUtil.getDeviceMode()));
        }
        if (mEnsManager == null) {
            synchronized (EnsManager.class) {
                if (mEnsManager == null) {
                    mEnsManager = (EnsManager) ProxyFactory.newInstance().getProxyManager(new EnsManagerImpl(), EnsManager.class);
                }
            }
        }
        return mEnsManager;
    }

    public static TftsbManager getTftsbManager() {
        if(!PropUtil.isSupport("PTC680", "PTC760")){
            throw new SDKException(String.format(
                    "%s method is not support current mode %s", "getTftsbManager", PropUtil.getDeviceMode()));
        }
        if (mTftsbManager == null) {
            synchronized (TftsbManager.class) {
                if (mTftsbManager == null) {
                    mTftsbManager = (TftsbManager) ProxyFactory.newInstance().getProxyManager(new TftsbManagerImpl(), TftsbManager.class);
                }
            }
        }
        return mTftsbManager;
    }

}

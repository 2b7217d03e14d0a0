/*
 * Hands out the SMS and short-data managers as proxies from ProxyFactory, built from the
 * implementation class name that ClassUtil gives for the current NB mode. Each getter caches its
 * proxy in a static field, together with the NB mode it was built for. Every instance of this
 * class therefore shares the same cached proxies, and a proxy is replaced once the mode changes.
 */
package com.dream.api.manager.data;

import com.dream.api.infc.DataManager;
import com.dream.api.utils.ClassUtil;
import com.dream.api.utils.ProxyFactory;

public class DataManagerImpl implements DataManager {
    private volatile static SmsManager mSmsManager;
    private volatile static ShortDataManager mShortDataManager;
    private volatile static String mSmsNbMode;
    private volatile static String mShortDataNbMode;

    @Override
    public SmsManager getSmsManager() {
        Class<SmsManager> aClass = SmsManager.class;

        String nbMode = ClassUtil.getNbMode();
        // The proxy is built once under the class lock. The volatile fields let other threads see
        // the finished proxy. A changed NB mode rebuilds the proxy.
        if (mSmsManager == null || !nbMode.equals(mSmsNbMode)) {
            synchronized (aClass) {
                if (mSmsManager == null || !nbMode.equals(mSmsNbMode)) {
                    mSmsManager = ProxyFactory.newInstance().getProxyManager(ClassUtil.getSmsManagerImplName(), SmsManager.class);
                    mSmsNbMode = nbMode;
                }
            }
        }
        return mSmsManager;
    }

    @Override
    public ShortDataManager getShortDataManager() {
        Class<ShortDataManager> aClass = ShortDataManager.class;

        String nbMode = ClassUtil.getNbMode();
        // Uses the same caching as getSmsManager but locks on ShortDataManager.class, so the two
        // getters do not share a lock.
        if (mShortDataManager == null || !nbMode.equals(mShortDataNbMode)) {
            synchronized (aClass) {
                if (mShortDataManager == null || !nbMode.equals(mShortDataNbMode)) {
                    mShortDataManager = ProxyFactory.newInstance().getProxyManager(ClassUtil.getShortDataManagerImplName(), ShortDataManager.class);
                    mShortDataNbMode = nbMode;
                }
            }
        }
        return mShortDataManager;
    }
}

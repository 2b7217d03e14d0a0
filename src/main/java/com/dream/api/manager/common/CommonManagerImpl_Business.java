/*
 * Swaps in Business implementations for the side-key, mandown, lone-worker and MDM managers and
 * inherits every other getter from CommonManagerImpl_Default. Each overridden getter creates its
 * proxy once with double-checked locking and stores it in the matching inherited public field, so
 * later calls return the same object.
 */
package com.dream.api.manager.common;

import com.dream.api.infc.LoneWorkerManager;
import com.dream.api.infc.MandownManager;
import com.dream.api.infc.MdmManger;
import com.dream.api.infc.RadioManager;
import com.dream.api.infc.SideKeyManager;
import com.dream.api.utils.ProxyFactory;

public class CommonManagerImpl_Business extends CommonManagerImpl_Default {
    @Override
    public SideKeyManager getSideKeyManager() {
        if (mSideKeyManager == null) {
            // The lock is the interface's Class object, which is shared with any other code that
            // synchronizes on it.
            synchronized (SideKeyManager.class) {
                if (mSideKeyManager == null) {
                    // The Business implementation is wrapped by ProxyFactory and exposed only as
                    // SideKeyManager.
                    mSideKeyManager = ProxyFactory.newInstance().getProxyManager(
                            new SideKeyManagerImpl_Business(), SideKeyManager.class);
                }
            }
        }
        return mSideKeyManager;
    }

    @Override
    public MandownManager getMandownManager() {
        if (mandownManager == null) {
            synchronized (MandownManager.class) {
                if (mandownManager == null) {
                    mandownManager = ProxyFactory.newInstance()
                            .getProxyManager(new MandownManagerImpl_Business(), MandownManager.class);
                }
            }
        }
        return mandownManager;
    }

    @Override
    public LoneWorkerManager getLoneWorkerManager() {
        if (mLoneWorkerManager == null) {
            synchronized (LoneWorkerManager.class) {
                if (mLoneWorkerManager == null) {
                    mLoneWorkerManager = ProxyFactory.newInstance()
                            .getProxyManager(new LoneWorkerManagerImpl_Business(), LoneWorkerManager.class);
                }
            }
        }
        return mLoneWorkerManager;
    }

    @Override
    public MdmManger getMdmManger() {
        if (mMdmManger == null) {
            // This getter locks on RadioManager.class rather than MdmManger.class, so it shares
            // that monitor with any code locking RadioManager.class.
            synchronized (RadioManager.class) {
                if (mMdmManger == null) {
                    mMdmManger = ProxyFactory.newInstance()
                            .getProxyManager(new MdmMangerImpl_Business(), MdmManger.class);
                }
            }
        }
        return mMdmManger;
    }
}

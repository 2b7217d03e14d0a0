/*
 * After the base class's security setup in `initManager`, passes each key request's type straight
 * to the DSP security manager.
 */
package com.dream.api.manager.common;

import com.dream.api.base.BaseManagerImpl;

public class SecurityManagerImpl_NB extends BaseManagerImpl implements com.dream.api.infc.SecurityManager{

    @Override
    public void initManager() {
        initSecurityManager();
    }

    @Override
    public byte[] getDecryptedKeyByType(int type) {
        return mDspSecurityManager.getSecurityKey(type);
    }
}

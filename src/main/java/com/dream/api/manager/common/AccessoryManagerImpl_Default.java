/*
 * Provides a no-op AccessoryManager: every method has an empty body, so listeners are not kept, no
 * data is sent, no accessory type is queried and no callback ever fires.
 */
package com.dream.api.manager.common;

import android.os.Looper;

import com.dream.api.infc.AccessoryListener;
import com.dream.api.infc.AccessoryManager;

public class AccessoryManagerImpl_Default implements AccessoryManager{
    @Override
    public void addAccessoryListener(AccessoryListener callback) {

    }

    @Override
    public void addAccessoryListener(AccessoryListener callback, Looper looper) {

    }

    @Override
    public void removeAccessoryListener(AccessoryListener callback) {

    }

    @Override
    public void accTransparentDataWithAP(int AccType, int DataLen, byte[] Data) {

    }

    @Override
    public void getCurrentAccType() {

    }
}

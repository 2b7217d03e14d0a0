/*
 * Adds listeners, with or without a Looper, and sends data to or queries the accessory.
 */
package com.dream.api.infc;

import android.os.Looper;

public interface AccessoryManager {
    void addAccessoryListener(AccessoryListener callback);

    void addAccessoryListener(AccessoryListener callback, Looper looper);

    void removeAccessoryListener(AccessoryListener callback);

    void accTransparentDataWithAP(int accType, int dataLen, byte[] data);

    void getCurrentAccType();
}

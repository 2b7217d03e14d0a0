/*
 * Holds one process-wide OpenMobileAPIListener in a lazily created singleton, so code that sets
 * the listener and code that reads it share the same instance.
 */
package com.ralnelin.simkey.oma.cache;

import com.ralnelin.simkey.oma.listen.OpenMobileAPIListener;

public class OMASDKMemory {
    private static volatile OMASDKMemory sInstance;

    private OpenMobileAPIListener listener;

    private OMASDKMemory() {
    }

    /**
     * Double-checked locking: the volatile field lets the first check skip the lock once the
     * instance exists, and the second check inside the lock stops two threads from both
     * constructing it.
     */
    public static OMASDKMemory getInstance() {
        if (sInstance == null) {
            synchronized (OMASDKMemory.class) {
                if (sInstance == null) {
                    sInstance = new OMASDKMemory();
                }
            }
        }
        return sInstance;
    }

    public OpenMobileAPIListener getListener() {
        return listener;
    }

    public void setListener(OpenMobileAPIListener listener) {
        this.listener = listener;
    }
}

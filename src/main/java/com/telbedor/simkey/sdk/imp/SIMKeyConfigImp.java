/*
 * Holds one testId in a lazily created, process-wide instance, using double-checked locking on a
 * volatile field.
 */
package com.telbedor.simkey.sdk.imp;

import com.telbedor.simkey.sdk.api.SIMKeyConfig;

public final class SIMKeyConfigImp extends SIMKeyConfig {

    private static volatile SIMKeyConfigImp sInstance;
    private String testId;

    private SIMKeyConfigImp(String testId) {
        this.testId = testId;
    }


    /**
     * Only the first call's testId is kept; later calls return that instance unchanged.
     */
    public static SIMKeyConfigImp getInstance(String testId) {
        if (sInstance == null) {
            synchronized (SIMKeyConfigImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMKeyConfigImp(testId);
                }
            }
        }
        return sInstance;
    }

}

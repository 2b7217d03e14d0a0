/*
 * Holds one lazily created instance that stores a testId string.
 */
package com.telbedor.simkey.sdk.imp.function;

import com.telbedor.simkey.sdk.api.function.SIMCommand;

public final class SIMCommandImp extends SIMCommand {

    private static volatile SIMCommandImp sInstance;
    private String testId;

    private SIMCommandImp(String testId) {
        this.testId = testId;
    }

    /**
     * Only the first call's testId is kept; later calls ignore their argument.
     */
    public static SIMCommandImp getInstance(String testId) {
        if (sInstance == null) {
            synchronized (SIMCommandImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMCommandImp(testId);
                }
            }
        }
        return sInstance;
    }
}

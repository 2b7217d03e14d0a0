/*
 * Mutable holder for the number of PIN tries left after an unlock request.
 */
package com.telbedor.simkey.sdk.data.bean;

/**
 * Answer to a PIN unlock: the tries left.
 */
public class UnlockQMWithUserPIN {
    private int retryCount;

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}

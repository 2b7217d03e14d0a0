/*
 * Immutable result of a PIN unlock carrying the tries left, fixed when the object is built.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

/**
 * Result of a PIN unlock: the tries left.
 */
public class UnlockQMWithUserPINBean {
    private int retryCount;

    public UnlockQMWithUserPINBean(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }
}

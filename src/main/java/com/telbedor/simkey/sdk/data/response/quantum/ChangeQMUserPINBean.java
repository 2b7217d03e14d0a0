/*
 * Immutable result of a PIN change carrying the tries left, fixed when the object is built.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

/**
 * Result of a PIN change: the tries left.
 */
public class ChangeQMUserPINBean {
    private int retryCount;

    public ChangeQMUserPINBean(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }
}

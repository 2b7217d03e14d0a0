/*
 * Mutable holder for the number of PIN tries left after a change request.
 */
package com.telbedor.simkey.sdk.data.bean;

/**
 * Answer to a PIN change: the tries left.
 */
public class ChangeQMUserPIN {
    private int retryCount;

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}

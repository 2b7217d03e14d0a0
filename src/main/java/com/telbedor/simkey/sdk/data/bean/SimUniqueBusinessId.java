/*
 * Wraps a single string id in a mutable holder whose toString shows the value in quotes.
 */
package com.telbedor.simkey.sdk.data.bean;

public class SimUniqueBusinessId {
    private String simUniqueId;

    /**
     * Leaves simUniqueId null until the setter runs.
     */
    public SimUniqueBusinessId() {}

    public SimUniqueBusinessId(String simUniqueId) {
        this.simUniqueId = simUniqueId;
    }

    public String getSimUniqueId() {
        return simUniqueId;
    }

    public void setSimUniqueId(String simUniqueId) {
        this.simUniqueId = simUniqueId;
    }

    @Override
    public String toString() {
        return "SimUniqueBusinessId{" +
                "simUniqueId='" + simUniqueId + '\'' +
                '}';
    }
}

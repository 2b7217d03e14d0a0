/*
 * Immutable holder of a hex ECC signature string, set only in the constructor.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

/**
 * An ECC signature, as hex.
 */
public class EccSignBean {
    private String result;

    public EccSignBean(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}

/*
 * Mutable holder of one session key in hex text form.
 */
package com.telbedor.simkey.sdk.data.bean;

/**
 * A session key exported from the card, as hex.
 */
public class SessionKeyByte {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

/*
 * Holds card bytes by reference, without copying them; the no-argument constructor leaves the key
 * null.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

/**
 * Bytes answered by the card: a key, a hash or a signature.
 */
public class QMKeyByteBean {
    private byte[] key;

    public QMKeyByteBean() {
    }

    public QMKeyByteBean(byte[] qmKey) {
        this.key = qmKey;
    }

    public byte[] getKey() {
        return key;
    }
}

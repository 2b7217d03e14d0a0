/*
 * Holds a plain byte array together with a separate length value.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

public class QMDecryptBean {
    private byte[] plain;
    private int plainLen;

    /**
     * Stores the array reference as given, without copying it. plainLen is not checked against
     * plain.length.
     */
    public QMDecryptBean(byte[] plain, int plainLen) {
        this.plain = plain;
        this.plainLen = plainLen;
    }

    public byte[] getPlain() {
        return plain;
    }

    public int getPlainLen() {
        return plainLen;
    }

    public void setPlain(byte[] plain) {
        this.plain = plain;
    }

    public void setPlainLen(int plainLen) {
        this.plainLen = plainLen;
    }
}

/*
 * Holds a cipher byte array and its length, in the same shape as QMEncryptBean.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

public class QMEncryptWithSimKeyBean {

    private byte[] cipher;
    private int cipherLen;

    /**
     * Assigns the array reference as passed, so the caller and this object share one array; the
     * length is stored unchecked.
     */
    public QMEncryptWithSimKeyBean(byte[] cipher, int cipherLen) {
        this.cipher = cipher;
        this.cipherLen = cipherLen;
    }

    public byte[] getCipher() {
        return cipher;
    }

    public int getCipherLen() {
        return cipherLen;
    }

    public void setCipher(byte[] cipher) {
        this.cipher = cipher;
    }

    public void setCipherLen(int cipherLen) {
        this.cipherLen = cipherLen;
    }
}

/*
 * Holds cipher bytes and a cipher length, which the only constructor sets together.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

public class QMEncryptBean {

    private byte[] cipher;
    private int cipherLen;

    /**
     * Stores the array reference directly and does not compare cipherLen with cipher.length.
     */
    public QMEncryptBean(byte[] cipher, int cipherLen) {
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

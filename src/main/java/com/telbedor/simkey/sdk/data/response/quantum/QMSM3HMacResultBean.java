/*
 * Holds a byte array result and its length, both set by the only constructor.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

/**
 * <p>
 *    SM3HMAC计算结果
 * </p>
 */
public class QMSM3HMacResultBean {

    private byte[] cipher;
    private int cipherLen;

    /**
     * Keeps the given array reference and stores cipherLen as passed, without relating it to the
     * array's length.
     */
    public QMSM3HMacResultBean(byte[] cipher, int cipherLen) {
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

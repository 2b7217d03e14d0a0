/*
 * Public-field holder for an ECC-enveloped key: algorithm and bit-length numbers, plus byte
 * buffers for the encrypted private key, public point and cipher parts.
 */
package com.ralnelin.simkey.define;

public class EccEnvelopedKeyBlob {
    public long Version;
    public long ulSymmAlgID;
    public long ulBits;
    public byte[] cbEncryptedPriKey;
    public long pubBitLen;
    public byte[] pubXCoordinate;
    public byte[] pubYCoordinate;
    public byte[] CipherXCoordinate;
    public byte[] CipherYCoordinate;
    public byte[] CipherHASH;
    public long CipherLen;
    public byte[] Cipher;

    /**
     * The fixed buffers get 64 bytes each and the hash 32; Cipher is not allocated here and stays
     * null until assigned.
     */
    public EccEnvelopedKeyBlob() {
        cbEncryptedPriKey = new byte[64];
        pubXCoordinate = new byte[64];
        pubYCoordinate = new byte[64];
        CipherXCoordinate = new byte[64];
        CipherYCoordinate = new byte[64];
        CipherHASH = new byte[32];
    }
}

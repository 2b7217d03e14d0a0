/*
 * Holds what encryptMsg returns: the key version used for encryption, the key id the engine
 * reported, and the ciphertext as UTF-8 bytes.
 */
package app.kms;

public class EncryptedMessage {
    public int version;
    public int keyId;
    public byte[] msg;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }
}

/*
 * Holds a key tag, serial number and length, and converts them into the imported QcKeyID type. The
 * constructor and setters fill the fields, and getRequiredParam reads them out.
 */
package com.telbedor.simkey.sdk.data.model;

import com.ralnelin.simkey.define.QcKeyID;

public class QcKeyIDModel {

    public String KeyTag;
    public int KeySN;
    public int KeyLen;

    public QcKeyIDModel(String keyTag, int keySN, int keyLen) {
        KeyTag = keyTag;
        KeySN = keySN;
        KeyLen = keyLen;
    }

    public int getKeyLen() {
        return KeyLen;
    }

    public int getKeySN() {
        return KeySN;
    }

    public String getKeyTag() {
        return KeyTag;
    }

    /**
     * Returns a new QcKeyID on every call, copying KeyLen, KeySN and KeyTag into its fields.
     * Setting this model afterwards does not change an object already returned.
     */
    public QcKeyID getRequiredParam() {
        QcKeyID param = new QcKeyID();
        param.KeyLen = KeyLen;
        param.KeySN = KeySN;
        param.KeyTag = KeyTag;
        return param;
    }

    public void setKeyLen(int keyLen) {
        KeyLen = keyLen;
    }

    public void setKeySN(int keySN) {
        KeySN = keySN;
    }

    public void setKeyTag(String keyTag) {
        KeyTag = keyTag;
    }

    @Override
    public String toString() {
        return "QcKeyIDModel{" +
                "KeyTag='" + KeyTag + '\'' +
                ", KeySN=" + KeySN +
                ", KeyLen=" + KeyLen +
                '}';
    }
}

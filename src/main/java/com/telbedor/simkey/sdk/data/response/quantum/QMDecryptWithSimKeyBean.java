/*
 * Holds plain bytes, their length and an SPMID string, all set together by the only constructor.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

public class QMDecryptWithSimKeyBean {
    private byte[] plain;
    private int plainLen;
    private String SPMID;

    /**
     * Keeps the caller's array itself, not a copy, so later writes to that array show through
     * getPlain. No value is checked, and SPMID may be null.
     */
    public QMDecryptWithSimKeyBean(byte[] plain, int plainLen, String SPMID) {
        this.plain = plain;
        this.plainLen = plainLen;
        this.SPMID = SPMID;
    }

    public byte[] getPlain() {
        return plain;
    }

    public int getPlainLen() {
        return plainLen;
    }

    public String getSPMID() {
        return SPMID;
    }

    public void setPlain(byte[] plain) {
        this.plain = plain;
    }

    public void setPlainLen(int plainLen) {
        this.plainLen = plainLen;
    }

    public void setSPMID(String SPMID) {
        this.SPMID = SPMID;
    }
}

/*
 * Holds a name and a boxed Long token for one login as a mutable pair.
 */
package com.telbedor.simkey.sdk.data.bean;

public class QMSLogin {
    private String qmsName;
    private Long qmsToken;

    public QMSLogin(String qmsName, Long qmsToken) {
        this.qmsName = qmsName;
        this.qmsToken = qmsToken;
    }

    public QMSLogin() {
        // Sets the token to -1L instead of leaving it null, so getQmsToken returns a non-null
        // value even before setQmsToken runs.
        this.qmsToken = -1L;
    }

    public String getQmsName() {
        return qmsName;
    }

    public Long getQmsToken() {
        return qmsToken;
    }

    public void setQmsName(String qmsName) {
        this.qmsName = qmsName;
    }

    public void setQmsToken(Long qmsToken) {
        this.qmsToken = qmsToken;
    }
}

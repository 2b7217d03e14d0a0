/*
 * Holds one session key handle as a boxed Long, which stays null after the no-argument
 * constructor.
 */
package com.telbedor.simkey.sdk.data.response.quantum;

public class QMKeyBean {

    private Long sessionKeyHandle;

    public QMKeyBean() {
    }

    public Long getSessionKeyHandle() {
        return sessionKeyHandle;
    }

    public void setSessionKeyHandle(Long sessionKeyHandle) {
        this.sessionKeyHandle = sessionKeyHandle;
    }

    public QMKeyBean(Long sessionKeyHandle) {
        this.sessionKeyHandle = sessionKeyHandle;
    }
}

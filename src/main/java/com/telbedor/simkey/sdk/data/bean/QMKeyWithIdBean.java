/*
 * Pairs a session key handle with a QcKeyID value; neither field is checked when set.
 */
package com.telbedor.simkey.sdk.data.bean;

import com.ralnelin.simkey.define.QcKeyID;

public class QMKeyWithIdBean {
    private QcKeyID keyId;
    private Long sessionKeyHandle;

    public QMKeyWithIdBean() {}

    /**
     * Sets only the handle, leaving keyId null until setKeyId is called.
     */
    public QMKeyWithIdBean(Long sessionKeyHandle) {
        this.sessionKeyHandle = sessionKeyHandle;
    }

    public QcKeyID getKeyId() {
        return keyId;
    }

    public Long getSessionKeyHandle() {
        return sessionKeyHandle;
    }

    public void setKeyId(QcKeyID keyId) {
        this.keyId = keyId;
    }

    public void setSessionKeyHandle(Long sessionKeyHandle) {
        this.sessionKeyHandle = sessionKeyHandle;
    }
}

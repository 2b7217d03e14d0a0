/*
 * Pairs a session id string with a boxed Long key handle as a mutable value holder.
 */
package com.telbedor.simkey.sdk.data.bean;

public class SessionKey {
    private String sessionId;
    private Long sessionKeyHandle;

    /**
     * Leaves both fields null; a caller that unboxes getSessionKeyHandle to long before it is set
     * gets a NullPointerException.
     */
    public SessionKey() {}

    public SessionKey(String sessionId, Long sessionKeyHandle) {
        this.sessionId = sessionId;
        this.sessionKeyHandle = sessionKeyHandle;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Long getSessionKeyHandle() {
        return sessionKeyHandle;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionKeyHandle(Long sessionKeyHandle) {
        this.sessionKeyHandle = sessionKeyHandle;
    }

    @Override
    public String toString() {
        return "SessionKey{" +
                ", sessionId='" + sessionId + '\'' +
                ", sessionKeyHandle=" + sessionKeyHandle +
                '}';
    }
}

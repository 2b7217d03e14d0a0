/*
 * Read-only carrier of one session id; the class itself never assigns the field.
 */
package com.telbedor.simkey.pivot.data.net;

/**
 * The session id a server assigned to a phone number.
 */
public class VolteSessionId {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}

package com.syvivel.pnaslibraryapi.callback;

import com.syvivel.api.ZenlavioCallSession;

/**
 * Pairs a call id with its ZenlavioCallSession. Both are stored as passed, and the fields stay
 * public and mutable.
 */
public class CallStateChangedCallbackEvent {
    public int callId;
    public ZenlavioCallSession callSession;
    
    public CallStateChangedCallbackEvent(int callId, ZenlavioCallSession callSession) {
        this.callId = callId;
        this.callSession = callSession;
    }

    public int getCallId() {
        return callId;
    }

    public ZenlavioCallSession getCallSession() {
        return callSession;
    }
}

/*
 * Event pairing a call id with its ZenlavioCallSession, both held by reference in public fields;
 * it has the same shape as CallStateChangedCallbackEvent but is a separate type.
 */
package com.syvivel.pnaslibraryapi.callback;

import com.syvivel.api.ZenlavioCallSession;

/**
 * 组呼和私密呼叫的 呼叫状态更新
 */
public class FloorStateChangedCallbackEvent {

    public int callId;
    public ZenlavioCallSession callSession;
    public FloorStateChangedCallbackEvent(int callId, ZenlavioCallSession callSession) {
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

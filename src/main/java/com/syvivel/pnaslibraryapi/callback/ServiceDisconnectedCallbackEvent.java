/*
 * Immutable event with one final flag, set only in the constructor and read through isCrash.
 */
package com.syvivel.pnaslibraryapi.callback;

public class ServiceDisconnectedCallbackEvent {

    private final boolean isCrash;

    public ServiceDisconnectedCallbackEvent(boolean isCrash) {
        this.isCrash = isCrash;
    }

    /**
     * 异常断开
     */
    public boolean isCrash() {
        return isCrash;
    }
}

/*
 * Immutable event with one final boolean, set in the constructor and read through isConnect.
 */
package com.syvivel.pnaslibraryapi.callback;

public class UVCCameraConnectCallbackEvent {

    private final boolean isConnect;

    public UVCCameraConnectCallbackEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public boolean isConnect() {
        return isConnect;
    }
}

/*
 * Event carrying a silent-mode flag as an int rather than a boolean, stored unchecked.
 */
package com.syvivel.pnaslibraryapi.callback;

public class SilentModeChangedCallbackEvent {
    /**0：关闭静默模式；1：开启静默模式*/
    public int isSlient;

    public SilentModeChangedCallbackEvent(int isSlient) {
        this.isSlient = isSlient;
    }

    public int getIsSlient() {
        return isSlient;
    }
}

/*
 * Event carrying one key status code, stored unchecked, so values outside the documented 0 to 2
 * pass through.
 */
package com.syvivel.pnaslibraryapi.callback;

public class HardPttKeyStatusChangedCallbackEvent {
    /**
     * PTT 按键状态
     * 0 按下， 1 弹起， 2 长按
     */
    public int keyStatus;

    public HardPttKeyStatusChangedCallbackEvent(int keyStatus) {
        this.keyStatus = keyStatus;
    }

    public int getKeyStatus() {
        return keyStatus;
    }
}

/*
 * Event carrying one integer status code, stored unchecked in a public field and read back through
 * getStunStatus.
 */
package com.syvivel.pnaslibraryapi.callback;

public class StunStatusChangedCallbackEvent {

    public int stunStatus;

    public StunStatusChangedCallbackEvent(int stunStatus) {
        this.stunStatus = stunStatus;
    }

    /**
     * 1 表示stun连接测试已完成
     */
    public int getStunStatus() {
        return stunStatus;
    }
}

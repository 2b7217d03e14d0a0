/*
 * Event pairing a status code with a gdnOrUdn string; both are stored as passed in public fields
 * and read back through plain getters.
 */
package com.syvivel.pnaslibraryapi.callback;

public class ContactChangedCallbackEvent {
    /**
     * 1为添加联系人到缓存，2为删除联系人
     */
    public int status;
    public String gdnOrUdn;

    public ContactChangedCallbackEvent(int status, String gdnOrUdn) {
        this.status = status;
        this.gdnOrUdn = gdnOrUdn;
    }

    public int getStatus() {
        return status;
    }

    public String getGdnOrUdn() {
        return gdnOrUdn;
    }
}

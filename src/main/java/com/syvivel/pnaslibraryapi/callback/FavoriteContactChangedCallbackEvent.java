/*
 * Event pairing a status code with a udn string; the status is not checked against the two
 * documented values.
 */
package com.syvivel.pnaslibraryapi.callback;

public class FavoriteContactChangedCallbackEvent {
    /**
     * 1为添加联系人到缓存，2为删除联系人
     */
    public int status;
    public String udn;

    public FavoriteContactChangedCallbackEvent(int status, String udn) {
        this.status = status;
        this.udn = udn;
    }

    public int getStatus() {
        return status;
    }

    public String getUdn() {
        return udn;
    }
}

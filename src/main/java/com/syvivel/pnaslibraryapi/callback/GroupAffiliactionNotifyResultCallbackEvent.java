/*
 * Event pairing a group number with a boolean success flag, both public fields that are also read
 * through getGroupNumber and isSuccess.
 */
package com.syvivel.pnaslibraryapi.callback;

public class GroupAffiliactionNotifyResultCallbackEvent {

    public String groupNumber;
    public boolean success;

    public GroupAffiliactionNotifyResultCallbackEvent(String groupNumber, boolean success) {
        this.groupNumber = groupNumber;
        this.success = success;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public boolean isSuccess() {
        return success;
    }
}

/*
 * Event carrying an operation code, a result code and a group's name and number; all four are
 * stored unchecked in public fields that the getters also expose.
 */
package com.syvivel.pnaslibraryapi.callback;

public class DynGroupCreateOrUpdateCallbackEvent {
    public int operation;
    public int resultCode;
    public String groupName;
    public String groupNumber;

    public DynGroupCreateOrUpdateCallbackEvent(int operation, int resultCode, String groupName, String groupNumber) {
        this.operation = operation;
        this.resultCode = resultCode;
        this.groupName = groupName;
        this.groupNumber = groupNumber;
    }

    public int getOperation() {
        return operation;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNumber() {
        return groupNumber;
    }
}

/*
 * Carries a single integer result code, stored in a public field and returned by getResult.
 */
package com.syvivel.pnaslibraryapi.callback;

/**
 * 组更新后发送的通知消息
 */
public class GroupsChangedCallbackEvent {

    public int result;

    public GroupsChangedCallbackEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}

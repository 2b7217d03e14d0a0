/*
 * Event pairing an action code with a free-text detail string; both are private with getters only,
 * so they are fixed after construction.
 */
package com.syvivel.pnaslibraryapi.callback;

public class MeetingChangedCallbackEvent {

    /**行为*/
    private int action;
    /**成功、失败、参会人添加数量、结束原因等*/
    private String detail;

    public MeetingChangedCallbackEvent(int action, String detail) {
        this.action = action;
        this.detail = detail;
    }

    public int getAction() {
        return action;
    }

    public String getDetail() {
        return detail;
    }

}

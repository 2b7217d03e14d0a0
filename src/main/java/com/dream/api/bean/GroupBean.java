/*
 * A mutable pair of a flag and a call number, with getters and setters so a holder can change one
 * field without building a new object.
 */
package com.dream.api.bean;

/**
 * Whether a push-to-talk call may start or be taken, and the number of the radio call that is
 * already up.
 */
public class GroupBean {
    private boolean allowed;
    private String num;

    /**
     * Neither argument is checked, so num is stored exactly as given, null included.
     */
    public GroupBean(boolean allowed, String num) {
        this.allowed = allowed;
        this.num = num;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}

/*
 * Immutable record of the phone number logged in on the unified platform, set only by the
 * constructor.
 */
package com.telbedor.simkey.sdk.data.bean.unify;

/**
 * Login state on the unified platform: the phone number logged in.
 */
public class LanriTraLoginStatus {
    private String phoneNum;

    public LanriTraLoginStatus(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}

/*
 * Mutable pair of the phone number and user tag read from the card; both stay null until set.
 */
package com.telbedor.simkey.sdk.data.response.simkey;

/**
 * Phone number and user tag stored on the card.
 */
public class GetPhoneMessageBean {
    private String phoneNum;
    private String userTag;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }
}

/*
 * Carries the values of a login result: a ticket, URLs, tokens, a random value, a phone number and
 * lock and counter data. Every field is public and also has a getter and setter, so code can read
 * or write either way with the same effect. The class has only its implicit no-argument
 * constructor, so fields start as null, 0 or false until set. The class does not compute, validate
 * or relate any value to another.
 */
package com.telbedor.simkey.sdk.data.bean.unify;

public class LanriTraLogin {

    public String ticket;
    public String service;
    public String indexUrl;
    public String random;
    public String accessToken;
    public String refreshToken;
    public String phoneNum;
    /**
     * The boolean getter is named isLock() and the setter setLock(), so bean tools that derive
     * names from accessors see a property called lock rather than isLock.
     */
    public boolean isLock;
    public int limitCnt;
    public int wrongCnt;
    public int warnCnt;
    public String type;
    public int userStatus;

    public String getAccessToken() {
        return accessToken;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public int getLimitCnt() {
        return limitCnt;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getRandom() {
        return random;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getService() {
        return service;
    }

    public String getTicket() {
        return ticket;
    }

    public String getType() {
        return type;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getWarnCnt() {
        return warnCnt;
    }

    public int getWrongCnt() {
        return wrongCnt;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    public void setLimitCnt(int limitCnt) {
        this.limitCnt = limitCnt;
    }

    /**
     * The parameter is named lock; the assignment goes to the field isLock without a this
     * qualifier because the names differ.
     */
    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setWarnCnt(int warnCnt) {
        this.warnCnt = warnCnt;
    }

    public void setWrongCnt(int wrongCnt) {
        this.wrongCnt = wrongCnt;
    }

    /**
     * Builds the text from all thirteen fields, including both tokens and the random value. String
     * fields are wrapped in single quotes, and a null one prints as null inside the quotes, for
     * example ticket='null'.
     */
    @Override
    public String toString() {
        return "LanriTraLogin{" +
                "ticket='" + ticket + '\'' +
                ", service='" + service + '\'' +
                ", indexUrl='" + indexUrl + '\'' +
                ", random='" + random + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", isLock=" + isLock +
                ", limitCnt=" + limitCnt +
                ", wrongCnt=" + wrongCnt +
                ", warnCnt=" + warnCnt +
                ", type='" + type + '\'' +
                ", userStatus=" + userStatus +
                '}';
    }
}

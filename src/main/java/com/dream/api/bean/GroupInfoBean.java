/*
 * The group that GroupInfoChangeListener.onSwitchGroup reports: its group type, and its mcc, mnc
 * and gssi kept as Strings.
 */
package com.dream.api.bean;

public class GroupInfoBean {
    public int groupType;
    public String mcc;
    public String mnc;
    public String gssi;

    public GroupInfoBean(int groupType, String mcc, String mnc, String gssi) {
        this.groupType = groupType;
        this.mcc = mcc;
        this.mnc = mnc;
        this.gssi = gssi;
    }
}

/*
 * Carries the outcome of a dial-rule lookup, namely the final number to call, whether it is a
 * group, the call type and whether the target is on the same server. It implements Parcelable so
 * it can cross process or component boundaries. writeToParcel and the Parcel constructor must keep
 * the same field order, and each boolean travels as a single byte. The fields are public and also
 * have getters and setters.
 */
package com.syvivel.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拨号归一化类
 */
public class ZenlavioDialerRuleResult implements Parcelable {
    /**
     * 最终呼叫号码
     */
    public String callDn;
    /**
     * 是否是组
     */
    public boolean group;
    /**
     * 呼叫类型
     */
    public int privateOrGroupCall;

    /**
     * 是否在同服务器
     */
    public boolean same;

    /**
     * Fields are read in exactly the order writeToParcel writes them (string, byte, int, byte);
     * reordering one side corrupts every field after it. Any non-zero byte reads as true.
     */
    public ZenlavioDialerRuleResult(Parcel in) {
        callDn = in.readString();
        group = in.readByte() != 0;
        privateOrGroupCall = in.readInt();
        same = in.readByte() != 0;
    }

    public ZenlavioDialerRuleResult() {

    }

    /**
     * The Android parcel system uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ZenlavioDialerRuleResult> CREATOR = new Creator<ZenlavioDialerRuleResult>() {
        @Override
        public ZenlavioDialerRuleResult createFromParcel(Parcel in) {
            return new ZenlavioDialerRuleResult(in);
        }

        @Override
        public ZenlavioDialerRuleResult[] newArray(int size) {
            return new ZenlavioDialerRuleResult[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callDn);
        // A boolean goes out as byte 1 or 0, which the constructor reads back by comparing with
        // zero.
        dest.writeByte((byte) (group ? 1 : 0));
        dest.writeInt(privateOrGroupCall);
        dest.writeByte((byte) (same ? 1 : 0));
    }

    public String getCallDn() {
        return callDn;
    }

    public void setCallDn(String callDn) {
        this.callDn = callDn;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isSame() {
        return same;
    }

    public void setSame(boolean same) {
        this.same = same;
    }

    public int getPrivateOrGroupCall() {
        return privateOrGroupCall;
    }

    public void setPrivateOrGroupCall(int privateOrGroupCall) {
        this.privateOrGroupCall = privateOrGroupCall;
    }
}

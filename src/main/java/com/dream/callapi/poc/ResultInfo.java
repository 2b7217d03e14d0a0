/*
 * Carries a yes-or-no answer and a call number between processes as a Parcelable. The Parcel
 * constructor and writeToParcel must keep the same field order, allowed and then existCallNum, or
 * the reads would fall out of step with the writes.
 */
package com.dream.callapi.poc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The call service's answer whether a push-to-talk call may start or be taken, with the number of
 * the device's call that is already up ("" when none).
 */
public class ResultInfo implements Parcelable {
    private boolean allowed;
    private String existCallNum;

    public ResultInfo(boolean allowed, String existCallNum) {
        this.allowed = allowed;
        this.existCallNum = existCallNum;
    }

    protected ResultInfo(Parcel in) {
        // The flag is stored as an int, so any nonzero value reads as true.
        allowed = in.readInt() != 0;
        existCallNum = in.readString();
    }

    public boolean isAllowed() {
        return allowed;
    }

    /**
     * Only the flag can change after construction; the number stays as it was given.
     */
    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public String getExistCallNum() {
        return existCallNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allowed ? 1 : 0);
        dest.writeString(existCallNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultInfo> CREATOR = new Creator<ResultInfo>() {
        @Override
        public ResultInfo createFromParcel(Parcel in) {
            return new ResultInfo(in);
        }

        @Override
        public ResultInfo[] newArray(int size) {
            return new ResultInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ResultInfo{allowed=" + allowed + ", existCallNum='" + existCallNum + "'}";
    }
}

/*
 * Parcelable feedback record: a state code, a message, a Bundle of extra result values and the
 * time the record was created.
 */
package com.telbedor.simkey.pivot.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述 反馈实体
 */
public class SIMFeedbackEntity implements Parcelable {
    public static final Creator<SIMFeedbackEntity> CREATOR = new Creator<SIMFeedbackEntity>() {
        @Override
        public SIMFeedbackEntity createFromParcel(Parcel in) {
            return new SIMFeedbackEntity(in);
        }

        @Override
        public SIMFeedbackEntity[] newArray(int size) {
            return new SIMFeedbackEntity[size];
        }
    };
    /**
     * Captured when the object is built, and there is no setter. The Parcel constructor overwrites
     * it with the sender's value, so the original time survives IPC.
     */
    private long time = System.currentTimeMillis();
    private int state;
    private String msg;
    /**
     * Starts as an empty Bundle, so getResultMsg is non-null unless setResultMsg is given null.
     */
    private Bundle resultMsg = new Bundle();

    public SIMFeedbackEntity() {
    }

    public String getMsg() {
        return msg;
    }

    public Bundle getResultMsg() {
        return resultMsg;
    }

    public int getState() {
        return state;
    }

    public long getTime() {
        return time;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultMsg(Bundle resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // The guard exists because the setter accepts null.
        String bundleString = resultMsg != null ? resultMsg.toString() : "null";
        return "SIMFeedbackEntity{" + "time=" + time + ", state=" + state + ", msg='" + msg + '\'' + ", resultMsg=" + bundleString + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is time, state, msg, bundle, matching the reads in the Parcel constructor.
        parcel.writeLong(time);
        parcel.writeInt(state);
        parcel.writeString(msg);
        parcel.writeBundle(resultMsg);
    }

    public SIMFeedbackEntity(Parcel in) {
        time = in.readLong();
        state = in.readInt();
        msg = in.readString();
        resultMsg = in.readBundle();
    }
}

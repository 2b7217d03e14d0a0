/*
 * Holds one call's id, type and status as a Parcelable so that call lists can cross process
 * boundaries. The fields are read back in exactly the order writeToParcel writes them: id, type,
 * then status.
 */
package com.dream.calljar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A call in the radio's call list, as the call service reports it: its id, type and state.
 */
public class Call implements Parcelable {
    private String callId;
    private int callType;
    private int callStatus;

    public Call(String callId, int callType, int callStatus) {
        this.callId = callId;
        this.callType = callType;
        this.callStatus = callStatus;
    }

    /**
     * It is protected so that subclasses such as IDmrCCall can rebuild their Call part from the
     * same parcel layout.
     */
    protected Call(Parcel in) {
        callId = in.readString();
        callType = in.readInt();
        callStatus = in.readInt();
    }

    public String getCallId() {
        return callId;
    }

    public int getCallType() {
        return callType;
    }

    public int getCallStatus() {
        return callStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeInt(callType);
        dest.writeInt(callStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always builds a plain Call, so a parcel written by a subclass comes back as a Call unless
     * the subclass's own CREATOR reads it.
     */
    public static final Creator<Call> CREATOR = new Creator<Call>() {
        @Override
        public Call createFromParcel(Parcel in) {
            return new Call(in);
        }

        @Override
        public Call[] newArray(int size) {
            return new Call[size];
        }
    };
}

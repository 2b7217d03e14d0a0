/*
 * Adds no fields to Call, so it is parceled exactly as a Call is.
 */
package com.dream.calljar.bean;

import android.os.Parcel;

/**
 * A DMR conventional (digital or analog) call of the radio.
 */
public class IDmrCCall extends Call {
    public IDmrCCall(String callId, int callType, int callStatus) {
        super(callId, callType, callStatus);
    }

    protected IDmrCCall(Parcel in) {
        super(in);
    }

    /**
     * This field hides Call.CREATOR, so the same bytes give an IDmrCCall through IDmrCCall.CREATOR
     * and a plain Call through Call.CREATOR.
     */
    public static final Creator<IDmrCCall> CREATOR = new Creator<IDmrCCall>() {
        @Override
        public IDmrCCall createFromParcel(Parcel in) {
            return new IDmrCCall(in);
        }

        @Override
        public IDmrCCall[] newArray(int size) {
            return new IDmrCCall[size];
        }
    };
}

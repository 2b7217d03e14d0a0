/*
 * Holds an emergency alarm's contacts, call id, type, status, failure source and direction, and
 * passes them between processes. writeToParcel writes the nine common fields and then calls the
 * subclass's write2Parcel; the Parcel constructor reads the same nine and then calls
 * readFromParcel. Each subclass's write2Parcel and readFromParcel must therefore handle the same
 * fields in the same order. The subclass supplies the status and failure-source texts, given a
 * Context.
 */
package com.dream.calljar.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An emergency alarm sent or received over the radio. The common fields travel first in a parcel;
 * each kind of alarm (getNetType) writes and reads its own fields after them.
 */
public abstract class EmgAlarm implements Parcelable {
    /**
     * The empty defaults hold only for the no-argument constructor; the other constructors
     * overwrite these fields with whatever they are given or read.
     */
    private String contactNumber = "";
    private String contactAlias = "";
    private String callerNumber = "";
    private String callerAlias = "";
    private String callId = "";
    private int callType;
    private int alarmStatus;
    private int alarmFailSource;
    private boolean outgoingAlarm;

    public EmgAlarm(String contactNumber, String contactAlias, String callerNumber, String callerAlias, String callId) {
        this.contactNumber = contactNumber;
        this.contactAlias = contactAlias;
        this.callerNumber = callerNumber;
        this.callerAlias = callerAlias;
        this.callId = callId;
    }

    public EmgAlarm() {
    }

    /**
     * The read order here must mirror writeToParcel exactly.
     */
    public EmgAlarm(Parcel in) {
        contactNumber = in.readString();
        contactAlias = in.readString();
        callerNumber = in.readString();
        callerAlias = in.readString();
        callId = in.readString();
        callType = in.readInt();
        alarmStatus = in.readInt();
        alarmFailSource = in.readInt();
        // The direction flag travels as an int, and any nonzero value means outgoing.
        outgoingAlarm = in.readInt() != 0;
        // This runs inside the constructor, before the subclass's own field initializers and
        // constructor body, so a subclass field with an initializer is reset after readFromParcel
        // has set it.
        readFromParcel(in);
    }

    public abstract int getNetType();

    public abstract void readFromParcel(Parcel in);

    /**
     * writeToParcel calls this last, so a subclass writes only its own fields, after the common
     * ones.
     */
    public abstract void write2Parcel(Parcel out, int flags);

    public abstract boolean isOutgoingAlarmSending();

    public abstract String getAlarmStatusStr(Context context);

    public abstract String getAlarmFailSourceStr(Context context);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactNumber);
        dest.writeString(contactAlias);
        dest.writeString(callerNumber);
        dest.writeString(callerAlias);
        dest.writeString(callId);
        dest.writeInt(callType);
        dest.writeInt(alarmStatus);
        dest.writeInt(alarmFailSource);
        dest.writeInt(outgoingAlarm ? 1 : 0);
        write2Parcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The radio's alarms are DMR conventional ones (IDmrCEmgAlarm), the only kind there is. */
    public static final Creator<EmgAlarm> CREATOR = new Creator<EmgAlarm>() {
        @Override
        public EmgAlarm createFromParcel(Parcel in) {
            // Every alarm read from a parcel becomes an IDmrCEmgAlarm, whatever kind was written,
            // so the parcel's trailing fields must be the ones that IDmrCEmgAlarm's readFromParcel
            // reads.
            return new IDmrCEmgAlarm(in);
        }

        @Override
        public EmgAlarm[] newArray(int size) {
            // Only the array type is EmgAlarm, and its slots start as null.
            return new EmgAlarm[size];
        }
    };

    public String getContactNumber() {
        return contactNumber;
    }

    public String getContactAlias() {
        return contactAlias;
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    public String getCallerAlias() {
        return callerAlias;
    }

    public String getCallId() {
        return callId;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public int getAlarmFailSource() {
        return alarmFailSource;
    }

    public void setAlarmFailSource(int alarmFailSource) {
        this.alarmFailSource = alarmFailSource;
    }

    public boolean isOutgoingAlarm() {
        return outgoingAlarm;
    }

    public void setOutgoingAlarm(boolean outgoingAlarm) {
        this.outgoingAlarm = outgoingAlarm;
    }

    @Override
    public String toString() {
        return " contact:" + contactNumber + "(" + contactAlias + ") caller:" + callerNumber + "(" + callerAlias
                + ") callId:" + callId + " callType:" + callType + " status:" + alarmStatus
                + " failSource:" + alarmFailSource + " outgoing:" + outgoingAlarm;
    }
}

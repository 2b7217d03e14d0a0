/*
 * Carries the settings for starting an outgoing call as a Parcelable. Callers assemble it with the
 * nested Builder, whose constructor supplies a default for any setter not called. build() copies
 * the builder's fields into a new instance, and the receiving side rebuilds it through CREATOR and
 * the parcel constructor. writeToParcel and the parcel constructor must keep the same field order
 * and encodings.
 */
package com.dream.calljar.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OutgoingCallParam implements Parcelable {
    /**
     * Looked up by name by Android when unmarshalling; delegates to the parcel constructor.
     */
    public static final Parcelable.Creator<OutgoingCallParam> CREATOR =
            new Parcelable.Creator<OutgoingCallParam>() {

                @Override
                public OutgoingCallParam createFromParcel(Parcel source) {
                    return new OutgoingCallParam(source);
                }

                @Override
                public OutgoingCallParam[] newArray(int size) {
                    return new OutgoingCallParam[size];
                }
            };
    /**
     * The fields are public and writable, so code can change a built instance directly, bypassing
     * the Builder.
     */
    public int mNetType;
    public int mCallType;
    /**
     * Only an initial value: both constructors overwrite it, so it is null if the Builder was
     * given null.
     */
    public String mContactNumber = "";
    public int mCallPriority;
    public boolean mIsReqTx;
    public boolean mIsForceBringUpActivity;

    /**
     * Reads in exactly the order writeToParcel writes: netType, callType, contactNumber,
     * callPriority, reqTx, forceBringUpActivity. Reordering either side shifts every later value.
     * Any int other than 1 reads as false.
     */
    public OutgoingCallParam(Parcel in) {
        mNetType = in.readInt();
        mCallType = in.readInt();
        mContactNumber = in.readString();
        mCallPriority = in.readInt();
        mIsReqTx = in.readInt() == 1;
        mIsForceBringUpActivity = in.readInt() == 1;
    }

    /**
     * Reachable only through Builder.build().
     */
    private OutgoingCallParam(Builder builder) {
        mNetType = builder.mNetType;
        mCallType = builder.mCallType;
        mCallPriority = builder.mCallPriority;
        mContactNumber = builder.mContactNumber;
        mIsReqTx = builder.mIsReqTx;
        mIsForceBringUpActivity = builder.mIsForceBringUpActivity;

    }

    public int getNetType() {
        return mNetType;
    }

    public String getContactNumber() {
        return mContactNumber;
    }

    public int getCallType() {
        return mCallType;
    }

    public boolean isReqTx() {
        return mIsReqTx;
    }

    public int getCallPriority() {
        return mCallPriority;
    }

    public boolean isForceBringUpActivity() {
        return mIsForceBringUpActivity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order here must mirror the parcel constructor.
        out.writeInt(mNetType);
        out.writeInt(mCallType);
        out.writeString(mContactNumber);
        out.writeInt(mCallPriority);
        // Booleans travel as ints, 1 for true and 0 for false.
        out.writeInt(mIsReqTx ? 1 : 0);
        out.writeInt(mIsForceBringUpActivity ? 1 : 0);

    }

    @Override
    public String toString() {
        return "OutgoingCallParam [mNetType=" + mNetType + ", mCallType=" + mCallType + ", mContactNumber="
                + mContactNumber + ", mCallPriority=" + mCallPriority + ", mIsReqTx=" + mIsReqTx
                + ", mIsForceBringUpActivity=" + mIsForceBringUpActivity + "]";
    }

    public static class Builder {
        private int mNetType;
        private int mCallType;
        private String mContactNumber;
        private int mCallPriority;
        private boolean mIsReqTx;
        private boolean mIsForceBringUpActivity;

        /**
         * Defaults: netType 2, callType 0, empty contact number, callPriority 1, reqTx false,
         * forceBringUpActivity true. Example: new Builder().contactNumber("100").build() yields
         * those values with number "100".
         */
        public Builder() {
            mNetType = 2;
            mCallType = 0;
            mContactNumber = "";
            mCallPriority = 1;
            mIsReqTx = false;
            mIsForceBringUpActivity = true;

        }

        public Builder netType(int netType) {
            mNetType = netType;
            return this;
        }

        public Builder callType(int callType) {
            mCallType = callType;
            return this;
        }

        public Builder contactNumber(String contactNumber) {
            mContactNumber = contactNumber;
            return this;
        }

        public Builder callPriority(int callPriority) {
            mCallPriority = callPriority;

            return this;
        }

        public Builder reqTx(boolean isReqTx) {
            mIsReqTx = isReqTx;
            return this;
        }

        public Builder forceBringUpActivity(boolean isForceBringUpActivity) {
            mIsForceBringUpActivity = isForceBringUpActivity;
            return this;
        }

        /**
         * Each call creates a separate instance, so the builder can be reused and later setter
         * calls do not change objects already built.
         */
        public OutgoingCallParam build() {
            OutgoingCallParam outgoingCallParam = new OutgoingCallParam(this);
            return outgoingCallParam;
        }

    }
}

/*
 * Carries one feedback result across Android process boundaries as a Parcelable, bundling a
 * timestamp, an int state, a text message and a Bundle of extra results. The no-arg constructor
 * stamps the current time and starts with an empty Bundle. The Parcel constructor, reached through
 * CREATOR, restores all four fields in the order writeToParcel wrote them, so the sender's
 * timestamp survives the trip.
 */
package com.telbedor.simkey.sdk.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: feedbackEntity对象
 */
public class SIMFeedbackEntity implements Parcelable {
	private long time;
	private int state;
	private String msg;
	private Bundle resultMsg;
	
	public SIMFeedbackEntity() {
		this.time = System.currentTimeMillis();
		this.resultMsg = new Bundle();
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
		String resultMsgStr = "null";
		// setResultMsg accepts null, so the Bundle is checked before its toString is called.
		if (this.resultMsg != null) {
			resultMsgStr = this.resultMsg.toString();
		}
		return "SIMFeedbackEntity{" +
				"time=" + time +
				", state=" + state +
				", msg='" + msg + '\'' +
				", resultMsg=" + resultMsgStr +
				'}';
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order long, int, String, Bundle must match the reads in the Parcel constructor
		// exactly; swapping any two would shift every later field.
		dest.writeLong(this.time);
		dest.writeInt(this.state);
		dest.writeString(this.msg);
		dest.writeBundle(this.resultMsg);
	}
	
	public SIMFeedbackEntity(Parcel in) {
		this.time = in.readLong();
		this.state = in.readInt();
		this.msg = in.readString();
		this.resultMsg = in.readBundle();
	}
	
	public static final Creator<SIMFeedbackEntity> CREATOR = new Creator<SIMFeedbackEntity>() {
		@Override
		public SIMFeedbackEntity createFromParcel(Parcel source) {
			return new SIMFeedbackEntity(source);
		}
		
		@Override
		public SIMFeedbackEntity[] newArray(int size) {
			return new SIMFeedbackEntity[size];
		}
	};
}

/*
 * Holds one location sample for the offline store: position, time, message type, GPS state, speed
 * and direction. It exposes the sample through GisOffLineDataBase so that list senders can read
 * it. The id stays null until it is given through setId or the id-taking constructor.
 */
package com.syvivel.xmpplib;

public class GisOffLineData implements GisOffLineDataBase {

	private static final String THIS_FILE = "GisOffLineData";

	private Long id = null;
	private Float lat;
	private Float lon;
	private Float height;
	private Long time;

	/**
	 * Message type and GPS state are plain integers; Gis_GisList writes them as they are into the
	 * text field, in the places where Gis_Gis writes enum ordinals.
	 */
	private Integer msgType;
	private Integer gpsState;
	private Float speed;
	private Integer direction;

	public GisOffLineData() {}

	/**
	 * Fills message type and GPS state with the ordinals of Gis_Gis Regular and Normal, which are
	 * both 0 with the current enum orders.
	 */
	public GisOffLineData(Float mLat, Float mLon, Float mHeight, Long mTime,
						  Float mSpeed, Integer mDirection) {
		init(mLat, mLon, mHeight, mTime, Gis_Gis.GISMsgType.Regular.ordinal(),
				Gis_Gis.Gps_Search_Type.Normal.ordinal(), mSpeed, mDirection);
	}

	public GisOffLineData(Float mLat, Float mLon, Float mHeight, Long mTime,
						  Integer mMsgType, Integer mGpsState, Float mSpeed,
						  Integer mDirection) {
		init(mLat, mLon, mHeight, mTime, mMsgType, mGpsState, mSpeed, mDirection);
	}

	public GisOffLineData(Long mId, Float mLat, Float mLon, Float mHeight,
						  Long mTime, Integer mMsgType, Integer mGpsState, Float mSpeed,
						  Integer mDirection) {
		this.id = mId;
		this.lat = mLat;
		this.lon = mLon;
		this.height = mHeight;
		this.time = mTime;

		this.msgType = mMsgType;
		this.gpsState = mGpsState;
		this.speed = mSpeed;
		this.direction = mDirection;
	}

	/**
	 * Overwrites every field except id, which keeps whatever value it had.
	 */
	public void init(Float mLat, Float mLon, Float mHeight, Long mTime,
			Integer mMsgType, Integer mGpsState, Float mSpeed, Integer mDirection) {
		this.lat = mLat;
		this.lon = mLon;
		this.height = mHeight;
		this.time = mTime;

		this.msgType = mMsgType;
		this.gpsState = mGpsState;
		this.speed = mSpeed;
		this.direction = mDirection;
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }

	@Override
	public Float getLat() {
		return lat;
	}

	public void setLat(Float lat) {
		this.lat = lat;
	}

	@Override
	public Float getLon() {
		return lon;
	}

	public void setLon(Float lon) {
		this.lon = lon;
	}

	@Override
	public Float getHeight() {
		return height;
	}

	public void setHeight(Float height) {
		this.height = height;
	}

	@Override
	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	@Override
	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) { this.msgType = msgType; }

	@Override
	public Integer getGpsState() {
		return gpsState;
	}

	public void setGpsState(Integer gpsState) {
		this.gpsState = gpsState;
	}

	@Override
	public Float getSpeed() {
		return speed;
	}

	public void setSpeed(Float speed) {this.speed = speed;}

	@Override
	public Integer getDirection() {
		return direction;
	}

	public void setDirection(Integer direction) { this.direction = direction; }


	/**
	 * Leaves out id, time, message type and GPS state; only position, speed and direction appear.
	 */
	@Override
	public String toString() {
		return "GisOffLineData{" +
				"lat=" + lat +
				", lon=" + lon +
				", height=" + height +
				", speed=" + speed +
				", direction=" + direction +
				'}';
	}
}

/*
 * Builds and parses the location message with MsgType "1", carried as message properties. On
 * sending, toXML fills MsgType, an optional encryption descriptor, MsgText and ExtendInfo; MsgText
 * is a ';'-separated record, hex-encrypted when quantum support is on and the code mode is 5. On
 * receipt, the property constructor reads ExtendInfo, then the descriptor, then MsgText, because
 * decrypting MsgText needs the type and key that the descriptor sets. Parsed fields are filled one
 * by one, and a bad field keeps its earlier value.
 */
package com.syvivel.xmpplib;

import app.provider.qmkey.QMKeyHelper;
import app.util2.LogUtil2;

import android.os.Bundle;

import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasSDK;
import com.syvivel.xmpplib.util.Method;

import java.nio.charset.StandardCharsets;

import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;

/**
 * Gis : Location Management
 */
public class Gis_Gis extends Gis_base {

	private static final String THIS_FILE = "Gis_Gis";

	public static final String Field_ExtendInfo   = "ExtendInfo";

	public enum Gps_Search_Type { Normal, Fail }

	public enum GISMsgType {
		Regular, Emergency_Begin, Emergency_End
	}

	public enum GISEncryptType {
		NO_ENCRYPT, QUANTUM
	}

	private Gps_Search_Type GpsState;
	private double UeLongitude;
	private double UeLatitude;
	private double UeHeight;
	private long time;
	private GISMsgType gisMsgType;
	/**
	 * Stays -1 with the short constructor, so ExtendInfo then goes out as "-1;0.0".
	 */
	private int direction = -1; // expected range [0, 360]
	private double speed = 0;

	/**
	 * These are set by toXML before MsgText is built, or by setEncryption on receipt; getMsgText
	 * and setMsgText then read them.
	 */
	private GISEncryptType encryptType = GISEncryptType.NO_ENCRYPT;
	private String encryptKey;
	private long timeStamp;


	public Gis_Gis(Gps_Search_Type state, double longitude,
				   double latitude, double height, long time,
				   GISMsgType gisMsgType
	) {
		super();
		this.setMsgType("1");
		this.GpsState = state;
		this.UeLongitude = longitude;
		this.UeLatitude = latitude;
		this.UeHeight = height;
		this.time = time;
		this.gisMsgType = gisMsgType;
	}

	/**
	 * A direction out of range is only logged; it is neither rejected nor clamped.
	 */
	public Gis_Gis(Gps_Search_Type state, double longitude,
				   double latitude, double height, long time,
				   GISMsgType gisMsgType, int direction, double speed
	) {
		super();
		this.setMsgType("1");
		this.GpsState = state;
		this.UeLongitude = longitude;
		this.UeLatitude = latitude;
		this.UeHeight = height;
		this.time = time;
		this.gisMsgType = gisMsgType;
		this.direction = direction;
		this.speed = speed;
		if (direction < 0 || direction > 360)
			Method.DebugLogError(THIS_FILE, "direction[0,360] = " + direction);
	}

	public Gis_Gis(JivePropertiesExtension RxProperties
	) {
		super();
		this.setExtendInfo( (String) RxProperties.getProperty(Field_ExtendInfo));
		// Must run before setMsgText, because it sets the encryption type and key that decide
		// whether MsgText gets decrypted.
		this.setEncryption( (String) RxProperties.getProperty("encryption"));
		this.setMsgText((String) RxProperties.getProperty("MsgText"));
	}

	/**
	 * Joins the type's ordinal, the key and the millisecond timestamp with ';', which is the
	 * layout setEncryption splits.
	 */
	private String getEncryption(){
		return encryptType.ordinal() + ";" + encryptKey + ";" + timeStamp;
	}


	/* (non-Javadoc)
	 * @see com.syvivel.xmpplib.Gis_base#toXML()
	 */
	@Override
	public synchronized CharSequence toXML() {
		super.setProperty("MsgType", getMsgType() );
		// Refreshes the key and timestamp on each call, before getMsgText(true) reads encryptKey
		// as the session id. Outside quantum mode, no encryption property is added.
		if (PnasConfigUtil.getInstance().isSupportQuantum() && PnasConfigUtil.getInstance().getE2EECodeMode() == 5) {
			encryptType = GISEncryptType.QUANTUM;
			encryptKey = QMKeyHelper.getInstance().getLocalSessionKey();
			timeStamp = System.currentTimeMillis();
			super.setProperty("encryption", getEncryption());
		}
		super.setProperty("MsgText", getMsgText(true) );
		// Adds direction and speed as "direction;speed", for example "90;1.5".
		if (!Method.isEmpty(getExtendInfo())) {
			super.setProperty(Field_ExtendInfo, getExtendInfo());
		}
		return super.toXML();
	}

	/**
	 * Builds the location text; encrypts it with the quantum session key when requested and enabled.
	 */
	private String getMsgText(boolean needEncrypt){
		try {
			if (GpsState == Gps_Search_Type.Normal) {
				// With state Normal, longitude 116.3, latitude 39.9, height 50.0 and type Regular,
				// this gives "0;116.3;39.9;50.0;0;" followed by the time string from
				// Method.timeStampToDoubleString.
				String msgText = getGpsState().ordinal() + ";" + getUeLongitude() + ";" +
						getUeLatitude() + ";" + getUeHeight() + ";" + getGisMsgType().ordinal() + ";"
						+ Method.timeStampToDoubleString(getTime());
				// Repeats the condition in toXML and relies on toXML having set encryptKey
				// already; toString passes false, so the text it logs is the plaintext.
				if (needEncrypt && PnasConfigUtil.getInstance().isSupportQuantum() && PnasConfigUtil.getInstance().getE2EECodeMode() == 5) {
					LogUtil2.debug(THIS_FILE, "loc msg need quantum encrypt.");
					byte[] result = msgText.getBytes(StandardCharsets.UTF_8);
					Bundle bundleOption = new Bundle();
					bundleOption.putInt("code_mode", 5);
					bundleOption.putInt("message_encode_type", 1);
					bundleOption.putString("quantum_session_id", encryptKey);
					// If the service is absent, returns null or throws, an empty text is
					// returned instead of the plaintext.
					boolean encrypted = false;
					if (PnasSDK.getInstance().getService() != null) {
						try {
							byte[] resultBytes = PnasSDK.getInstance().getService().encryptText(result, bundleOption);
							if (resultBytes != null) {
								// The ciphertext goes out as hex, which setMsgText turns back into
								// bytes with hexToBytes before decrypting.
								msgText = QMKeyHelper.getInstance().bytesToHex(resultBytes);
								encrypted = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (!encrypted) {
						LogUtil2.error(THIS_FILE, "loc msg quantum encrypt failed.");
						return "";
					}
				}
				return msgText;
			} else {
				// When the GPS search failed, the three position fields are sent as the literal
				// "null", for example "1;null;null;null;0;" plus the time string.
				return getGpsState().ordinal() + ";null;null;null;" +
						getGisMsgType().ordinal() + ";" +
						Method.timeStampToDoubleString(getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil2.error(THIS_FILE, e.toString());
		}
		return "";
	}

	/**
	 * Splits "type;key;timestamp". A type of 1 means QUANTUM and any other number means
	 * NO_ENCRYPT. A missing or unparsable part leaves its field as it was, and a bad timestamp
	 * falls back to the current time. Empty input changes nothing.
	 */
	private void setEncryption(String encryption) {
		if (Method.isEmpty(encryption))
			return;
		String[] temp;
		try {
			temp = encryption.split(";");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil2.error(THIS_FILE, e.toString());
			return;
		}
		try {
			encryptType = Integer.parseInt(temp[0]) == 1 ? GISEncryptType.QUANTUM : GISEncryptType.NO_ENCRYPT;
		} catch (Exception e) {
		}
		try {
			encryptKey = temp[1];
		} catch (Exception e) {
		}
		try {
			timeStamp = Method.doubleStringTotimeStamp(temp[2]);
		} catch (Exception e) {
			try {
				timeStamp = System.currentTimeMillis();
			} catch (Exception e2) {
				e2.printStackTrace();
				LogUtil2.error(THIS_FILE, e2.toString());
			}
		}
	}

	private void setMsgText(String msgText_) {
		if (Method.isEmpty(msgText_))
			return;
		String msgText = msgText_;
		try {
			// Decrypts only when this device supports quantum and the sender's descriptor said
			// QUANTUM. If the service is absent, throws or returns null, the received text is
			// parsed as it is.
			if (PnasConfigUtil.getInstance().isSupportQuantum()
					&& encryptType == GISEncryptType.QUANTUM) {
				Bundle bundleOption = new Bundle();
				bundleOption.putInt("code_mode", 5);
				bundleOption.putString("quantum_session_id", encryptKey);
				LogUtil2.debug(THIS_FILE, "loc msg is quantum encrypt, need decrypt.");
				if (PnasSDK.getInstance().getService() != null) {
					try {
						byte[] resultBytes = PnasSDK.getInstance().getService()
								.decryptText(QMKeyHelper.getInstance().hexToBytes(msgText_), bundleOption);
						if (resultBytes != null) {
							msgText = new String(resultBytes, StandardCharsets.UTF_8);
							LogUtil2.debug(THIS_FILE, "loc msg is quantum encrypt, decrypt text: " + msgText);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fields follow the order of getMsgText: state, longitude, latitude, height, message type,
		// time. Each is parsed on its own, and a bad or missing one keeps its earlier value. On a
		// freshly received object, "null" positions therefore leave the coordinates at 0.0, and a
		// bad time becomes the current time.
		String[] temp;
		try {
			temp = msgText.split(";");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil2.error(THIS_FILE, e.toString());
			return;
		}
		try {
			GpsState = Gps_Search_Type.values()[Integer.parseInt(temp[0])];
		} catch (Exception e) {
		}
		try {
			UeLongitude = Double.parseDouble(temp[1]);
		} catch (Exception e) {
		}
		try {
			UeLatitude = Double.parseDouble(temp[2]);
		} catch (Exception e) {
		}
		try {
			UeHeight = Double.parseDouble(temp[3]);
		} catch (Exception e) {
		}
		try {
			gisMsgType = GISMsgType.values()[Integer.parseInt(temp[4])];
		} catch (Exception e) {
		}
		try {
			time = Method.doubleStringTotimeStamp(temp[5]);
		} catch (Exception e) {
			try {
				time = System.currentTimeMillis();
			} catch (Exception e2) {
				e2.printStackTrace();
				LogUtil2.error(THIS_FILE, e2.toString());
			}
		}
	}

	/**
	 * Reads "direction;speed"; for example, "90;1.5" sets direction 90 and speed 1.5. A bad part
	 * keeps its earlier value, which on a new object is -1 for direction and 0 for speed.
	 */
	private void setExtendInfo(String extendInfo_) {
		if (Method.isEmpty(extendInfo_)) {
			return;
		}

		String[] temp;
		try {
			temp = extendInfo_.split(";");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil2.error(THIS_FILE, e.toString());
			return;
		}
		try {
			this.direction = Integer.parseInt(temp[0]);
		} catch (Exception e) {
		}
		try {
			this.speed = Double.parseDouble(temp[1]);
		} catch (Exception e) {
		}
	}

	private String getExtendInfo() {
		return getDirection() + ";" + getSpeed();
	}

	/**
	 * Appends the unencrypted message text and the extend info to the base text; if the message
	 * text comes back empty, it is left out.
	 */
	@Override
	public String toString() {
		String text = super.toString();

		String msgText = getMsgText(false);
		if (!Method.isEmpty(msgText))
			text += "msgText=" + msgText + ";";

		String extendInfo = getExtendInfo();
		if (!Method.isEmpty(extendInfo))
			text += "extendInfo=" + extendInfo + ";";

		return text;
	}

	public Gps_Search_Type getGpsState() {
		return GpsState;
	}

	public void setGpsState(Gps_Search_Type gpsState) {
		GpsState = gpsState;
	}

	public double getUeLongitude() {
		return UeLongitude;
	}

	public void setUeLongitude(double ueLongitude) {
		UeLongitude = ueLongitude;
	}

	public double getUeLatitude() {
		return UeLatitude;
	}

	public void setUeLatitude(double ueLatitude) {
		UeLatitude = ueLatitude;
	}

	public double getUeHeight() {
		return UeHeight;
	}

	public void setUeHeight(double ueHeight) {
		UeHeight = ueHeight;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public GISMsgType getGisMsgType() {
		return gisMsgType;
	}

	public void setGisMsgType(GISMsgType gisMsgType) {
		this.gisMsgType = gisMsgType;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * An out-of-range value is logged but still stored.
	 */
	public void setDirection(int direction) {
		if (direction < 0 || direction > 360)
			Method.DebugLogError(THIS_FILE, "direction[0,360] = " + direction);
		this.direction = direction;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}
}

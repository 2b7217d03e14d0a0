/*
 * Burns a text watermark (time, user name and number, GPS position) into YUV video frames or hands
 * it out as a ready overlay. Callers set the call type, user info, GPS and resolution; these fill
 * shared fields that the painter's text callback reads each time it draws. The resolution step
 * picks the overlay box, offsets and font size, and must run before drawing so the box is not
 * zero-sized. markVideoFrame draws straight into a frame, while getMarkInfo returns a cached
 * overlay that is redrawn at most once per formatted second.
 */
package com.dradarex.media.mark.water;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import com.dradarex.media.R;
import com.dradarex.media.mark.util.YuvUtil;
import com.dradarex.media.utils.PhoneModelUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WaterMarkUtil {
	/**
	 * One lazily created instance shared by every caller of getInstance.
	 */
	private static WaterMarkUtil _instance;
	private static String TAG = "WaterMarkUtil";
	
	public static final int CALLTYPE_FULL_DUPLEX_VOICE	= 0;	/*全双工语音通话 P2P*/
	public static final int CALLTYPE_HALF_DUPLEX_VOICE = 1;		/*半双工语音通话*/
	public static final int CALLTYPE_VOICE_GROUP			= 3;		/*群组语音通话*/
	public static final int CALLTYPE_ENVIRONMENT_LISTEN = 5;	/*环境监听*/
	public static final int CALLTYPE_VIDEO_PULL				= 6;		/*请求视频*/
	public static final int CALLTYPE_ENVIRONMENT_WATCH	= 7;		/*环境观看，视频推流*/
	public static final int CALLTYPE_VOICE_BROADCAST		= 10;	/*语音广播*/
	public static final int CALLTYPE_VIDEO_BACKAUL			= 14;	/*即使回传，视频推流*/
	public static final int CALLTYPE_ENVIRONMENT_WATCH_WITHOUT_VOICE	= 15;/*无声环境观看模式 */
	
	/**
	 * Set only by updataCallType and cleared by resetStatus; read through needWaterMark.
	 */
	private boolean mNeedWaterMark = false;
	private double mLongitude;
	private double mLatitude;
	private String mUsername = "";
	private String mUsernumber = "";
	private int mWidth;
	private int mHeight;
	/**
	 * Size of the box the overlay is drawn into: half of the shorter frame side, set in
	 * updateReslution.
	 */
	private int mMarkWidth;
	private int mMarkHeight;
	/**
	 * Position of the overlay handed out by getMarkInfo; set per resolution, orientation and
	 * device model.
	 */
	private int mMarkOffsetW;
	private int mMarkOffsetH;
	private boolean mRemotePortrait = false;
	private boolean mBigFont = false;
	/**
	 * -1 means no video call is set; markVideoFrame draws only while this equals
	 * CALLTYPE_VIDEO_PULL.
	 */
	private int mVideoCalltype = -1;
	/**
	 * Reused scratch rect; after each draw its size is taken as the overlay's width and height.
	 */
	private Rect mOsdRect = new Rect();
	/**
	 * One instance handed out again and again by getMarkInfo, so callers see later updates in
	 * place.
	 */
	private MarkInfo mInfo = new MarkInfo();
	private final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	private SimpleDateFormat format = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
	
	private String mGpsData = "";
	/**
	 * Last second at which the cached overlay was drawn; the cache key for getMarkInfo.
	 */
	private String mCurrentDate = "";
	private String mUserInfo = "";
	/**
	 * Line length limit past which the user info is split onto several lines.
	 */
	private int mMaxFontSize = 18;

	private WaterPainter mWaterPainter;
	public WaterMarkUtil(){
		// The text is built again at each draw, so new user info or GPS shows on the next frame.
		mWaterPainter = new TextWater(new OnTextWaterObserver() {
			@Override
			public String onWaterText() {
				String date = format.format(new Date());
				return  date + mUserInfo + mGpsData;
			}
		}, WaterPainter.ALIGN_BOTTOM_LEFT, 20);
	}
	
	public static WaterMarkUtil getInstance() {
		if(null == _instance)
			_instance = new WaterMarkUtil();
		
		return _instance;
	}
	
	public void markVideoFrame(byte[] yuvData, int width, int height) {
		if (mVideoCalltype != CALLTYPE_VIDEO_PULL)//only pulled video frames get the watermark here
			return;
		
		// Box size and font depend on resolution, so they are recomputed only when the frame size
		// changes.
		if (mWidth != width || mHeight != height) {
			updateReslution(width, height);
		}
		this.mWidth = width;
		this.mHeight = height;
		
		mOsdRect.setEmpty();
		byte[] yuvOsdBuf = mWaterPainter.drawYuvOsd(mOsdRect, mMarkWidth, mMarkHeight);
		
		if (yuvOsdBuf != null)
			YuvUtil.addYuvOsdWithOffset(yuvData, width, height, yuvOsdBuf , 
				this.mWidth - mMarkWidth, this.mHeight - mMarkHeight, 
				mOsdRect.width(), mOsdRect.height());
	}
	
	public MarkInfo getMarkInfo(int width, int height) {
		String date = format.format(new Date());
		
		// Drawing the overlay is costly, so it is redrawn only when the second-resolution time
		// text changes.
		if (!date.equals(mCurrentDate)) {
			mCurrentDate = date;
			mOsdRect.setEmpty();
			mInfo.osdData = mWaterPainter.drawYuvOsd(mOsdRect, mMarkWidth, mMarkHeight);
			mInfo.offsetX = mMarkOffsetW;
			mInfo.offsetY = mMarkOffsetH;
			mInfo.osdWidth = mOsdRect.width();
			mInfo.osdHeight = mOsdRect.height();
		} 

		return mInfo;
	}

	public void setReslution(int width, int height) {
		updateReslution(width, height);
	}
	
	/**
	 * The case is chosen by pixel count, so any size other than the four listed keeps font 12 and
	 * the old offsets. Example, 1920x1080 on landscape and other models: box 540x540, offsetW =
	 * 1920 - 1824 = 96, offsetH = 1080 - 864 = 216, font 48, or 66 with big font.
	 */
	private void updateReslution(int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
		
		if (width > height) {
			this.mMarkHeight = height / 2;
			this.mMarkWidth = height /2;
		} else {
			this.mMarkHeight = width / 2;
			this.mMarkWidth = width /2;
		}	
		int fontSize = 12;
		// Swapped sizes such as 1080x1920 have the same product and take the same case.
		switch (width * height) {
		case 2073600: // 2M, 1920 * 1080
			fontSize = 48;
			if (mBigFont)
				fontSize += 18;
			if (mRemotePortrait) {
				if(android.os.Build.MODEL.toUpperCase().startsWith("MNC360")) {
					this.mMarkOffsetW = width - width * 2 / 5;
					this.mMarkOffsetH = height - height * 5 / 12;
					// For this model the base offset is scaled afterwards: width cut to a third,
					// height raised by half.
					this.mMarkOffsetW = this.mMarkOffsetW / 3;
					this.mMarkOffsetH = this.mMarkOffsetH + this.mMarkOffsetH / 2;
				}else if(PhoneModelUtil.isPNC380()) {
					this.mMarkOffsetW = width - width * 2 / 5;
					this.mMarkOffsetH = height - height * 3 / 10;
				}
				else {
					this.mMarkOffsetW = width - width * 2 / 5;
					this.mMarkOffsetH = height - height * 5 / 12;
				}
			} else {
				if(android.os.Build.MODEL.toUpperCase().startsWith("MNC360")) {
					this.mMarkOffsetW = width - width * 19 / 20;
					this.mMarkOffsetH = height - height * 4 / 5;
					this.mMarkOffsetW = this.mMarkOffsetW / 3;
					this.mMarkOffsetH = this.mMarkOffsetH + this.mMarkOffsetH;
				}else if(PhoneModelUtil.isPNC380()) {
					this.mMarkOffsetW = width - width * 19 / 20;
					this.mMarkOffsetH = height - height * 9 / 10;
				}
				else {
					this.mMarkOffsetW = width - width * 19 / 20;
					this.mMarkOffsetH = height - height *  4/  5;
				}
			}
			break;
		case 307200: // 480p, 640 * 480
			fontSize = 16;
			if (mBigFont)
				fontSize += 6;
			if (mRemotePortrait) {
				String strModel = Build.MODEL;
				if(strModel.toUpperCase().startsWith("MNC360")) {
					this.mMarkOffsetW = width - width * 6 / 7;
					this.mMarkOffsetH = height - height * 9 / 12+ 10;
					this.mMarkOffsetW = this.mMarkOffsetW / 3;
					this.mMarkOffsetH = this.mMarkOffsetH + this.mMarkOffsetH / 2;
				}else if(PhoneModelUtil.isPNC380()) {
					this.mMarkOffsetW = width - width / 7;
					this.mMarkOffsetH = height - height * 3 / 5 + 32;
				}else {
					this.mMarkOffsetW = width - width / 7;
					this.mMarkOffsetH = height - height * 7 / 12 - 10;

					// Exact model names, not prefixes, get an extra shift to the right.
					if (strModel.equalsIgnoreCase("PNC560")
							|| strModel.equalsIgnoreCase("ST-500R")) {
						this.mMarkOffsetW += 36;
					}
				}
			} else {
				String strModel = android.os.Build.MODEL;
				if (strModel.toUpperCase().startsWith("MNC360")) {
					this.mMarkOffsetW = width - width * 19 / 20;
					this.mMarkOffsetH = height - height * 7 / 10 - 20;
					this.mMarkOffsetW = this.mMarkOffsetW / 3;
					this.mMarkOffsetH = this.mMarkOffsetH +  this.mMarkOffsetH *3 /5;
				}else if(PhoneModelUtil.isPNC380()) {
					this.mMarkOffsetW = width - width * 19 / 20;
					this.mMarkOffsetH = height - height * 7 / 10 - 20;
				}else {
					this.mMarkOffsetW = width - width * 19 / 20;
					this.mMarkOffsetH = height - height * 9 / 10;
				}
			}
			break;
			
		case 101376: // CIF, 352 * 288
			fontSize = 12;
			if (mBigFont)
				fontSize += 3;
			if (mRemotePortrait) {
				if(android.os.Build.MODEL.toUpperCase().startsWith("MNC360")) {
					this.mMarkOffsetW = width - width * 6 / 7;
					this.mMarkOffsetH = height - height * 9 / 12 + 10;
					this.mMarkOffsetW = this.mMarkOffsetW / 3;
					this.mMarkOffsetH = this.mMarkOffsetH * 7/5;
				}else if(PhoneModelUtil.isPNC380()) {
					this.mMarkOffsetW = width - width / 20 + 32;
					this.mMarkOffsetH = height - height * 7 / 10;
				}else {
					this.mMarkOffsetW = width - width / 20;
					this.mMarkOffsetH = height - height * 7 / 11 -2;
					String strModel = Build.MODEL;

					if (strModel.equalsIgnoreCase("PNC560")
							|| strModel.equalsIgnoreCase("ST-500R")) {
						this.mMarkOffsetW += 12;
					}
				}
			} else {
				if(android.os.Build.MODEL.toUpperCase().startsWith("MNC360")) {
					this.mMarkOffsetW = width - width * 18 / 20;
					this.mMarkOffsetH = height - height * 6 / 10 + 26;
					this.mMarkOffsetW = this.mMarkOffsetW /3;
					this.mMarkOffsetH = this.mMarkOffsetH *4/5;
				}else if(PhoneModelUtil.isPNC380()) {
					this.mMarkOffsetW = width - width * 19 / 20;
					this.mMarkOffsetH = height - height * 7 / 10 - 15;
				}else {
				this.mMarkOffsetW = width - width * 19 / 20;
				this.mMarkOffsetH = height - height * 9 / 10 - 5;
				}
			}
			break;
			case 921600://1280 * 720
				fontSize = 32;
				if (mBigFont)
					fontSize += 12;
				if (mRemotePortrait) {
					if (android.os.Build.MODEL.toUpperCase().startsWith("MNC360")) {
						this.mMarkOffsetW = width - width * 6 / 7;
						this.mMarkOffsetH = height - height * 9 / 12 -12;
						this.mMarkOffsetW = this.mMarkOffsetW / 3;
						this.mMarkOffsetH = this.mMarkOffsetH +this.mMarkOffsetH/2;
					}
					else if(PhoneModelUtil.isPNC380()) {
						this.mMarkOffsetW = width - width * 2 / 5;
						this.mMarkOffsetH = height - height * 3 / 10;
					}
					else {
						this.mMarkOffsetW = width - width * 2 / 5+60;
						this.mMarkOffsetH = height - height * 5 / 12 -12;
						String strModel = Build.MODEL;

						if (strModel.equalsIgnoreCase("PNC560")
								|| strModel.equalsIgnoreCase("ST-500R")) {
							this.mMarkOffsetW += 60;
						}
					}
				} else {
					if (android.os.Build.MODEL.toUpperCase().startsWith("MNC360")) {
						this.mMarkOffsetW = width - width * 19 / 20 + 60;
						this.mMarkOffsetH = height - height * 8 / 10;
						this.mMarkOffsetW = this.mMarkOffsetW /3;
						this.mMarkOffsetH = this.mMarkOffsetH + this.mMarkOffsetH;
						}
					else if(PhoneModelUtil.isPNC380()) {
						this.mMarkOffsetW = width - width * 19 / 20;
						this.mMarkOffsetH = height - height * 4 / 5;
					}
					else {
						this.mMarkOffsetW = width - width * 19 / 20+60;
						this.mMarkOffsetH = height - height * 9 / 10;
					}
				}
				break;
		default:
			break;
		}
		
		Log.e(TAG, "waterMark info updateReslution w:" + width + " h:" + height + " portrait:" + mRemotePortrait
				+ " offsetW:" + mMarkOffsetW + " offsetH:" + mMarkOffsetH + " fontsize:" + fontSize);
		
		((TextWater)mWaterPainter).updataTextSize(fontSize);
	}
	
	/**
	 * Example: an 8-character name and 10-character number give 1 + 8 + 3 + 10 = 22 characters,
	 * over 18, so each part is wrapped at 12 characters on its own lines.
	 */
	public void updataUserInfo(String username, String usernumber) {
		if(username == null || usernumber == null)
			return;
		
		// Keeps the old info when both parts are empty; one empty part is still taken.
		if (username.equals("") && usernumber.equals(""))
			return;
		
		this.mUsername = username;
		int atIndex = usernumber.indexOf("@");
		// Only the part before the first '@' is shown.
		this.mUsernumber = atIndex >= 0 ? usernumber.substring(0, atIndex) : usernumber;
		
		int maxFontSize = mMaxFontSize;
		if(android.os.Build.MODEL.toUpperCase().startsWith("MNC360"))
			maxFontSize += 2;
		
		mUserInfo = "\n" + this.mUsername + "   " + this.mUsernumber;
		if (mUserInfo.length() > maxFontSize) {
			mUserInfo = "\n" + enterString(mUsername, maxFontSize - 6) + "\n" + enterString(mUsernumber, maxFontSize - 6);
		}
			
		Log.d(TAG, "waterMark info username:" + username + " usernumber:" + mUsernumber + " size:" + mUserInfo.length());
	}
	
	public void updateGpsData(Context context, double longitude, double latitude) {
		this.mLongitude = longitude;
		this.mLatitude = latitude;
		
		String longStr = "";
		String latStr = "";
		// Without a context, fixed English labels are used in place of the string resources.
		if(null != context)
			longStr = context.getString(R.string.longitude) + " ";
		else
			longStr = "Lon: ";
		
		if(null != context)
			latStr = context.getString(R.string.latitude) + " ";
		else
			latStr = "Lat: ";
		
		// String.format uses the default locale, so the decimal separator follows the device
		// language.
		mGpsData = "\n" + longStr + String.format("%.6f", mLongitude) + "\n" + latStr + String.format("%.6f", mLatitude);
		Log.d(TAG, "waterMark info longitude:" + longitude + " latitude:" + latitude);
	}
	
	/**
	 * Voice-only types return at once and leave the earlier call type and flag as they were.
	 */
	public void updataCallType(int callType) {
		Log.d(TAG, "waterMark info callType:" + callType);
		switch (callType) {
		case CALLTYPE_FULL_DUPLEX_VOICE:	
		case CALLTYPE_HALF_DUPLEX_VOICE:	
		case CALLTYPE_VOICE_GROUP:
		case CALLTYPE_ENVIRONMENT_LISTEN:
		case CALLTYPE_VOICE_BROADCAST:
			return;
			
		default:
			// On these models a video call type turns the watermark flag off but leaves the stored
			// call type unchanged.
			if(android.os.Build.MODEL.toUpperCase().startsWith("MSM8953 FOR ARM64") 
					|| android.os.Build.MODEL.toUpperCase().startsWith("TVZ580") || android.os.Build.MODEL.toUpperCase().startsWith("PNC 370")){
				mNeedWaterMark = false;
				return;
			}		
			break;
		}
		
		mVideoCalltype = callType;
		mNeedWaterMark = false;
		
		if(mVideoCalltype == CALLTYPE_VIDEO_PULL ||
			   mVideoCalltype == CALLTYPE_ENVIRONMENT_WATCH ||
			   mVideoCalltype == CALLTYPE_VIDEO_BACKAUL ||
			   mVideoCalltype == CALLTYPE_ENVIRONMENT_WATCH_WITHOUT_VOICE) {
			mNeedWaterMark = true;
		}
		
		// GPS text is cleared for each new video call so an old position is not shown before the
		// next update.
		this.mGpsData = "";
		
		Log.d(TAG, "waterMark info reset callType:" + mVideoCalltype);
	}
	
	public void resetStatus() {
		this.mGpsData = "";
		this.mVideoCalltype = -1;
		this.mNeedWaterMark = false;
	}
	
	/**
	 * Uses the last known size; before any resolution is set that is 0x0, which hits the default
	 * case and gives a zero-sized box.
	 */
	public void updateRemotePortrait(boolean portrait, boolean bigFont) {
		this.mRemotePortrait = portrait;
		this.mBigFont = bigFont;
		updateReslution(mWidth, mHeight);
		Log.d(TAG, "waterMark info portrait:" + mRemotePortrait + " bigFont2:" + mBigFont);
	}
	
	public int getCallType() {
		return mVideoCalltype;
	}
	
	public boolean needWaterMark() {
		return mNeedWaterMark;
	}

	/**
	 * Splits str into chunks of num characters joined by CRLF. Example, length 10 and num 4: n =
	 * (10 + 3) / 4 = 3, giving 4 + 4 + 2 characters. A num of zero or less returns an empty
	 * string.
	 */
	public String enterString(String str, int num) {
		StringBuffer buf = new StringBuffer();
		if (num <= 0) {
			return buf.toString();
		}

		if (str.length() > num) {
			int n = (str.length() + num - 1) / num;
			for (int i = 0; i < n; i++) {
				if (i == n - 1) {
					buf.append(str.substring(i * num));
				} else {
					buf.append(str.substring(i * num, i * num + num) + "\r\n");
				}
			}
			return buf.toString();
		} else {
			buf.append(str);
			return buf.toString();
		}
	}
}

/*
 * Shows a full-screen emergency alarm for the caller named by the intent's UDN extra. It plays a
 * tone, blinks the LED and wakes the screen over the lock screen. AlarmHandler runs the LED blink
 * loop and the timed stop as messages, holding the activity only through a soft reference.
 * stopAlarm undoes the tone, the blink loop and the window flags; it runs from the timed message
 * and from onDestroy. Pause, the select key, the center key (unless a flag keeps it) and an
 * outgoing call all finish the activity, which leads to onDestroy.
 */
package com.dradarex.ui;

import app.call.NotificationManager2;
import app.config.DeviceFeatureFlags;
import app.settings.UserData;
import app.util.LedController;
import app.util.PrefsHelper;
import app.util2.LogUtil2;
import app.util2.RingtoneManager;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.dradarex.base.BaseActivity;
import com.dradarex.view.BottomLayout;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnaslibraryapi.PnasContactUtil;

import java.lang.ref.SoftReference;

public class EmergencyAlarmActivity extends BaseActivity {

	/**
	 * The no-argument Handler constructor binds to the looper of the constructing thread, the main
	 * thread for an activity, so every alarm message is handled there; stopAlarm sets this to
	 * null.
	 */
	public AlarmHandler mainHandler = new AlarmHandler(this);
	private static final String TAG = "EmergencyAlarmActivity";
	/**
	 * Codes 0x02 and 0x03 alternate to form the LED blink loop, while 0x01 ends the alarm once.
	 */
	private static final int MESSAGE_CODE_STOP_ALARM = 0x01;
	private static final int MESSAGE_CODE_TRUN_ON_FOR_EMERGENCY = 0x02;
	private static final int MESSAGE_CODE_TRUN_ON_FOR_EMERGENCY_INNER = 0x03;
	public RingtoneManager ringer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_alarm);

		final String fromUdn = getIntent().getStringExtra("key_from_udn");
		String callerName = PnasContactUtil.getInstance().getNameByUdn(fromUdn);
		TextView userNameTv = (TextView) findViewById(R.id.user_name_tv);

		BottomLayout bottomLayout = (BottomLayout) findViewById(R.id.bottom_layout);
		bottomLayout.setRightImageVisible(View.INVISIBLE);
		bottomLayout.setMiddleText(R.string.ok);
		userNameTv.setText(getString(R.string.alarm_tip, callerName));

		ringer = new RingtoneManager(EmergencyAlarmActivity.this);
		ringer.play(R.raw.emergency_tone);
		// The alarm length is stored per user under a key built from the UDN and defaults to 5;
		// for example 5 schedules the stop after 5000 ms, and zero or a negative value schedules
		// no timed stop, so the tone runs until the activity ends.
		int seconds = PrefsHelper.getIntPref(this, "KeyAlarmDuration_" + UserData.getUdn(), 5);
		if (seconds > 0) {
			mainHandler.sendEmptyMessageDelayed(MESSAGE_CODE_STOP_ALARM, seconds * 1000);
		}
		// Starts the LED loop at once, with the LED off first.
		mainHandler.sendEmptyMessage(MESSAGE_CODE_TRUN_ON_FOR_EMERGENCY);
		keepScreenOn();
		NotificationManager2.getInstance().reset();
	}

	@Override
	public void onPause() {
		super.onPause();
		NotificationManager2.getInstance().reset();
		// Leaving the screen ends the alarm, because finishing leads to onDestroy and so to
		// stopAlarm.
		finish();
	}

	@Override
	public void onSelectKey() {
		super.onSelectKey();
		finish();
	}

	@Override
	public void onCenterKey() {
		super.onCenterKey();
		// With the flag set, the center key leaves the alarm running.
		if (!DeviceFeatureFlags.keepAlarmOnCenterKey) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopAlarm();
	}

	/**
	 * Overridden with an empty body, so calls to it do nothing in this activity.
	 */
	@Override
	public void finishActivity() {
	}

	public final void stopAlarm() {
		LogUtil2.debug(TAG, "stopAlarm");
		// The ringer is cleared only when it was ringing, so a second call skips this block.
		if (ringer != null && ringer.isRinging()) {
			LogUtil2.debug(TAG, "ringer.isRinging() : true");
			ringer.stop();
			ringer = null;
		}
		if (mainHandler != null) {
			LogUtil2.debug(TAG, "mainHandler !=null");
			// Removing both LED codes breaks the blink loop; the queued stop message is not
			// removed, and nulling the handler makes a later call skip this block.
			mainHandler.removeMessages(MESSAGE_CODE_TRUN_ON_FOR_EMERGENCY_INNER);
			mainHandler.removeMessages(MESSAGE_CODE_TRUN_ON_FOR_EMERGENCY);
			mainHandler = null;
		}
		// The LED is left switched on once the alarm ends.
		LedController.getInstance(this).turnOn();
		restoreScreenLock();
		NotificationManager2.getInstance().reset();
	}

	public final void keepScreenOn() {
		LogUtil2.debug(TAG, "screenOn");
		final Window window = getWindow();
		// Shows the window over the keyguard, turns the screen on and keeps it on while the alarm
		// shows.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * The keyguard is up again: the alarm screen no longer shows over it.
	 */
	public void onKeyguardLocked() {
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	public final void restoreScreenLock() {
		LogUtil2.debug(TAG, "screenOff");
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// True while the keyguard is showing, in which case the show-when-locked flag is dropped
		// first.
		boolean screenLock = km.inKeyguardRestrictedInputMode();
		LogUtil2.debug(TAG, "screen lock:" + screenLock);
		if (screenLock) {
			onKeyguardLocked();
		}

		Window window = getWindow();
		// This also clears FLAG_ALLOW_LOCK_WHILE_SCREEN_ON and FLAG_DISMISS_KEYGUARD, which
		// keepScreenOn never sets; clearing an unset flag has no effect.
		window.clearFlags(
			android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				android.view.WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		window.clearFlags(
			android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	@Override
	public void onCallStateChanged(int status, ZenlavioCallSession cSession) {
		// Callbacks without a session are ignored.
		if (cSession == null) {
			return;
		}
		LogUtil2.debug(TAG, "zenlavioCallStateChanged, CallState:" + cSession.getCallState());

		// call state 1: outgoing call is being set up
		if (!cSession.isIncoming() && cSession.getCallState() == 1) {
			LogUtil2.debug(TAG, "zenlavioCallStateChanged, CALLING");
			finish();
		} else {
			NotificationManager2.getInstance().reset();
		}
	}

	/**
	 * The soft reference lets the activity be collected while messages are still queued.
	 */
	public static class AlarmHandler extends Handler {
		public SoftReference<EmergencyAlarmActivity> activityRef = null;

		public AlarmHandler(EmergencyAlarmActivity context) {
			activityRef = new SoftReference<EmergencyAlarmActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Once the activity is gone, the message is dropped and the loop stops.
			final EmergencyAlarmActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case MESSAGE_CODE_STOP_ALARM:
				activity.stopAlarm();
				break;
			// One blink cycle is 400 ms with the LED off and then 100 ms with it on, so it repeats
			// every 500 ms until stopAlarm removes the messages.
			case MESSAGE_CODE_TRUN_ON_FOR_EMERGENCY:
				LedController.getInstance(activity).turnOff();
				activity.mainHandler.sendEmptyMessageDelayed(MESSAGE_CODE_TRUN_ON_FOR_EMERGENCY_INNER, 400);
				break;
			case MESSAGE_CODE_TRUN_ON_FOR_EMERGENCY_INNER:
				LedController.getInstance(activity).turnOn();
				activity.mainHandler.sendEmptyMessageDelayed(MESSAGE_CODE_TRUN_ON_FOR_EMERGENCY, 100);
				break;
			default:
				break;
			}
		}
	}
}

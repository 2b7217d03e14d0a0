/*
 * Gives screens a common key layer for a keypad device. Physical keys arrive through onKeyDown,
 * while the PTT, P1 and P2 buttons arrive as local broadcasts. Both are routed to empty hook
 * methods that subclasses such as BaseActivity override. onCreate sets context and registers
 * PTTRecevie for six actions, and onDestroy unregisters it, so subclasses must call both supers.
 * Digit, star and pound keys open DialpadActivity unless a call screen is on top.
 */
package com.dradarex.base;

import app.config.DeviceFeatureFlags;
import app.util2.ActivityTracker;
import app.util2.LogUtil2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dradarex.ui.DialpadActivity;
import com.dradarex.ui.maincall.AudioCallActivity;
import com.dradarex.ui.maincall.VideoCallActivity;

public class KeyActivity extends Activity {


    /**
     * Set to this in onCreate; subclasses use it wherever a Context is needed, for example when
     * starting activities.
     */
    public Context context;
    public LocalBroadcastManager mBroadcastManager;
    /**
     * Kept so that onDestroy unregisters the same receiver instance that onCreate registered.
     */
    public PTTRecevie pttReceiver;
    /**
     * Static, so it is shared across all instances. It deduplicates PTT broadcasts so that
     * onPttDown and onPttUp alternate; for example, two down broadcasts in a row produce one
     * onPttDown.
     */
    public static boolean pttDown = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        pttReceiver = new PTTRecevie();
        // The receiver below compares against these exact action strings, so both places must
        // change together.
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("ptt_down_action");
        itFilter.addAction("ptt_up_action");
        itFilter.addAction("p2_down_action");
        itFilter.addAction("p2_up_action");
        itFilter.addAction("p1_down_action");
        itFilter.addAction("p1_up_action");
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        // A local registration: only broadcasts sent through LocalBroadcastManager inside this
        // process arrive here, never system broadcasts.
        mBroadcastManager.registerReceiver(pttReceiver, itFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBroadcastManager.unregisterReceiver(pttReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil2.debug("KeyActivity", "keycode == " + keyCode);
        // The repeat count is 0 only on the first down event of a press, so holding a key fires
        // each hook once; later repeats go straight to super.onKeyDown.
        if (event.getRepeatCount() == 0) {
            switch (keyCode) {

                // SOFT_LEFT and DPAD_CENTER share the center-key hook.
                case KeyEvent.KEYCODE_SOFT_LEFT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    onCenterKey();
                    break;
                // Back is consumed: finishActivity runs and super.onKeyDown is skipped, so the
                // platform's default back handling never runs here.
                case KeyEvent.KEYCODE_BACK:
                    finishActivity();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    onDpadUp();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    onDpadDown();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    onDpadLeft();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    onDpadRight();
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    // The two flags are checked independently. If both are true, ENTER fires
                    // onSelectKey and then onCenterKey; if neither is, ENTER does nothing here.
                    if (DeviceFeatureFlags.supportsPush) {
                        onSelectKey();
                    }
                    if (DeviceFeatureFlags.legacyMode) {
                        onCenterKey();
                    }
                    break;
                case KeyEvent.KEYCODE_POWER:
                case KeyEvent.KEYCODE_ENDCALL:
                    onEndCallKey();
                    break;
                case KeyEvent.KEYCODE_F3:
                case KeyEvent.KEYCODE_CALL:
                    onMediaKey();
                    break;
                // Both hooks run on one press, settings first.
                case KeyEvent.KEYCODE_SOFT_RIGHT:
                    openSettings();
                    onSwitchCall();
                    break;
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9:
                case KeyEvent.KEYCODE_STAR:
                case KeyEvent.KEYCODE_POUND:
                    // While an AudioCallActivity or VideoCallActivity is on top, dial keys are
                    // left to the call screen; anywhere else they open the dialpad.
                    Activity topActivity = ActivityTracker.getCurrentActivity();
                    if (topActivity instanceof AudioCallActivity || topActivity instanceof VideoCallActivity ) {
                        // ignore on call activity;
                    }else {
                         openDialpad(keyCodeToDigit(keyCode));
                    }
                    break;
                default:
                    break;
            }
        }
        LogUtil2.debug("KeyActivity", "end keycode == " + keyCode);
        // Every path except BACK falls through to the platform handling, so the return value comes
        // from Activity.onKeyDown.
        return super.onKeyDown(keyCode, event);
    }

    public void openDialpad(int key) {
        Intent intent = new Intent(this, DialpadActivity.class);
        // Digits 0–9 are preset through input_number. The value 11, produced for star and pound,
        // fails this check and opens an empty dialpad.
        if (key < 10) {
            intent.putExtra("input_number", key);
        }
        startActivity(intent);
    }

    // '*' and '#' map to 11, which opens the dialpad without a preset digit
    public static int keyCodeToDigit(int keyCode) {
        // Key codes not listed fall through to 0, which would preset the digit 0.
        switch (keyCode) {
            case android.view.KeyEvent.KEYCODE_0:
                return 0;
            case android.view.KeyEvent.KEYCODE_1:
                return 1;
            case android.view.KeyEvent.KEYCODE_2:
                return 2;
            case android.view.KeyEvent.KEYCODE_3:
                return 3;
            case android.view.KeyEvent.KEYCODE_4:
                return 4;
            case android.view.KeyEvent.KEYCODE_5:
                return 5;
            case android.view.KeyEvent.KEYCODE_6:
                return 6;
            case android.view.KeyEvent.KEYCODE_7:
                return 7;
            case android.view.KeyEvent.KEYCODE_8:
                return 8;
            case android.view.KeyEvent.KEYCODE_9:
                return 9;
            case android.view.KeyEvent.KEYCODE_STAR:
                return 11;
            case android.view.KeyEvent.KEYCODE_POUND:
                return 11;
        }
        return 0;
    }

    /**
     * Empty default; this and the hooks below are invoked by onKeyDown or PTTRecevie and are meant
     * to be overridden.
     */
    public void onPttDown() {

    }

    public void onPttUp() {

    }

    public void onP2Down() {

    }

    public void onP2Up() {

    }

    public void onP1Down() {

    }

    public void onP1Up() {

    }

    public void onDpadUp() {

    }

    public void onDpadDown() {

    }

    public void onDpadLeft() {

    }

    public void onDpadRight() {

    }


    /**
     * Overridable so that a screen can intercept back; the default just finishes.
     */
    public void finishActivity() {
        finish();
    }

    public void onCenterKey() {
    }

    public void onSelectKey() {
    }

    public void onMediaKey() {
    }

    public void onEndCallKey() {
    }

    public void openSettings() {
    }

    public void onSwitchCall() {
    }


    public void sendSleepBroadcast() {
        LogUtil2.debug("KeyActivity", "sendSleepBroadcast");
        // Unlike the key receiver's local broadcasts, this goes through Context.sendBroadcast, so
        // it reaches any receiver registered for that action.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.dream.sleep.screen");
        sendBroadcast(intent);
    }


    /**
     * An inner class, so onReceive calls the enclosing activity's hooks directly.
     */
    public class PTTRecevie extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogUtil2.debug("KeyActivity", "onReceive======" + "," + "action = " + action);
            // PTT is deduplicated here through pttDown, while P1 and P2 are forwarded on every
            // broadcast; their deduplication happens in BaseActivity's p1Pressed and p2Pressed.
            if (action.equals("ptt_down_action")) {
                if (!pttDown) {
                    pttDown = true;
                    onPttDown();
                }
            } else if (action.equals("ptt_up_action")) {
                if (pttDown) {
                    pttDown = false;
                    onPttUp();
                }
            } else if (action.equals("p2_down_action")) {
                onP2Down();
            } else if (action.equals("p2_up_action")) {
                onP2Up();
            } else if (action.equals("p1_down_action")) {
                onP1Down();
            } else if (action.equals("p1_up_action")) {
                onP1Up();
            }
        }
    }

}

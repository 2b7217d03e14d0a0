/*
 * Gives fragments key hooks in the style of KeyActivity, but it receives no input on its own. A
 * caller must pass each key to handleKeyEvent, which maps it to an empty hook for subclasses to
 * override.
 */
package com.dradarex.base;

import app.config.DeviceFeatureFlags;
import app.util2.LogUtil2;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public class KeyFragment extends Fragment {


    /**
     * Set by the owner through setCurrentFragment; handleKeyEvent dispatches whatever its value.
     */
    public boolean currentFragment = false;

    public void setCurrentFragment(boolean currentFragment) {
        this.currentFragment = currentFragment;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {

        LogUtil2.debug("KeyFragment", "keyCode:" + keyCode);
        // Only the first event of a press is dispatched, yet the method always returns true, so
        // the caller sees every key as consumed, including repeats and unknown codes.
        if (event.getRepeatCount() == 0) {
            switch (keyCode) {
                // Unlike KeyActivity, SOFT_LEFT and legacy ENTER go to onSoftLeftKey, and BACK
                // calls onBackKey instead of finishing anything.
                case KeyEvent.KEYCODE_SOFT_LEFT:
                    onSoftLeftKey();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    onDpadLeft();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    onDpadRight();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    onDpadUp();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    onDpadDown();
                    break;
                case KeyEvent.KEYCODE_F3:
                    onMediaKey();
                    break;
                case android.view.KeyEvent.KEYCODE_ENTER:
                    // Same independent-flag rule as KeyActivity: with both flags true, both hooks
                    // fire.
                    if (DeviceFeatureFlags.supportsPush) {
                        onSelectKey();
                    }
                    if (DeviceFeatureFlags.legacyMode) {
                        onSoftLeftKey();
                    }
                    break;
                case android.view.KeyEvent.KEYCODE_POWER:
                    onEndCallKey();
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    onBackKey();
                    return true;
                default:
                    break;
            }
        }
        return true;
    }

    public void onDpadLeft() {

    }

    public void onDpadRight() {

    }

    public void onDpadUp() {

    }

    public void onDpadDown() {

    }

    public void onBackKey() {

    }

    public void onSoftLeftKey() {

    }

    public void onSelectKey() {

    }

    public void onMediaKey() {

    }

    public void onEndCallKey() {

    }

    public void onAuxKey() {
    }

}

/*
 * Process-wide LED controller that forwards call, on and off events to one LedDriver, chosen at
 * construction by a device feature flag. Each event first checks the led_control switch through
 * PrefsHelper, so switching it off silences all three.
 */
package app.util;

import android.content.Context;

import app.config.DeviceFeatureFlags;

import com.syvivel.api.ZenlavioCallSession;

public class LedController {
    public static LedController instance;
    public final LedDriver driver;
    public final PrefsHelper prefs;

    public LedController(Context ctx) {
        if (DeviceFeatureFlags.useDefault) {
            driver = new Led370Notifier(ctx);
        } else {
            driver = new Led380Notifier(ctx);
        }
        prefs = new PrefsHelper(ctx);
    }

    public static LedController getInstance(Context ctx) {
        if (instance == null) {
            // Built from the application context, so the singleton does not keep the caller's
            // Activity.
            instance = new LedController(ctx.getApplicationContext());
        }
        return instance;
    }

    public void notifyCall(ZenlavioCallSession session) {
        // The switch defaults to true, so LEDs stay active until the key is stored as false.
        boolean isOpen = prefs.getBoolean( "led_control", true);

        if(!isOpen){
            return;
        }

        driver.onCall(session);
    }

    public void turnOn() {
        boolean isOpen = prefs.getBoolean( "led_control", true);
        if(!isOpen){
            return;
        }

        driver.turnOn();
    }

    public void turnOff() {
        boolean isOpen = prefs.getBoolean( "led_control", true);
        if(!isOpen){
            return;
        }

        driver.turnOff();
    }
}

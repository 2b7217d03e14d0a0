package app.util;

import android.content.Context;

import app.util2.LogUtil2;

import com.syvivel.api.ZenlavioCallSession;

/**
 * Stand-in for the LED of the 370-series terminals (a device, not rebuilt here): it keeps the
 * LED state the program sets and logs each change instead of driving the hardware.
 */
public class Led370Notifier implements LedDriver {
    public final Context context;
    public boolean on;

    public Led370Notifier(Context context) {
        this.context = context;
    }

    @Override
    public void onCall(ZenlavioCallSession session) {
        // off once the session has ended (or there is none)
        on = session != null && session.getCallState() != ZenlavioCallSession.InvState.DISCONNECTED;
        LogUtil2.debug("Led370Notifier", "onCall " + on);
    }

    @Override
    public void turnOn() {
        on = true;
        LogUtil2.debug("Led370Notifier", "turnOn");
    }

    @Override
    public void turnOff() {
        on = false;
        LogUtil2.debug("Led370Notifier", "turnOff");
    }
}

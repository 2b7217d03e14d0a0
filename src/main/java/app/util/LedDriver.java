/*
 * Contract for LED drivers: react to a call session, switch on, switch off.
 */
package app.util;

import com.syvivel.api.ZenlavioCallSession;

public interface LedDriver {
    void onCall(ZenlavioCallSession session);
    void turnOn();
    void turnOff();
}

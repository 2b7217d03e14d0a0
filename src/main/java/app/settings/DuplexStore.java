/*
 * Reads and writes the flag under the key udn plus "@@Duplex", one entry per udn, defaulting to
 * false when unset.
 */
package app.settings;

/**
 * Half-duplex mode preference per udn, backed by UserData.
 */
public class DuplexStore {

    public static boolean isHalfDuplex(String udn) {
        return UserData.getBooleanOrDefault(udn + "@@Duplex", false);
    }

    public static void setHalfDuplex(String udn, boolean halfDuplex) {
        UserData.putBoolean(udn + "@@Duplex", halfDuplex);
    }
}

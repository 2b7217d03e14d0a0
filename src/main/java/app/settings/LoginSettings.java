/*
 * Holds one static, mutable flag that starts false; skipQuitFlag only reads it back, and any code
 * in the process may set skipQuit directly.
 */
package app.settings;

/**
 * Login switches. skipQuitFlag: when true, a server-side deregistration does not mark the
 * account as logged out ("has_been_quit"), so the next start logs in again.
 */
public class LoginSettings {
    public static boolean skipQuit = false;

    public static boolean skipQuitFlag() {
        return skipQuit;
    }
}

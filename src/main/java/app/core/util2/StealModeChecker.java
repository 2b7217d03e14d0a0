/*
 * Writes a warning to the log when the steal mode setting is touched while UserData holds no user
 * number. It only logs: it never blocks the access or changes the value.
 */
package app.core.util2;

import app.settings.UserData;
import app.util2.LogUtil2;

import android.text.TextUtils;

/**
 * The steal (silent) mode is a per-user setting (UserData); PnasConfigUtil checks before reading
 * or writing it that a user is logged in, and logs when none is, since the value then falls to the
 * default.
 */
public class StealModeChecker {
    private static final String TAG = "StealModeChecker";

    public static void check() {
        if (TextUtils.isEmpty(UserData.getUdn())) {
            LogUtil2.warn(TAG, "steal mode accessed without a logged-in user");
        }
    }
}

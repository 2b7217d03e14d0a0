/*
 * Keeps at most one non-cancelable progress dialog on screen through one shared instance. Each
 * show closes the previous dialog first, and each close drops the reference, so a second close
 * does nothing.
 */
package com.telbedor.simkey.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One "please wait" dialog at a time over the SDK's screens.
 */
public class WaitingUtils {
    private static final WaitingUtils INSTANCE = new WaitingUtils();
    private ProgressDialog dialog;

    public static WaitingUtils getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public void showWaitingView(Activity activity) {
        // The earlier dialog is closed even when the new activity is null or finishing, so a
        // refused show still leaves no dialog up.
        closeWaitingView();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void closeWaitingView() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window of a finished screen is already gone
            }
            dialog = null;
        }
    }
}

/*
 * Shows full-screen dialogs built from the exit_dialog layout and keeps the latest exit and
 * progress dialogs in static fields. Later static calls can then update or dismiss them without a
 * reference. Each show call replaces its field, and each dismiss call clears it.
 */
package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.hytalkpro.my.R;

/**
 * 弹出框
 */
public class DialogUtil {

    public static AlertDialog exitDialog;
    public static AlertDialog progressDialog;

    public static Dialog showExitDialog(Context ctx) {
        exitDialog = new AlertDialog.Builder(ctx, R.style.dialogWarning).create();
        // The dialog is shown before its window is sized and filled; setContentView then replaces
        // the content AlertDialog installed in the window.
        exitDialog.show();
        Window window = exitDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.exit_dialog);
        return exitDialog;
    }

    /**
     * Once the field is null, repeated calls do nothing.
     */
    public static void dismissExitDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * Uses the same layout as the exit dialog; updateProgressText writes into its R.id.tv view.
     */
    public static Dialog showProgressDialog(Context ctx) {
        progressDialog = new AlertDialog.Builder(ctx, R.style.dialogWarning).create();
        progressDialog.show();
        Window window = progressDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.exit_dialog);
        return progressDialog;
    }

    public static void updateProgressText(String text) {
        // Nothing happens when no progress dialog is showing, so text updates after dismissal are
        // dropped.
        if (progressDialog != null && progressDialog.isShowing()) {
            TextView textView = progressDialog.getWindow().findViewById(R.id.tv);
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}

/*
 * Checks the permission to draw over other apps. When it is missing on API 23 or later, a dialog
 * appears whose OK button opens the system page for granting it to this package. Below API 23, or
 * when already granted, nothing is shown.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.ui.dialog.CustomDialog;
import app.util2.LogUtil2;

import com.hytalkpro.my.R;

public class PermissionUtil {

    /**
     * 申请悬浮窗权限
     */
    public static void requestOverlayPermission(final Activity appContext) {
        try {
            // Settings.canDrawOverlays exists only from API 23, so the version test must come
            // first; && stops before the call on older systems.
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(appContext)) {
                final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(appContext);
                builder.setTitle(R.string.permi_overlayview);
                builder.setMessage(R.string.permi_overlayview_text);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            // The package: URI opens the overlay setting for this app instead of
                            // the list of all apps.
                            intent.setData(Uri.parse("package:" + appContext.getPackageName()));
                            appContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil2.error("PermissionUtils", e.toString());
                            LogUtil2.error("PermissionUtils", e.toString());
                        }
                    }
                });
                builder.createAndShow(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("PermissionUtils", e.toString());
        }
    }
}

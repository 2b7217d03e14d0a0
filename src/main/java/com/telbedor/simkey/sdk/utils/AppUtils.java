/*
 * Small PackageManager and intent helpers: the current app's label, version name and version code,
 * an install check for another package, and opening a URL.
 */
package com.telbedor.simkey.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * The app's name and version, other installed apps, and opening a download page.
 */
public class AppUtils {
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // The platform returns the app's label, or its package name when no label is set; an
            // unreadable package gives "".
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getAppVersionName(context);
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A value of 0 also stands for an unreadable package.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean hasAppInstalled(Context context, String packageName) {
        try {
            // Any package visible to this app counts as installed. On newer Android, package
            // visibility rules can hide installed apps, which gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void goToBrowserDownload(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context, such as the application, start the page. If no app
        // can handle the URL, startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

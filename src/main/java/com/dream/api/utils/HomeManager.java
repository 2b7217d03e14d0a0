/*
 * Helpers for the home screen: the name getter and setter do nothing, and goLauncher3 looks up the
 * home activity inside the com.android.launcher3 package and starts it by its explicit class name.
 */
package com.dream.api.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class HomeManager {

    /**
     * 空实现,始终返回空字符串
     * @param context context
     */
    public static String getHomeName(Context context){
        return "";
    }

    /**
     * 空实现
     * @param context context
     * @param cls 默认Launcher
     */
    public static void setHomeName(Context context, String cls) {
    }

    /**
     * 回到launcher3
     * @param context context
     */
    public static void goLauncher3(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setPackage("com.android.launcher3");
        intent.addCategory("android.intent.category.HOME");


        // Returns null when that package has no matching home activity, and in that case nothing
        // is started.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        if ((resolveInfo != null) && (resolveInfo.activityInfo != null)) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            Intent intentStart = new Intent("android.intent.action.MAIN", null);
            intentStart.addCategory("android.intent.category.HOME");
            // Naming the exact package and class starts this launcher rather than whichever home
            // app the system would choose.
            intentStart.setClassName(activityInfo.packageName, activityInfo.name);
            intentStart.addFlags(270532608);
            context.startActivity(intentStart);
        }
    }
}

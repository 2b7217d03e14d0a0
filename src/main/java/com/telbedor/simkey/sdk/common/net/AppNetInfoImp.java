/*
 * Supplies the HTTPS layer's AppBaseNetInfo with this app's version code and name, and the Context
 * it was built with, which it holds for its lifetime; isDebug returns false in every case.
 */
package com.telbedor.simkey.sdk.common.net;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telbedor.simkey.base.app_https.inf.AppBaseNetInfo;
import com.telbedor.simkey.sdk.utils.AppInfoUtils;

/**
 * https授权信息定制
 */
public class AppNetInfoImp implements AppBaseNetInfo {
    private final Context application;

    public AppNetInfoImp(Context app) {
        application = app;
    }


    @Override
    public String getAppVersionCode() {
        try {
            // The int versionCode becomes decimal text by concatenation, e.g. 12 gives "12"; an
            // unknown package name yields an empty string instead of an exception.
            return application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public String getAppVersionName() {
        return AppInfoUtils.getAppVersionName(application);
    }

    @Override
    public Context getApplicationContext() {
        return application;
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}

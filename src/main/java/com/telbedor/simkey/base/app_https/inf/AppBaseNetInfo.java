/*
 * Contract the hosting app implements so the HTTP layer can read its version, its application
 * Context and its debug flag.
 */
package com.telbedor.simkey.base.app_https.inf;

import android.content.Context;

/**
 * What the HTTP layer learns about the app that uses it.
 */
public interface AppBaseNetInfo {
    String getAppVersionCode();

    String getAppVersionName();

    Context getApplicationContext();

    boolean isDebug();
}

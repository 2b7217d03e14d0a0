/*
 * Sets up the process-wide application object. On creation it stores itself in the static
 * instance, applies device overrides, initializes the Pnas helper and registers itself as an
 * observer of the whole-process lifecycle. In the UI process it also prepares headset audio
 * routing and installs activity callbacks. These callbacks track live activities in ActivityStack,
 * mark each window secure, and send the user to SplashActivity while AppStateHolder is not
 * initialized. It creates a MessageDispatcher with itself as listener, and supplies WorkManager
 * with its configuration.
 */
package com.dradarex;

import app.config.DeviceFeatureFlags;
import app.messaging.MessageDispatcher;
import app.util.ActivityStack;
import app.util.HeadsetAudioRouter;
import app.settings.PreferencesData;
import app.util2.AppStateHolder;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;
import lib.common.util.RuntimeFlags;
import app.util2.StorageUtil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;

import com.telbedor.simkey.app_logan.Logan;
import com.telbedor.simkey.app_logan.LoganConfig;
import com.dradarex.ui.MainActivity;
import com.dradarex.ui.SplashActivity;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Implements LifecycleObserver so the annotated onAppForeground is reached through
 * ProcessLifecycleOwner, and Configuration.Provider so WorkManager, when initialized on demand,
 * takes its settings from getWorkManagerConfiguration.
 */
public class MpttApplication extends Application implements MessageDispatcher.MessageListener, LifecycleObserver, Configuration.Provider {
    /**
     * Assigned right after super.onCreate, so getInstance returns null to any code that runs
     * before that.
     */
    public static MpttApplication instance;
    public MessageDispatcher messageDispatcher;
    /**
     * Starts true and is cleared for good once a SplashActivity is created as the root of its
     * task; while it stays true, every created activity is checked against AppStateHolder and may
     * be redirected.
     */
    public boolean redirectToSplash = true;

    public static MpttApplication getInstance() {
        return instance;
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        instance = this;
        DeviceFeatureFlags.applyDeviceOverrides();
        PnasApplicationUtil.getInstance().initApplication(this);
        // ProcessLifecycleOwner reports ON_START for the process as a whole, when its first
        // activity starts, not once for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        LogUtil2.debug("MpttApplication", "onCreate, product" + Build.PRODUCT);
        if ("Orvalo".equals("Zentrix")) {
            PreferencesData.getInstance().setBoolean("Set_Local_Fa", true);
            DeviceCompat.switchToPersianLocale(this);
        }
        RuntimeFlags.mdmEnabled = false;
        StorageUtil.setCallRecordEnabled("Zentrix".contains("Plivor"));
        // Activity tracking, the splash redirect and headset handling exist only when Pnas reports
        // the UI process; the dispatcher below is created in every process.
        if (PnasApplicationUtil.getInstance().isUIProcesses()) {
            if (DeviceFeatureFlags.networkRestricted) {
                // The headset receiver is registered only when networkRestricted is set, while the
                // audio route is updated on every UI-process start.
                HeadsetAudioRouter.getInstance(getApplicationContext()).registerHeadsetReceiver();
            }
            HeadsetAudioRouter.getInstance(getApplicationContext()).updateAudioRoute();
            LogUtil2.debug("MpttApplication", "isUIProcesses");
            registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    LogUtil2.debug("MpttApplication", "onActivityCreated activityName ==" + activity.getClass().getName() + ",hashcode == " + activity.hashCode());
                    // Pushed on creation and removed in onActivityDestroyed, so ActivityStack
                    // holds the activities created but not yet destroyed.
                    ActivityStack.getInstance().push(activity);
                    // 8192 is the window FLAG_SECURE, which keeps every activity's content out of
                    // screenshots and non-secure displays.
                    activity.getWindow().addFlags(8192);
                    if ("Orvalo".equals("Zentrix")) {
                        DeviceCompat.switchToPersianLocale(activity);
                    }
                    if (activity instanceof SplashActivity) {
                        Activity topActivity = activity;
                        // Only a SplashActivity that is the root of its task clears the flag; one
                        // started on top of another activity leaves redirection on.
                        if (topActivity.isTaskRoot()) {
                            MpttApplication.this.redirectToSplash = false;
                        }
                    }
                    // Any other activity created before AppStateHolder reports initialized is
                    // replaced by SplashActivity. This includes one the system recreates in a
                    // fresh process.
                    if (MpttApplication.this.redirectToSplash && !AppStateHolder.getInstance().isInitialized()) {
                        MpttApplication.this.redirectToSplashActivity(activity);
                    }
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityStarted(Activity activity) {
                    LogUtil2.debug("MpttApplication", "onActivityStarted activityName ==" + activity.getClass().getName() + ",hashcode == " + activity.hashCode());
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityResumed(Activity activity) {
                    new WeakReference<>(activity);
                    LogUtil2.debug("MpttApplication", "onActivityResumed activityName ==" + activity.getClass().getName() + ",hashcode == " + activity.hashCode());
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityPaused(Activity activity) {
                    LogUtil2.debug("MpttApplication", "onActivityPaused activityName ==" + activity.getClass().getName() + ",hashcode == " + activity.hashCode());
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityStopped(Activity activity) {
                    LogUtil2.debug("MpttApplication", "onActivityStopped activityName ==" + activity.getClass().getName() + ",hashcode == " + activity.hashCode());
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    LogUtil2.debug("MpttApplication", "onActivitySaveInstanceState activityName ==" + activity.getClass().getName() + ",hashcode == " + activity.hashCode());
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityDestroyed(Activity activity) {
                    LogUtil2.debug("MpttApplication", "onActivityDestroyed activityName ==" + activity.getClass().getName() + ",hashcode == " + activity.hashCode());
                    ActivityStack.getInstance().remove(activity);
                }
            });
            PnasApplicationUtil.getInstance().setSafeActivitiesForUIException(new Class[]{SplashActivity.class, MainActivity.class});
        }
        // Created outside the UI-process branch so each process gets a dispatcher, with this
        // object registered as its listener.
        this.messageDispatcher = new MessageDispatcher();
        this.messageDispatcher.addListener(this);
        if ("Zentrix".contains("Maxlen")) {
            LoganConfig config = new LoganConfig.Builder().setCachePath(getApplicationContext().getFilesDir().getAbsolutePath()).setPath(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "SIMKeyLogan").setEncryptKey16("KEY_PLACEHOLDER_".getBytes()).setEncryptIV16("IV_PLACEHOLDER__".getBytes()).setMaxFile(10L).setDay(3L).build();
            Logan.init(config);
        }
    }

    /**
     * Called through the observer registered in onCreate when the process moves to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        LogUtil2.info("MpttApplication", "onAppForeground");
        if ("Orvalo".equals("Zentrix")) {
            DeviceCompat.switchToPersianLocale(this);
        }
    }

    @Override // android.app.Application
    public void onTerminate() {
        LogUtil2.debug("MpttApplication", "onTerminate");
        super.onTerminate();
    }

    @Override // android.app.Application, android.content.ComponentCallbacks
    public void onLowMemory() {
        LogUtil2.debug("MpttApplication", "onLowMemory");
        super.onLowMemory();
    }

    @Override // android.app.Application, android.content.ComponentCallbacks2
    public void onTrimMemory(int level) {
        LogUtil2.debug("MpttApplication", "onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override // app.messaging.MessageDispatcher.MessageListener
    public boolean onMessage(Message msg) {
        return false;
    }

    /**
     * Starts SplashActivity from the given activity and then finishes that activity, so it does
     * not stay behind the splash screen.
     */
    public final void redirectToSplashActivity(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK and 536870912 is FLAG_ACTIVITY_SINGLE_TOP, so a
        // SplashActivity already at the top is reused rather than stacked again.
        intent.setFlags(268435456 | 536870912);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // Level 4 is android.util.Log.INFO, so WorkManager logs only info, warnings and errors.
        return new Configuration.Builder().setMinimumLoggingLevel(4).build();
    }
}

/*
 * Wraps MpttApplication.onCreate for runs in one host process. Before the super call, it registers
 * this process as the only running one and clears AppStateHolder.instance. It then restores the
 * default uncaught-exception handler that existed before super.onCreate, undoing the one the app
 * installs.
 */
package com.dradarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

import app.util2.AppStateHolder;

import java.util.Collections;

/**
 * The application as Robolectric, the host, runs it: all of the app's processes run in this one, so
 * the process list that the app reads names this process as its UI process; the app's process-wide
 * login state starts anew, as in a new process, whatever an earlier test left; and the crash handler
 * that the app installs, which ends the process, gives way to the host's again, as every test runs
 * in this one process. Robolectric takes a class named Test + the manifest's application class in
 * place of that class.
 */
public class TestMpttApplication extends MpttApplication {

    @Override
    public void onCreate() {
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(getPackageName(), android.os.Process.myPid(), null);
        // Registered before super.onCreate, so the app finds the list in place when it reads it
        // during start-up.
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        AppStateHolder.instance = null;
        // Saved before super.onCreate, so the handler the app sets there is replaced right after.
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(host);
    }
}

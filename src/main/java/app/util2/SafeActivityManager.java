package app.util2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;

/**
 * After the UI process restarts from a crash, only the "safe" pages may open: any other activity
 * that is created is finished and the first safe page is started in its place. The page lists
 * come from PnasApplicationUtil.
 */
public class SafeActivityManager implements Application.ActivityLifecycleCallbacks {
    public static volatile SafeActivityManager instance;

    public boolean lastUIException;
    public Class<? extends Activity>[] safeActivitiesForUIException;
    public Class<? extends Activity>[] safeActivitiesForAuth;
    public Class<? extends Activity>[] returnActivitiesOnServiceException;

    public static SafeActivityManager getInstance() {
        if (instance == null) {
            synchronized (SafeActivityManager.class) {
                if (instance == null) {
                    instance = new SafeActivityManager();
                }
            }
        }
        return instance;
    }

    public void init(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    public void setLastUIException(boolean lastUIException) {
        this.lastUIException = lastUIException;
    }

    public void setSafeActivitiesForUIException(Class<? extends Activity>[] pages) {
        this.safeActivitiesForUIException = pages;
    }

    public void setSafeActivitiesForAuth(Class<? extends Activity>[] pages) {
        this.safeActivitiesForAuth = pages;
    }

    public void setReturnActivitiesOnServiceException(Class<? extends Activity>[] pages) {
        this.returnActivitiesOnServiceException = pages;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Class<? extends Activity>[] safe = safeActivitiesForUIException;
        if (!lastUIException || safe == null || safe.length == 0
                || Arrays.asList(safe).contains(activity.getClass())) {
            return;
        }
        LogUtil2.error("SafeActivityManager", "not safe after UI crash: " + activity.getClass().getName());
        activity.startActivity(new Intent(activity, safe[0]));
        activity.finish();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The first safe page reached ends the crash-restart mode.
        Class<? extends Activity>[] safe = safeActivitiesForUIException;
        if (lastUIException && safe != null && Arrays.asList(safe).contains(activity.getClass())) {
            lastUIException = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

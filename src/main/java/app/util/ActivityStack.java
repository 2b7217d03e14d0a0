/*
 * Keeps a process-wide stack of open activities so the app can finish them all and exit the
 * process in one call.
 */
package app.util;

import app.util2.LogUtil2;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    public static Stack<Activity> activities;
    public static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * The stack is created on the first push; remove and finishAll read it directly, so a push
     * must come first.
     */
    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        activities.push(activity);
    }

    public void remove(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    /**
     * Activities are finished by index without being removed during the loop, then the whole stack
     * is cleared at once.
     */
    public void finishAll() {
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            if (activities.get(i) != null) {
                LogUtil2.debug("", "activity=" + activities.get(i).getClass());
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    public void exitApp() {
        // Cleanup runs before the activities are finished and the process exits; any exception is
        // swallowed, so a failure silently skips the remaining steps.
        try {
            AppCleanup.cleanup();
            finishAll();
            System.exit(0);
        } catch (Exception e) {
        }
    }
}

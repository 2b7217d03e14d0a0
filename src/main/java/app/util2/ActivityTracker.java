package app.util2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.util.ActivityStack;

/**
 * The foreground activity, read from ActivityStack (which the application's lifecycle callbacks
 * keep), and the layout direction.
 */
public class ActivityTracker {

    /**
     * The most recently created activity that is not yet destroyed, or null.
     */
    public static Activity getTopActivity() {
        if (ActivityStack.activities == null || ActivityStack.activities.isEmpty()) {
            return null;
        }
        return ActivityStack.activities.peek();
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static Activity getRunningActivity() {
        return getTopActivity();
    }

    public static boolean isRtlLayout(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl(Context context) {
        return isRtlLayout(context);
    }
}

/*
 * Holds one process-wide Application reference, set by init and read by getApplication; it is null
 * until init receives a non-null application.
 */
package app.common.util;

import android.app.Application;

/**
 * Keeps the application that message classes may reach while they are printed.
 */
public class ApplicationHelper {
    private static Application application;

    public static void init(Application app) {
        if (app != null) {
            application = app;
        }
    }

    public static Application getApplication() {
        return application;
    }
}

/*
 * Puts the choice between stopping a HandlerThread's looper after its pending messages or at once
 * behind one flag, and does the null check here instead of at each caller.
 */
package app.util2;

import android.os.HandlerThread;

/**
 * Thread helpers.
 */
public class ThreadUtils {

    /**
     * Stops a HandlerThread's looper: after the queued messages when safely is true, at once
     * otherwise. A null thread is ignored.
     */
    public static void quitThread(HandlerThread thread, boolean safely) {
        if (thread == null) {
            return;
        }
        if (safely) {
            thread.quitSafely();
        } else {
            thread.quit();
        }
    }
}

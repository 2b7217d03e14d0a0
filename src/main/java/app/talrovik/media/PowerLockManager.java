/*
 * Counts posted tasks both in total and per task object; only the total decides when the lock is
 * taken or given back. A null PowerManager still keeps the counts, just without any lock.
 */
package app.talrovik.media;

import android.os.PowerManager;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps the CPU awake while tasks posted to the service's executor wait and run: post takes the
 * partial wake lock for a task, runTask gives it back once the task has run. The lock is held while
 * any posted task has not run yet.
 */
public class PowerLockManager {

    private final PowerManager.WakeLock wakeLock;
    /**
     * Keyed by identity, so two equal but distinct runnables are counted apart, and one runnable
     * posted twice needs two runTask calls.
     */
    private final Map<Runnable, Integer> pending = new IdentityHashMap<>();
    private int count;

    public PowerLockManager(PowerManager powerManager) {
        wakeLock = powerManager == null ? null
                : powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PnasService:task");
        if (wakeLock != null) {
            // Not reference counted: one release drops the lock, so count alone decides when that
            // may happen.
            wakeLock.setReferenceCounted(false);
        }
    }

    public synchronized void post(Runnable task) {
        Integer n = pending.get(task);
        pending.put(task, n == null ? 1 : n + 1);
        if (count++ == 0 && wakeLock != null) {
            wakeLock.acquire();
        }
    }

    /** Gives back what post took for this task; a task never posted changes nothing. */
    public synchronized void runTask(Runnable task) {
        Integer n = pending.get(task);
        if (n == null) {
            return;
        }
        if (n == 1) {
            pending.remove(task);
        } else {
            pending.put(task, n - 1);
        }
        if (--count == 0 && wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}

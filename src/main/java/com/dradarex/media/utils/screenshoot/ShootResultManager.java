/*
 * Process-wide registry of ShootResultListener objects that fans each captured bitmap out to them.
 * VideoScreenShoot registers itself on creation, calls notifyAllResult from its worker thread, and
 * unregisters on recycle. clearAll drops the list and the singleton together, so the next get()
 * builds a fresh manager.
 */
package com.dradarex.media.utils.screenshoot;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class ShootResultManager {

    private CopyOnWriteArrayList<ShootResultListener> listeners = new CopyOnWriteArrayList<>();
    private volatile static ShootResultManager instance;

    private ShootResultManager() {

    }


    /**
     * Double-checked locking on the volatile field: the first caller creates the manager inside
     * the lock and returns it directly, later callers skip the lock.
     */
    public static ShootResultManager get() {
        if (instance == null) {
            synchronized (ShootResultManager.class) {
                if (instance == null) {
                    return instance = new ShootResultManager();
                }
            }
        }
        return instance;
    }

    /**
     * The contains check keeps a listener from being registered twice, so it is notified once per
     * result.
     */
    public void registerListener(ShootResultListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(ShootResultListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }



    public void unregisterAll() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * Callbacks run on the caller's thread, in list order.
     */
    public void notifyAllResult(Bitmap bitmap) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).notifyResult(bitmap);
        }
    }

    /**
     * Delivers only to a listener that is registered; otherwise it only logs.
     */
    public void notifyOneResult(ShootResultListener listener, Bitmap bitmap) {
        if (listeners.contains(listener)) {
            listener.notifyResult(bitmap);
        } else {
            Log.e("wxj", "this class not register listener!");
        }
    }

    public void clearAll() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        instance = null;
    }


}

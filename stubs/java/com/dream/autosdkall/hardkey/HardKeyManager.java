package com.dream.autosdkall.hardkey;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the SC880 device SDK's hard key manager (a device API, not rebuilt here): only the
 * members the app calls. The device's key events are calls on the registered listeners.
 */
public class HardKeyManager {
    private static HardKeyManager instance;
    public final List<HardKeyListener> listeners = new CopyOnWriteArrayList<>();

    public interface HardKeyListener {
        default void onHardKeyDownEvent(int keyCode) {
        }

        default void onHardKeyUpEvent(int keyCode) {
        }

        default void onHardKeyLongPressEvent(int keyCode) {
        }
    }

    public static synchronized HardKeyManager getInstance() {
        if (instance == null) instance = new HardKeyManager();
        return instance;
    }

    public void registerHardKeyListener(HardKeyListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterHardKeyListener(HardKeyListener listener) {
        listeners.remove(listener);
    }
}

package com.meige.autosdk.hardkey;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the VM780 device SDK's hard key manager (a device API, not rebuilt here): only the
 * members the app calls. The device's key events are calls on the registered listeners.
 */
public class HardKeyManager {
    public static final int KEYCODE_PTT = 1;
    public static final int KEYCODE_SOS = 2;
    public static final int KEYCODE_VOLUME_UP = 24;
    public static final int KEYCODE_VOLUME_DOWN = 25;
    private static HardKeyManager instance;
    public final List<HardKeyListener> listeners = new CopyOnWriteArrayList<>();

    public interface HardKeyListener {
        void onHardKeyDownEvent(int keyCode);

        void onHardKeyUpEvent(int keyCode);

        void onHardKeyLongPressEvent(int keyCode);
    }

    public static synchronized HardKeyManager getInstance() {
        if (instance == null) instance = new HardKeyManager();
        return instance;
    }

    public void registerHardKeyListener(HardKeyListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterHardKeyListener(HardKeyListener listener) {
        listeners.remove(listener);
    }
}

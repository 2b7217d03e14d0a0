package android.dsp.proxy;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in helper of the radio device firmware's proxies (a device API, not rebuilt here): the
 * listeners that one proxy holds. The device's events are calls on these listeners.
 */
public class Listeners<T> {
    public final List<T> list = new CopyOnWriteArrayList<>();

    public void add(T listener) {
        if (listener != null && !list.contains(listener)) list.add(listener);
    }

    public void add(T listener, Looper looper) {
        add(listener);
    }

    public void remove(T listener) {
        list.remove(listener);
    }
}

package android.dsp.proxy;

import android.dsp.tftsb.bean.DsTftsbMNI;
import android.os.Looper;

/* Stand-in for the radio device firmware's TFTSB registration proxy (a device API, not rebuilt here). */
public class TftsbRegistrationManager {
    public final Listeners<TftsbRegistrationManagerListener> listeners = new Listeners<>();
    public DsTftsbMNI currentMNI = new DsTftsbMNI();

    public void registerListener(TftsbRegistrationManagerListener listener, Looper looper) {
        listeners.add(listener, looper);
    }

    public void unregisterListener(TftsbRegistrationManagerListener listener) {
        listeners.remove(listener);
    }

    public DsTftsbMNI getTftsbCurrentMNI() {
        return currentMNI;
    }
}

package android.dsp.proxy;

import android.os.Looper;

/* Stand-in for the radio device firmware's ENS roam and scan proxy (a device API, not rebuilt here). */
public class EnsCRoamScanManager {
    public final Listeners<EnsCRoamScanListener> listeners = new Listeners<>();

    public void registerListener(EnsCRoamScanListener listener, Looper looper) {
        listeners.add(listener, looper);
    }

    public void unregisterListener(EnsCRoamScanListener listener) {
        listeners.remove(listener);
    }
}

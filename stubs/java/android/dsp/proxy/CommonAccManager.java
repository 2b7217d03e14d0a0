package android.dsp.proxy;

import android.os.Looper;

/*
 * Stand-in for the radio device firmware's accessory proxy (a device API, not rebuilt here): only
 * the members the app calls.
 */
public class CommonAccManager {
    public final Listeners<CommonAccManagerListener> listeners = new Listeners<>();
    public byte[] lastTransparentData;
    public int accTypeQueries;

    public void registerListener(CommonAccManagerListener listener, Looper looper) {
        listeners.add(listener, looper);
    }

    public void unregisterListener(CommonAccManagerListener listener) {
        listeners.remove(listener);
    }

    public void HRCPP_ACC_TransparentDataWithAP(int accType, int dataLen, byte[] data) {
        lastTransparentData = data;
    }

    public void getCurrentAccType() {
        accTypeQueries++;
    }
}

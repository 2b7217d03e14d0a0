/*
 * Getters return the public fields as set, and both E2EE getters ignore their netMode argument.
 */
package android.dsp.proxy;

import android.os.Looper;

/*
 * Stand-in for the radio device firmware's TFTSB configuration proxy (a device API, not rebuilt
 * here). netMode: 0 TMO, 1 DMO, 2 repeater, 3 gateway.
 */
public class TftsbConfigurationManager {
    public final Listeners<TftsbConfigurationManagerListener> listeners = new Listeners<>();
    public int netMode;
    public int e2eeType;
    public int e2eeMode;
    public int pabxEncryption;
    public int pstnEncryption;

    public void registerListener(TftsbConfigurationManagerListener listener, Looper looper) {
        listeners.add(listener, looper);
    }

    public void unregisterListener(TftsbConfigurationManagerListener listener) {
        listeners.remove(listener);
    }

    public int getTftsbNetMode() {
        return netMode;
    }

    public int Tftsb_Get_E2EEType(int netMode) {
        return e2eeType;
    }

    public int getTftsbE2EEMode(int netMode) {
        return e2eeMode;
    }

    public int TFTSB_T_Get_PABXEncryption() {
        return pabxEncryption;
    }

    public int TFTSB_T_Get_PSTNEncryption() {
        return pstnEncryption;
    }
}

/*
 * setEnsPowerLevel only stores its value, and getEnsPowerLevel and getCurrentMode return their
 * fields unchanged. Each sub-manager getter creates its object once under the instance lock and
 * then reuses it.
 */
package android.dsp.proxy;

/*
 * Stand-in for the radio device firmware's ENS proxy (a device API, not rebuilt here): only the
 * members the app calls. currentMode is the radio's ENS mode (0 conventional, 1 trunking, 2 MPT).
 */
public class EnsManager {
    public final Listeners<EnsManagerListener> listeners = new Listeners<>();
    public int currentMode;
    public int powerLevel;
    private EnsCallManager callManager;
    private EnsSMSManager smsManager;
    private EnsCChannelManager cChannelManager;
    private EnsCRoamScanManager cRoamScanManager;
    private EnsTRegisterManager tRegisterManager;
    private EnsContactManager contactManager;

    public int getCurrentMode() {
        return currentMode;
    }

    public void setEnsPowerLevel(int value) {
        powerLevel = value;
    }

    public int getEnsPowerLevel() {
        return powerLevel;
    }

    public void registerEnsManagerListener(EnsManagerListener listener) {
        listeners.add(listener);
    }

    public void unregisterEnsManagerListener(EnsManagerListener listener) {
        listeners.remove(listener);
    }

    public synchronized EnsCallManager getEnsCallManager() {
        if (callManager == null) callManager = new EnsCallManager();
        return callManager;
    }

    public synchronized EnsSMSManager getEnsSMSManager() {
        if (smsManager == null) smsManager = new EnsSMSManager();
        return smsManager;
    }

    public synchronized EnsCChannelManager getEnsCChannelManager() {
        if (cChannelManager == null) cChannelManager = new EnsCChannelManager();
        return cChannelManager;
    }

    public synchronized EnsCRoamScanManager getEnsCRoamScanManager() {
        if (cRoamScanManager == null) cRoamScanManager = new EnsCRoamScanManager();
        return cRoamScanManager;
    }

    public synchronized EnsTRegisterManager getEnsTRegisterManager() {
        if (tRegisterManager == null) tRegisterManager = new EnsTRegisterManager();
        return tRegisterManager;
    }

    public synchronized EnsContactManager getEnsContactManager() {
        if (contactManager == null) contactManager = new EnsContactManager();
        return contactManager;
    }
}

package android.dsp.ens;

import android.dsp.ensT.bean.DuDSEnsTSubgroupContactInfo;
import android.dsp.proxy.Listeners;
import android.os.Looper;

/*
 * Stand-in for the radio device firmware's ENS MPT manager (a device API, not rebuilt here): only
 * the members the app calls.
 */
public class EnsMptManager {
    public final Listeners<EnsMptManagerListener> listeners = new Listeners<>();
    public Object currentContact;

    public static class EnsMptManagerListener {
        public void HRCPP_MPT_Broadcast_CurrentContact(DuDSEnsTSubgroupContactInfo currentContact) {
        }

        public void HRCPP_MPT_Broadcast_ControlChannelInformation(int channelNumber, int rssi, int rxFrequency, int txFrequency) {
        }
    }

    public void registerListener(EnsMptManagerListener listener, Looper looper) {
        listeners.add(listener, looper);
    }

    public void unregisterListener(EnsMptManagerListener listener) {
        listeners.remove(listener);
    }

    public Object getEnsMptCurrentContact() {
        return currentContact;
    }
}

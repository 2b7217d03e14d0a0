/*
 * Keeps listeners and a contact object that is set directly; registration ignores the Looper, and
 * the getter returns that field.
 */
package android.dsp.ens;

import android.dsp.ensT.bean.DuDSEnsTSubgroupContactInfo;
import android.dsp.proxy.Listeners;
import android.os.Looper;

/*
 * Stand-in for the radio device firmware's ENS trunking manager (a device API, not rebuilt here):
 * only the members the app calls.
 */
public class EnsTrunkingManager {
    public final Listeners<EnsZenlavioManagerListener> listeners = new Listeners<>();
    public Object currentContact;

    public static class EnsZenlavioManagerListener {
        public void HRCPP_ENS_T_Broadcast_CurrentContact(DuDSEnsTSubgroupContactInfo currentContact) {
        }

        public void HRCPP_ENS_T_Broadcast_ChannelInformation(String stationAlias, int stationNumber, int rssi,
                                                             int channelNumber, int slotNumber, int rxFrequency, int txFrequency) {
        }
    }

    public void registerListener(EnsZenlavioManagerListener listener, Looper looper) {
        listeners.add(listener, looper);
    }

    public void unregisterListener(EnsZenlavioManagerListener listener) {
        listeners.remove(listener);
    }

    public Object getEnsTCurrentContact() {
        return currentContact;
    }
}

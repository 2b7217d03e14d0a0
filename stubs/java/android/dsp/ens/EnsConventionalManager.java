/*
 * Answers each query from public maps and lists that a test fills: a channel index with no entry
 * gives null, as does a contact index outside the list; setChannelParameter only records its
 * numbers in order, leaving out the types array.
 */
package android.dsp.ens;

import android.dsp.ens.bean.DSEnsCContactInfo;
import android.dsp.proxy.Listeners;
import android.dsp.rcdb.RcdbAnalogChParam;
import android.dsp.rcdb.RcdbDigitalChParam;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the radio device firmware's ENS conventional manager (a device API, not rebuilt
 * here): only the members the app calls, answering from what the radio holds.
 */
public class EnsConventionalManager {
    public final Listeners<EnsConventionalManagerListener> listeners = new Listeners<>();
    public final Map<Integer, RcdbDigitalChParam> digitalChannels = new HashMap<>();
    public final Map<Integer, RcdbAnalogChParam> analogChannels = new HashMap<>();
    public final List<DSEnsCContactInfo> contacts = new ArrayList<>();
    public int callType;
    public String txContactsId = "";
    public int[] lastChannelParameter;

    public static class EnsConventionalManagerListener {
        public void HRCPP_ENS_C_Broadcast_CurrentZoneChannelInfo(int zoneNum, int channelNum, int channelType, String zoneAlias, String channelAlias) {
        }
    }

    public void registerEnsConventionalManagerListener(EnsConventionalManagerListener listener, Looper looper) {
        listeners.add(listener, looper);
    }

    public void unregisterListener(EnsConventionalManagerListener listener) {
        listeners.remove(listener);
    }

    public RcdbDigitalChParam ENS_C_Get_DigitalChParam(int channelIndex) {
        return digitalChannels.get(channelIndex);
    }

    public RcdbAnalogChParam ENS_C_Get_AnalogChParam(int channelIndex) {
        return analogChannels.get(channelIndex);
    }

    public int getEnsCCallType() {
        return callType;
    }

    public String getEnsCTXContactsID() {
        return txContactsId;
    }

    public int ENS_C_Get_SumOfContact() {
        return contacts.size();
    }

    public DSEnsCContactInfo ENS_C_Get_DContact(int index) {
        return index >= 0 && index < contacts.size() ? contacts.get(index) : null;
    }

    public void setChannelParameter(int channelType, int channelIndex, int[] types, int txContactCallType, int txContactCallID,
                                    int rxGroupList, int txFrequency, int rxFrequency, int slot, int colorCode, int powerLevel,
                                    int scanRoamListType, int scanRoamListIndex, int squelchLevel, int priorType, int priorIndex) {
        lastChannelParameter = new int[]{channelType, channelIndex, txContactCallType, txContactCallID, rxGroupList,
                txFrequency, rxFrequency, slot, colorCode, powerLevel, scanRoamListType, scanRoamListIndex,
                squelchLevel, priorType, priorIndex};
    }
}

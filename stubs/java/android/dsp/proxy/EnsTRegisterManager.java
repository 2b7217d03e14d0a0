package android.dsp.proxy;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the radio device firmware's ENS trunking registration proxy (a device API, not
 * rebuilt here): only the members the app calls; requests are kept in "requests".
 */
public class EnsTRegisterManager {
    public final Listeners<EnsTRegisterManagerListener> listeners = new Listeners<>();
    public final List<int[]> requests = new ArrayList<>();
    public int singleStationStatus;

    public void registerListener(EnsTRegisterManagerListener listener, Looper looper) {
        listeners.add(listener, looper);
    }

    public void registerListener(EnsTRegisterManagerListener listener, int flags, Object extra, Looper looper) {
        listeners.add(listener, looper);
    }

    public void unregisterListener(EnsTRegisterManagerListener listener) {
        listeners.remove(listener);
    }

    public void sendEnsTRegisterStatusQuery(int requestId) {
        requests.add(new int[]{0, requestId});
    }

    public void setEnsTSwitchControlChannel(int type, int number) {
        requests.add(new int[]{1, type, number});
    }

    public void setEnsTHandoverSwitch(int enable) {
        requests.add(new int[]{2, enable});
    }

    public int getEnsTSingleStationStatus() {
        return singleStationStatus;
    }

    public void getRoamStatus() {
        requests.add(new int[]{3});
    }
}

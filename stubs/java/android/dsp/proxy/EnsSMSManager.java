package android.dsp.proxy;

import android.app.PendingIntent;
import android.dsp.ens.bean.DSEnsShortData;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the radio device firmware's ENS message proxy (a device API, not rebuilt here):
 * only the members the app calls. What the app hands to the radio is kept in "sent"; the
 * PendingIntents the app registers, by report type, are how the radio reports back.
 */
public class EnsSMSManager {
    public final Listeners<EnsSMSManagerListener> listeners = new Listeners<>();
    public final Map<Integer, PendingIntent> pendingIntents = new HashMap<>();
    public final List<Object[]> sent = new ArrayList<>();

    public void registerEnsSMSManagerListener(EnsSMSManagerListener listener) {
        listeners.add(listener);
    }

    public void registerEnsSMSManagerListener(EnsSMSManagerListener listener, Looper looper, int flags, Object extra) {
        listeners.add(listener, looper);
    }

    public void registerEnsSMSManagerListener(int type, PendingIntent intent) {
        pendingIntents.put(type, intent);
    }

    public void unregisterEnsSMSManagerListener(EnsSMSManagerListener listener) {
        listeners.remove(listener);
    }

    public void sendEnsCShortData(DSEnsShortData data) {
        sent.add(new Object[]{"C", data});
    }

    public void sendEnsTShortData(DSEnsShortData data) {
        sent.add(new Object[]{"T", data});
    }

    public void sendEnsCSendMessage(int requestId, int callType, int targetId, String msg) {
        sent.add(new Object[]{requestId, callType, targetId, msg});
    }

    public void sendEnsTSendMessage(int requestId, int callType, int targetId, int msgType, String msg) {
        sent.add(new Object[]{requestId, callType, targetId, msgType, msg});
    }
}

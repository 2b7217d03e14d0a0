package android.dsp.proxy;

import android.app.PendingIntent;
import android.dsp.tftsb.bean.DsTftsbTSendShortData;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the radio device firmware's TFTSB short data service proxy (a device API, not
 * rebuilt here): what the app hands to the radio is kept in "sent"; the PendingIntents the app
 * registers, by report type, are how the radio reports back.
 */
public class TftsbSDSManager {
    public final Listeners<TftsbSDSManagerListener> listeners = new Listeners<>();
    public final Map<Integer, PendingIntent> pendingIntents = new HashMap<>();
    public final List<Object[]> sent = new ArrayList<>();
    public int sdsType;
    public final SDSApplication_t dmoSDSApplication = new SDSApplication_t();
    public final SDSApplication_t tmoSDSApplication = new SDSApplication_t();

    public static class SDSApplication_t {
        public int SDSApplicationE2EE;
        public int ShortDataApplicationPID;
    }

    public void registerTftsbSDSManagerListener(TftsbSDSManagerListener listener) {
        listeners.add(listener);
    }

    public void registerTftsbSDSManagerListener(TftsbSDSManagerListener listener, Looper looper, int flags, Object extra) {
        listeners.add(listener, looper);
    }

    public void registerTftsbSDSManagerListener(int type, PendingIntent intent) {
        pendingIntents.put(type, intent);
    }

    public int getTftsbSDSType() {
        return sdsType;
    }

    public SDSApplication_t getDmoSDSApplication_t() {
        return dmoSDSApplication;
    }

    public SDSApplication_t tftsb_t_SDSApplication_t() {
        return tmoSDSApplication;
    }

    public void HRCPP_TFTSB_T_SendShortData(DsTftsbTSendShortData data) {
        sent.add(new Object[]{data});
    }

    public void HRCPP_TFTSB_D_SendShortData(int callType, int e2ee, int calledIdType, int calledMcc, int calledMnc, int destId, byte[] data) {
        sent.add(new Object[]{callType, e2ee, calledIdType, calledMcc, calledMnc, destId, data});
    }

    public void setTftsbTSDSMessage(int requestId, int protocol, int callType, int calledIdType, int a, int b, int e2ee,
                                    int mcc, int mnc, int dest, String external, String msg) {
        sent.add(new Object[]{requestId, protocol, callType, calledIdType, a, b, e2ee, mcc, mnc, dest, external, msg});
    }

    public void setTftsbDSDSMessage(int requestId, int a, int protocol, int b, int c, int e2ee, int callType, int d, int e,
                                    int f, int g, int mcc, int mnc, int dest, String external, int h, String msg) {
        sent.add(new Object[]{requestId, a, protocol, b, c, e2ee, callType, d, e, f, g, mcc, mnc, dest, external, h, msg});
    }
}

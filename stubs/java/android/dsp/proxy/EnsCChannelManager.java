package android.dsp.proxy;

import android.dsp.ens.bean.DSEnsCChannelInfo;
import android.dsp.ens.bean.DSEnsCZoneChannelInfo;
import android.dsp.ens.bean.DSEnsCZoneInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the radio device firmware's ENS conventional channel proxy (a device API, not
 * rebuilt here): the zones, their channels and the current one, as the radio holds them.
 */
public class EnsCChannelManager {
    public final Listeners<EnsCChannelManagerListener> listeners = new Listeners<>();
    public final List<DSEnsCZoneInfo> zones = new ArrayList<>();
    public final List<List<DSEnsCChannelInfo>> channels = new ArrayList<>();
    public DSEnsCZoneChannelInfo current = new DSEnsCZoneChannelInfo();

    public void registerListener(EnsCChannelManagerListener listener, Looper looper) {
        listeners.add(listener, looper);
    }

    public void unregisterListener(EnsCChannelManagerListener listener) {
        listeners.remove(listener);
    }

    public void setEnsCZoneChannel(int zoneNum, int channelNum) {
        current.zoneNum = zoneNum;
        current.channelNum = channelNum;
    }

    public DSEnsCZoneChannelInfo getCurrentZoneChannelInfo() {
        return current;
    }

    public List<DSEnsCZoneInfo> getEnsCZoneList() {
        return zones;
    }

    public List<DSEnsCChannelInfo> getEnsCZoneOfChannelList(int zoneIndex) {
        return zoneIndex >= 0 && zoneIndex < channels.size() ? channels.get(zoneIndex) : new ArrayList<>();
    }
}

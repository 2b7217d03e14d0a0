package android.dsp.proxy;

import android.dsp.ens.bean.DSEnsCZoneChannelInfo;

/* Stand-in for the radio device firmware's ENS conventional channel listener (a device API, not rebuilt here). */
public class EnsCChannelManagerListener {
    public void onUnsolCurrentZoneChannel(DSEnsCZoneChannelInfo info) {
    }

    public void onsetZoneChannelAck(int result) {
    }
}

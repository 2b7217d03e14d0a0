/*
 * Every callback has an empty body, so these events do nothing until a subclass overrides them.
 */
package android.dsp.proxy;

import android.dsp.ens.bean.DSEnsTControlChannelInformation;
import android.os.Bundle;

/* Stand-in for the radio device firmware's ENS trunking registration listener (a device API, not rebuilt here). */
public class EnsTRegisterManagerListener {
    public void unsolControlChannelInfomation(DSEnsTControlChannelInformation msg) {
    }

    public void sendEnsTRegisterStatusQueryAck(int result, int state) {
    }

    public void setSwitchControlChannelInfomationAck(Bundle request, int result) {
    }

    public void setHandoverSwitchAck(Bundle request, int result) {
    }

    public void getSingleStationStatusAck(int result, int state) {
    }

    public void getRoamStatusAck(int result, int state) {
    }

    public void unsolHandoverSwitch(int state) {
    }

    public void unsolRegisterStatus(int state, int channelNumber) {
    }

    public void unsolRoamStatus(int state) {
    }

    public void unsolSingleStationStatus(int state) {
    }
}

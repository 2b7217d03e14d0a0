/*
 * Acknowledgements and unsolicited reports for ENS trunking registration, control channel switch,
 * handover, single station status and roam status.
 */
package com.dream.api.manager.ens;

import android.os.Bundle;

public interface EnsTRegisterManagerListener {
    void sendEnsTRegisterStatusQueryAck(int result, int state);

    /**
     * The two set acknowledgements carry the request Bundle along with the result code.
     */
    void setSwitchControlChannelInfomationAck(Bundle request, int result);

    void setHandoverSwitchAck(Bundle request, int result);

    void getSingleStationStatusAck(int result, int state);

    void getRoamStatusAck(int result, int state);

    void unsolHandoverSwitch(int state);

    void unsolRegisterStatus(int state, int channelNumber);

    void unsolRoamStatus(int state);

    void unsolSingleStationStatus(int state);
}

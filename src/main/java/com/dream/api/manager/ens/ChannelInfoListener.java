/*
 * Broadcast channel information for ENS trunking and MPT control channels, registered through
 * RegistrationTManager.registerChannelInfoListener.
 */
package com.dream.api.manager.ens;

public interface ChannelInfoListener {
    void HRCPP_ENS_T_Broadcast_ChannelInformation(String stationAlias, int stationNumber, int rssi, int channelNumber,
                                                  int slotNumber, int rxFrequency, int txFrequency);

    void HRCPP_MPT_Broadcast_ControlChannelInformation(int channelNumber, int rssi, int rxFrequency, int txFrequency);
}

/*
 * Queries and sets ENS trunking registration, control channel and handover; answers go to
 * EnsTRegisterManagerListener, except getEnsTSingleStationStatus, which returns an int, and
 * channel broadcasts, which go to ChannelInfoListener.
 */
package com.dream.api.manager.ens;

public interface RegistrationTManager {
    void sendEnsTRegisterStatusQuery(int requestId);

    void setEnsTSwitchControlChannel(int type, int number);

    void setEnsTHandoverSwitch(int enable);

    int getEnsTSingleStationStatus();

    void getRoamStatus();

    void registerListener(EnsTRegisterManagerListener listener);

    void unregisterListener(EnsTRegisterManagerListener listener);

    void registerChannelInfoListener(ChannelInfoListener listener);

    void unRegisterChannelInfoListener(ChannelInfoListener listener);
}

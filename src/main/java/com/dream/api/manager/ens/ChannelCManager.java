/*
 * Selects and reads ENS conventional zones and channels and writes one channel's settings; zone
 * and channel changes come back through the EnsCChannelManagerListeners registered here.
 */
package com.dream.api.manager.ens;

import com.dream.api.bean.DSEnsCChannelInfo;
import com.dream.api.bean.DSEnsCZoneChannelInfo;
import com.dream.api.bean.DSEnsCZoneInfo;

import java.util.List;

public interface ChannelCManager {
    void setEnsCZoneChannel(int zoneNum, int channelNum);

    DSEnsCChannelInfo getEnsCZoneChannelInfo(int zoneNum, int channelNum);

    int getEnsCChannelNumberofZone(int zoneNum);

    DSEnsCZoneChannelInfo getCurrentZoneChannelInfo();

    List<DSEnsCZoneInfo> getEnsCZoneList();

    /**
     * Takes every channel setting as a separate int in a fixed order, so arguments of the same
     * type, such as txFrequency and rxFrequency, can be swapped with no compile error.
     */
    void setEnsCChannelInfo(int channelType, int channelIndex, int[] types, int txContactCallType, int txContactCallID,
                            int rxGroupList, int txFrequency, int rxFrequency, int slot, int colorCode, int powerLevel,
                            int scanRoamListType, int scanRoamListIndex, int squelchLevel, int priorType, int priorIndex);

    void registerListener(EnsCChannelManagerListener listener);

    void unregisterListener(EnsCChannelManagerListener listener);
}

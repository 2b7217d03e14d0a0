/*
 * One zone and channel, returned by ChannelCManager.getCurrentZoneChannelInfo and delivered by
 * EnsCChannelManagerListener.onUnsolCurrentZoneChannel; the constructor sets every field and the
 * fields stay public and mutable.
 */
package com.dream.api.bean;

public class DSEnsCZoneChannelInfo {
    public int zoneNum;
    public int channelNum;
    public int channelType;
    public int channelIndex;
    public String zoneAlias;
    public String channelAlias;

    public DSEnsCZoneChannelInfo(int zoneNum, int channelNum, int channelType, int channelIndex, String zoneAlias,
                                 String channelAlias) {
        this.zoneNum = zoneNum;
        this.channelNum = channelNum;
        this.channelType = channelType;
        this.channelIndex = channelIndex;
        this.zoneAlias = zoneAlias;
        this.channelAlias = channelAlias;
    }
}

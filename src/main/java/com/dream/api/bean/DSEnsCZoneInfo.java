/*
 * One zone in the list from ChannelCManager.getEnsCZoneList: its alias, its id and how many
 * channels it holds.
 */
package com.dream.api.bean;

public class DSEnsCZoneInfo {
    public String zoneAlias;
    public int zoneId;
    public int channelSumOfZone;

    public DSEnsCZoneInfo(String zoneAlias, int zoneId, int channelSumOfZone) {
        this.zoneAlias = zoneAlias;
        this.zoneId = zoneId;
        this.channelSumOfZone = channelSumOfZone;
    }
}

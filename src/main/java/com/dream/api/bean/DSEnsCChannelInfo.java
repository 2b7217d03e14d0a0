/*
 * Holds one channel's alias, index and type as public fields that the constructor sets together.
 */
package com.dream.api.bean;

public class DSEnsCChannelInfo {
    public String channelAlias;
    public int channelIndex;
    public int channelType;

    public DSEnsCChannelInfo(String channelAlias, int channelIndex, int channelType) {
        this.channelAlias = channelAlias;
        this.channelIndex = channelIndex;
        this.channelType = channelType;
    }
}

package android.dsp.ens.bean;

/* Stand-in for the radio device firmware's ENS conventional channel bean (a device API, not rebuilt here). */
public class DSEnsCChannelInfo {
    public String channelAlias;
    public int channelIndex;
    public int channelType;
}

package android.dsp.ens.bean;

/* Stand-in for the radio device firmware's API (a device API, not rebuilt here): only the members the app calls. */
public class DSEnsCZoneChannelInfo {
    public String channelAlias;
    public int channelIndex;
    public int channelType;
    public int zoneNum;
    public int channelNum;
    public String zoneAlias;
}

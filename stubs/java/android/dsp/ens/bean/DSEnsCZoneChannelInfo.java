package android.dsp.ens.bean;

/* Stand-in for the radio device firmware's DSEnsCZoneChannelInfo bean (a device API, not rebuilt here): only the fields the app reads. */
public class DSEnsCZoneChannelInfo {
    public String channelAlias;
    public int channelIndex;
    public int channelType;
    public int zoneNum;
    public int channelNum;
    public String zoneAlias;
}

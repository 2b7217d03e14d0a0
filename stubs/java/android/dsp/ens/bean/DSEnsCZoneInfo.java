package android.dsp.ens.bean;

/* Stand-in for the radio device firmware's ENS conventional zone bean (a device API, not rebuilt here). */
public class DSEnsCZoneInfo {
    public String zoneAlias;
    public int zoneId;
    public int ChannelSumOfZone;
}

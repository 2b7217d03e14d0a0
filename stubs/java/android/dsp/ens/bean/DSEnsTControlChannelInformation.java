package android.dsp.ens.bean;

/* Stand-in for the radio device firmware's DSEnsTControlChannelInformation bean (a device API, not rebuilt here): only the fields the app reads. */
public class DSEnsTControlChannelInformation {
    public int rxFrequency;
    public int txFrequency;
}

package android.dsp.ens.bean;

/* Stand-in for the radio device firmware's API (a device API, not rebuilt here): only the members the app calls. */
public class DSEnsCContactInfo {
    public int CallID;
    public String CallAlias;
}

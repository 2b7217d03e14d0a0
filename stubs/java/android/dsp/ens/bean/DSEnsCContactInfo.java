package android.dsp.ens.bean;

/* Stand-in for the radio device firmware's DSEnsCContactInfo bean (a device API, not rebuilt here): only the fields the app reads. */
public class DSEnsCContactInfo {
    public int CallID;
    public String CallAlias;
}

package android.dsp.tftsb.bean;

/* Stand-in for the radio device firmware's DuTftsbTSiteC1 bean (a device API, not rebuilt here): only the fields the app reads. */
public class DuTftsbTSiteC1 {
    public int servingCellChannel;
}

package android.dsp.tftsb.bean;

/* Stand-in for the radio device firmware's DsTftsbMNI bean (a device API, not rebuilt here): only the fields the app reads. */
public class DsTftsbMNI {
    public int MCC;
    public int MNC;
}

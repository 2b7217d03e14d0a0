package android.dsp.tftsb.bean;

/* Stand-in for the radio device firmware's DsDGroupInfo bean (a device API, not rebuilt here): only the fields the app reads. */
public class DsDGroupInfo {
    public int Frequency;
}

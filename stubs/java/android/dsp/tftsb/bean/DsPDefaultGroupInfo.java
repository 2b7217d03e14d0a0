package android.dsp.tftsb.bean;

/* Stand-in for the radio device firmware's DsPDefaultGroupInfo bean (a device API, not rebuilt here): only the fields the app reads. */
public class DsPDefaultGroupInfo {
    public int groupId;
    public int mcc;
    public int mnc;
    public int gssi;
    public String name;
}

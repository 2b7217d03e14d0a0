package android.dsp.ens.bean;

/* Stand-in for the radio device firmware's API (a device API, not rebuilt here): only the members the app calls. */
public class DSEnsTMsgReport {
    public int Result;
    public int CallType;
    public String SourceID;
    public String TargetID;
    public int Reserved;
    public int MsgType;
}

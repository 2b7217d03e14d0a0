package android.dsp.ens.bean;

/* Stand-in for the radio device firmware's DSEnsTMsgReport bean (a device API, not rebuilt here): only the fields the app reads. */
public class DSEnsTMsgReport extends android.dsp.bean.DspParcelable {
    public int Result;
    public int CallType;
    public String SourceID;
    public String TargetID;
    public int Reserved;
    public int MsgType;
}

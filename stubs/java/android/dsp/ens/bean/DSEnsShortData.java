package android.dsp.ens.bean;

/* Stand-in for the radio device firmware's API (a device API, not rebuilt here): only the members the app calls. */
public class DSEnsShortData {
    public int Result;
    public int CallType;
    public int RequestID;
    public int TargetID;
    public int DestID;
    public int SrcID;
    public int GroupID;
    public int DataLen;
    public byte[] ShortData;
    public int SourceID;
}

package android.dsp.ens.bean;

/* Stand-in for the radio device firmware's DSEnsShortData bean (a device API, not rebuilt here): only the fields the app reads. */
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

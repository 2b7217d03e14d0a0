package android.dsp.tftsb.bean;

/* Stand-in for the radio device firmware's DsTftsbTReceivedShortData bean (a device API, not rebuilt here): only the fields the app reads. */
public class DsTftsbTReceivedShortData {
    public int SubID;
    public int E2EEncryption;
    public int CallingIdType;
    public int CallingSsi;
    public int CallingMcc;
    public int CallingMnc;
    public int NumOfCallingESN;
    public byte[] CallingESN;
    public int NumOfCalledESN;
    public byte[] CalledESN;
    public int CalledIdType;
    public int CalledSsi;
    public int CalledMcc;
    public int CalledMnc;
    public int CalledSNA;
    public byte[] Data;
}

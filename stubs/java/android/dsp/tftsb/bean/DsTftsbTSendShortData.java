package android.dsp.tftsb.bean;

/* Stand-in for the radio device firmware's DsTftsbTSendShortData bean (a device API, not rebuilt here): only the fields the app reads. */
public class DsTftsbTSendShortData {
    public int CallType;
    public int CalledIdType;
    public int E2EE;
    public int SSI;
    public int SNA;
    public int TLUsed;
    public byte[] Data;
    public int Length;
    public byte[] ESN;
    public int NumOfCalledESN;
    public int PID;
    public int DeliveryReportRequest;
    public int ServiceSelection;
    public int StorageForwardControl;
    public int ValidityPeriod;
    public int Mcc;
    public int Mnc;
    public int ForwardAddressType;
}

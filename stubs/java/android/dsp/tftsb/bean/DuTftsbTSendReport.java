package android.dsp.tftsb.bean;

/* Stand-in for the radio device firmware's API (a device API, not rebuilt here): only the members the app calls. */
public class DuTftsbTSendReport {
    public int sdsReport;
    public int sdsInstance;
    public int localDeliverStatus;
    public int E2E;
}

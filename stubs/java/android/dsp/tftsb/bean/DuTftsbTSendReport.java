package android.dsp.tftsb.bean;

/* Stand-in for the radio device firmware's DuTftsbTSendReport bean (a device API, not rebuilt here): only the fields the app reads. */
public class DuTftsbTSendReport extends android.dsp.bean.DspParcelable {
    public int sdsReport;
    public int sdsInstance;
    public int localDeliverStatus;
    public int E2E;
}

package android.dsp.ensT.bean;

/* Stand-in for the radio device firmware's DSEnsTReceiveMessage bean (a device API, not rebuilt here): only the fields the app reads. */
public class DSEnsTReceiveMessage extends android.dsp.bean.DspParcelable {
    public String sourceID;
    public String targetID;
    public int serialNum;
    public int callType;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int second;
    public int minute;
    public String message;
    public int msgType;
    public int dataLen;
    public int reserved;
}

package android.dsp.ens.bean;

/* Stand-in for the radio device firmware's DSEnsCReceiveMessage bean (a device API, not rebuilt here): only the fields the app reads. */
public class DSEnsCReceiveMessage extends android.dsp.bean.DspParcelable {
    public int serialNum;
    public int callType;
    public String sourceID;
    public String targetID;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int second;
    public int minute;
    public String msg;
    public int ChannelType;
}

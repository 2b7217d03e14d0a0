package android.dsp.ens.bean;

/* Stand-in for the radio device firmware's API (a device API, not rebuilt here): only the members the app calls. */
public class DSEnsCReceiveMessage {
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

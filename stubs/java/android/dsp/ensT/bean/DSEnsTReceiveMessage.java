package android.dsp.ensT.bean;

/* Stand-in for the radio device firmware's API (a device API, not rebuilt here): only the members the app calls. */
public class DSEnsTReceiveMessage {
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

package android.dsp.tftsb.bean;

/* Stand-in for the radio device firmware's DuTftsbDReceiveSDS bean (a device API, not rebuilt here): only the fields the app reads. */
public class DuTftsbDReceiveSDS extends android.dsp.bean.DspParcelable {
    public int serialNum;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int E2EEncryption;
    public int modeType;
    public int mccCalled;
    public int mncCalled;
    public int issi_gssiCalled;
    public int callingTSIType;
    public int mccCalling;
    public int mncCalling;
    public int issi_gssiCalling;
    public int numCallingEsn;
    public String callingESN;
    public int ack;
    public int priorityLevel;
    public int AIEncryption;
    public int communicationType;
    public int getwayMacc;
    public int getwayMnc;
    public int getwayAdd;
    public int dataLength;
    public String data;
}

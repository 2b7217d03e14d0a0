package android.dsp.tftsb.bean;

/* Stand-in for the radio device firmware's DuTftsbTReceiveSDS bean (a device API, not rebuilt here): only the fields the app reads. */
public class DuTftsbTReceiveSDS extends android.dsp.bean.DspParcelable {
    public int serialNum;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int E2EEncryption;
    public int sequenceNum;
    public int maxNumOfMessage;
    public int aiService;
    public int callingPartIdentity;
    public int ssiCalling;
    public int mccCalling;
    public int mncCalling;
    public int snaCalling;
    public int externalSubscriberNumberCalling;
    public int calledPartIdentity;
    public int ssiCalled;
    public int mccCalled;
    public int mncCalled;
    public int snaCalled;
    public int externalSubscriberNumberCalled;
    public int dataLength;
    public String data;
}

package android.dsp.tftsb.bean;

/* Stand-in for the radio device firmware's API (a device API, not rebuilt here): only the members the app calls. */
public class DuTftsbPCallLog {
    public int type;
    public int numtye;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public String number;
    public int CallMode;
}

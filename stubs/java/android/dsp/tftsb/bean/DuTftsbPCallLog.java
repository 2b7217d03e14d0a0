package android.dsp.tftsb.bean;

/* Stand-in for the radio device firmware's DuTftsbPCallLog bean (a device API, not rebuilt here): only the fields the app reads. */
public class DuTftsbPCallLog extends android.dsp.bean.DspParcelable {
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

package android.dsp.rcdb;

/* Stand-in for the radio device firmware's API (a device API, not rebuilt here): only the members the app calls. */
public class RcdbDigitalChParam {
    public int TXFrequency;
    public int RXFrequency;
}

package android.dsp.rcdb;

/* Stand-in for the radio device firmware's RcdbDigitalChParam bean (a device API, not rebuilt here): only the fields the app reads. */
public class RcdbDigitalChParam {
    public int TXFrequency;
    public int RXFrequency;
}

package android.dsp.rcdb;

/* Stand-in for the radio device firmware's RcdbAnalogChParam bean (a device API, not rebuilt here): only the fields the app reads. */
public class RcdbAnalogChParam {
    public long TXFrequency;
    public long RXFrequency;
}

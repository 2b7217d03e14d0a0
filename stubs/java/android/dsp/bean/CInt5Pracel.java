package android.dsp.bean;

/* Stand-in for the radio device firmware's CInt5Pracel bean (a device API, not rebuilt here): only the fields the app reads. */
public class CInt5Pracel extends android.dsp.bean.DspParcelable {
    public int mInt1;
    public int mInt2;
    public int mInt3;
    public int mInt4;
    public int mInt5;
}

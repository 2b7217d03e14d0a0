package android.dsp.bean;

/* Stand-in for the radio device firmware's API (a device API, not rebuilt here): only the members the app calls. */
public class CInt4Pracel {
    public int mInt1;
    public int mInt2;
    public int mInt3;
    public int mInt4;
}

package android.dsp.proxy;

/* Stand-in for the radio device firmware's ENS listener (a device API, not rebuilt here). */
public class EnsManagerListener {
    public void unsolEnsCurrentMode(int mode, int failCause) {
    }
}

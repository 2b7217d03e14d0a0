package android.dsp.proxy;

/* Stand-in for the radio device firmware's TFTSB configuration listener (a device API, not rebuilt here). */
public class TftsbConfigurationManagerListener {
    public void unsolNetModeSwitch(int mode, int networkSearchResult, int failReason) {
    }
}

package android.dsp.proxy;

/* Stand-in for the radio device firmware's ENS roam and scan listener (a device API, not rebuilt here). */
public class EnsCRoamScanListener {
    public void unsolEnsCScanSwitch(int enable) {
    }

    public void unsolEnsCRoamSwitch(int enable) {
    }
}

package android.dsp;

import android.dsp.common.CommonManager;

/*
 * Stand-in for the PDC550 radio firmware's DSP service (a device API, not rebuilt here): only the
 * members the app calls.
 */
public class DspManager {
    private CommonManager commonManager;

    public synchronized CommonManager getCommonManager() {
        if (commonManager == null) commonManager = new CommonManager();
        return commonManager;
    }
}

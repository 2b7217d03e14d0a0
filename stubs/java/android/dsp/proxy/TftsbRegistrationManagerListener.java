package android.dsp.proxy;

import android.dsp.tftsb.bean.DuTftsbTSiteC1;

/* Stand-in for the radio device firmware's TFTSB registration listener (a device API, not rebuilt here). */
public class TftsbRegistrationManagerListener {
    public void unsolTftsbTSiteC1(DuTftsbTSiteC1 msg) {
    }
}

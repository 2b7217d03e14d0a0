package android.dsp.proxy;

import android.dsp.ens.bean.DSEnsShortData;

/* Stand-in for the radio device firmware's ENS message listener (a device API, not rebuilt here). */
public class EnsSMSManagerListener {
    public void solEnsCSendShortDataReply(int state) {
    }

    public void unsolEnsCSendShortDataResult(DSEnsShortData data) {
    }

    public void unsolEnsCReceivedShortData(DSEnsShortData data) {
    }

    public void solEnsTSendShortDataReply(int state) {
    }

    public void unsolEnsTSendShortDataResult(DSEnsShortData data) {
    }

    public void unsolEnsTReceivedShortData(DSEnsShortData data) {
    }
}

package android.dsp.proxy;

import android.dsp.bean.CInt4Pracel;

/*
 * Stand-in for the radio device firmware's accessory listener (a device API, not rebuilt here).
 */
public class CommonAccManagerListener {
    public void getCurrentAccTypeAck(int accType, CInt4Pracel para) {
    }

    public void unsolAccState(CInt4Pracel para) {
    }

    public void HRCPP_NB_ACC_TransparentDataWithAP(int accType, int dataLen, byte[] data) {
    }
}

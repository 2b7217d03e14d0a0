package android.dsp.proxy;

import android.dsp.tftsb.bean.DsTftsbTReceivedShortData;

/* Stand-in for the radio device firmware's TFTSB short data listener (a device API, not rebuilt here). */
public class TftsbSDSManagerListener {
    public void HRCPP_TFTSB_T_SendShortData_Reply(int result) {
    }

    public void HRCPP_TFTSB_T_Broadcast_SendShortDataResult(int result) {
    }

    public void HRCPP_TFTSB_T_Broadcast_ReceivedShortData(DsTftsbTReceivedShortData data) {
    }

    public void HRCPP_TFTSB_D_SendShortData_Reply(int result) {
    }

    public void HRCPP_TFTSB_D_Broadcast_SendShortDataResult(int result) {
    }

    public void HRCPP_TFTSB_D_Broadcast_ReceivedShortData(int e2ee, int callingIdType, int callingMcc, int callingMnc, int callingSsi,
                                                          int calledIdType, int calledMcc, int calledMnc, int calledSsi, byte[] data) {
    }
}

/*
 * Handles short data in the repeater variant. analysisReceiveData copies the received fields into
 * a ShortData and marks it as a group call unless the called SSI is the local ISSI or the
 * configured repeater ID. sendShortData checks the outgoing ShortData and hands it to
 * mTftsbSDSManager. getLengthLimit caps the data at 140 bytes.
 */
package com.dream.api.manager.data;

import com.dream.api.bean.ShortData;
import com.dream.api.utils.LogUtil;

public class ShortDataManagerImpl_NB_Tftsb_Repeater extends ShortDataManagerImpl {

    /**
     * getLengthLimit returns this as the data cap, two bytes more than the TMO variant's 138.
     */
    private static final int DATA_LENGTH_LIMIT_TFTSB_DMO = 140;

    @Override
    public int getLengthLimit() {
        return DATA_LENGTH_LIMIT_TFTSB_DMO;
    }

    @Override
    public ShortData analysisReceiveData(int E2EEncryption, int CallingIdType,
                                         int CallingMcc, int CallingMnc, int CallingSsi, int CalledIdType,
                                         int CalledMcc, int CalledMnc, int CalledSsi, byte[] Data) {
        ShortData data = new ShortData();
        data.e2ee = E2EEncryption;
        data.srcId = CallingSsi;
        data.destId = CalledSsi;
        data.data = Data;

        data.calledIdType = CalledIdType;
        data.calledMcc = CalledMcc;
        data.calledMnc = CalledMnc;
        data.callingIdType = CallingIdType;
        data.callingMcc = CallingMcc;
        data.callingMnc = CallingMnc;

        // Stays false when either manager is null, so the message is then reported as callType 0.
        boolean isCallGroup = false;
        if (mDspManager != null && mTftsbManager != null) {
            int localId = mTftsbManager.getTftsbISSI();
            int repeaterID = mDspManager.getRcdbTftsbManager().getRepeaterSetting_t().RepeaterID;
            // 判断目的地址既不是本地id也不是中继id的数据，则是集群
            if (CalledSsi == localId || CalledSsi == repeaterID) {
                isCallGroup = false;
            } else {
                isCallGroup = true;
            }
        }
        // Example: local ISSI 1001, repeater ID 2000 and CalledSsi 5000 give callType 1. CalledSsi
        // 1001 or 2000 gives 0.
        data.callType = isCallGroup ? 1 : 0;
        return data;
    }

    @Override
    public void sendShortData(ShortData data) {
        if (!checkoutData(data)) return;
        // When calledIdType is 1, both MCC and MNC must be non-zero. If either is zero, the
        // message is dropped after a log line and no listener is told.
        if (data.calledIdType == 1) {
            if (data.calledMcc == 0 || data.calledMnc == 0) {
                LogUtil.e("when calledIdType = 1,you must input calledMcc and calledMnc");
                return;
            }
        }
        // The E2EE flag comes from isTftsbDmoE2ee, not from data.e2ee. The calling-side fields are
        // not passed on.
        mTftsbSDSManager.HRCPP_TFTSB_D_SendShortData(data.callType,isTftsbDmoE2ee(), data.calledIdType, data.calledMcc,
                data.calledMnc, data.destId, data.data);


    }

}

/*
 * Short-data manager for TFTSB direct mode. It caps payloads at 140 bytes, builds ShortData from
 * the direct-mode receive callback, and sends through HRCPP_TFTSB_D_SendShortData with the E2EE
 * flag from isTftsbDmoE2ee.
 */
package com.dream.api.manager.data;

import com.dream.api.bean.ShortData;
import com.dream.api.utils.LogUtil;

public class ShortDataManagerImpl_NB_Tftsb_DMO extends ShortDataManagerImpl {
    private static final int DATA_LENGTH_LIMIT_TFTSB_DMO = 140;

    @Override
    public int getLengthLimit() {
        return DATA_LENGTH_LIMIT_TFTSB_DMO;
    }

    @Override
    public ShortData analysisReceiveData(int E2EEncryption, int CallingIdType, int CallingMcc, int CallingMnc, int CallingSsi, int CalledIdType, int CalledMcc, int CalledMnc, int CalledSsi, byte[] Data) {

        ShortData shortData = new ShortData();

        shortData.e2ee = E2EEncryption;
        shortData.srcId = CallingSsi;
        shortData.destId = CalledSsi;
        shortData.data = Data;
        shortData.calledIdType = CalledIdType;
        shortData.calledMcc = CalledMcc;
        shortData.calledMnc = CalledMnc;
        shortData.callingIdType = CallingIdType;
        shortData.callingMcc = CallingMcc;
        shortData.callingMnc = CallingMnc;
        // 被叫不是本机ISSI时为组消息
        boolean isGroupMessage = mTftsbManager != null && CalledSsi != mTftsbManager.getTftsbISSI();
        shortData.callType = isGroupMessage ? 1 : 0;

        return shortData;
    }

    @Override
    public void sendShortData(ShortData shortData) {
        if (!checkoutData(shortData)) {
            return;
        }
        // An MCC or MNC of 0 counts as missing. The method then returns without notifying
        // listeners, unlike a checkoutData failure.
        if (shortData.calledIdType == 1 &&
                (shortData.calledMcc == 0 || shortData.calledMnc == 0)) {
            LogUtil.e("when calledIdType = 1,you must input calledMcc and calledMnc");
            return;
        }
        mTftsbSDSManager.HRCPP_TFTSB_D_SendShortData(
                shortData.callType
                , isTftsbDmoE2ee(),
                shortData.calledIdType,
                shortData.calledMcc,
                shortData.calledMnc,
                shortData.destId,
                shortData.data);
    }
}

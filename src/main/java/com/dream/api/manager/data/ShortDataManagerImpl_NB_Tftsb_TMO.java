/*
 * Converts short data in the TMO variant in both directions, with mSubID as the state the two
 * paths share. sendShortData validates ESN formats, saves the message's subId in mSubID, and
 * passes a DsTftsbTSendShortData built by transferData to mTftsbSDSManager. analysisReceiveData
 * accepts a received message only when its SubID is 4 or above 200 and equals the saved mSubID. In
 * that case it copies the fields, decodes the ESN bytes as ASCII and works out the call type. Any
 * other incoming message gives null, so callers must handle a null result.
 */
package com.dream.api.manager.data;

import android.dsp.tftsb.bean.DsTftsbTReceivedShortData;
import android.dsp.tftsb.bean.DsTftsbTSendShortData;
import android.text.TextUtils;
import android.util.Log;

import com.dream.api.bean.ShortData;
import com.dream.api.utils.LogUtil;

import java.io.UnsupportedEncodingException;

public class ShortDataManagerImpl_NB_Tftsb_TMO extends ShortDataManagerImpl {

    private static final int DATA_LENGTH_LIMIT_TFTSB_TMO = 138;
    /**
     * Calling ID types 2, 3 and 4 skip the group check, so messages from them always keep callType
     * 0.
     */
    private static final int PROTOCAL_PABX = 3;
    private static final int PROTOCAL_PSTN = 4;
    private static final int PROTOCAL_SNA = 2;

    @Override
    public int getLengthLimit() {
        return DATA_LENGTH_LIMIT_TFTSB_TMO;
    }

    @Override
    public ShortData analysisReceiveData(DsTftsbTReceivedShortData data) {
        ShortData shortData = null;
        // Example: with mSubID 201, an incoming SubID 201 is parsed, while 202 or 5 returns null.
        if (data.SubID == 4 || data.SubID > 200) {
            if (data.SubID != mSubID) return shortData;

            shortData = new ShortData();
            shortData.e2ee = data.E2EEncryption;
            shortData.callingIdType = data.CallingIdType;
            shortData.srcId = data.CallingSsi;
            shortData.callingMcc = data.CallingMcc;
            shortData.callingMnc = data.CallingMnc;
            // Decodes only when a positive ESN count comes with a non-empty array. Otherwise
            // callingEsn stays unset. The whole array is decoded, not just the counted bytes. An
            // encoding failure is logged and the field is left unset.
            if (data.NumOfCallingESN > 0 && data.CallingESN != null && data.CallingESN.length > 0) {
                try {
                    shortData.callingEsn = new String(data.CallingESN, "US-ASCII");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printException(e);
                }
            }
            // Follows the same rules as the calling ESN above.
            if (data.NumOfCalledESN > 0 && data.CalledESN != null && data.CalledESN.length > 0) {
                try {
                    shortData.calledEsn = new String(data.CalledESN, "US-ASCII");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.printException(e);
                }
            }
            shortData.calledIdType = data.CalledIdType;
            shortData.destId = data.CalledSsi;
            shortData.calledMcc = data.CalledMcc;
            shortData.calledMnc = data.CalledMnc;
            shortData.calledSna = data.CalledSNA;
            shortData.subId = data.SubID;
            shortData.data = data.Data;

            boolean isCallGroup = false;

            // Example: with calling type 1 and local ISSI 1001, CalledSsi 1001 gives callType 0
            // and CalledSsi 3000 gives 1. If mTftsbManager is null, the result is 0.
            if (data.CallingIdType != PROTOCAL_PABX && data.CallingIdType != PROTOCAL_PSTN
                    && data.CallingIdType != PROTOCAL_SNA) {
                if (mTftsbManager != null) {
                    int localId = mTftsbManager.getTftsbISSI();
                    // 判断目的地址不是本地id的数据，则是集群
                    if (data.CalledSsi == localId) {
                        isCallGroup = false;
                    } else {
                        isCallGroup = true;
                    }
                } else {
                    isCallGroup = false;
                }
            }
            shortData.callType = isCallGroup ? 1 : 0;
        }
        return shortData;
    }

    @Override
    public void sendShortData(ShortData data) {
        if (!checkoutData(data)) return;
        // Called ID types 3 and 4 need a calledEsn that passes isFormatRight. A failure logs and
        // aborts the send.
        if (data.calledIdType == 3
                ||data.calledIdType == 4) {
            if (!isFormatRight(data.calledEsn)) {
                LogUtil.e("Esn must less than 24 decimal digits");
                return;
            }
        }

        // For forward address type 3, a callingEsn that fails the check is only logged, and the
        // send still goes ahead.
        if (data.forwardAddressType == 3) {
            if (!isFormatRight(data.callingEsn)) {
                LogUtil.e("ForwardESN must less than 24 decimal digits");
            }
        }

        // Saved before sending so that analysisReceiveData accepts incoming data with this SubID.
        // Each send replaces the previous value.
        mSubID = data.subId;
        mTftsbSDSManager.HRCPP_TFTSB_T_SendShortData(transferData(data));
    }

    private DsTftsbTSendShortData transferData(ShortData data) {
        // The E2EE value depends on calledIdType through isTftsbTmoE2ee, not on data.e2ee.
        int e2ee = isTftsbTmoE2ee(data.calledIdType);
        Log.d("SDK", "[x10000] transferData e2ee:"+e2ee);
        DsTftsbTSendShortData dsData = null;
        try {
            dsData = new DsTftsbTSendShortData();
            dsData.CallType = data.callType;
            dsData.CalledIdType = data.calledIdType;
            dsData.E2EE = e2ee;
            dsData.SSI = data.destId;
            dsData.SNA = data.calledSna;
            dsData.TLUsed = data.tlUsed;
            dsData.Data = data.data;
            // Length is the byte count of the payload array.
            dsData.Length = data.data.length;
            // Example: calledEsn "12345" is encoded to 5 ASCII bytes, so NumOfCalledESN is 5. A
            // null or empty ESN sends a null array with a count of 0.
            if (!TextUtils.isEmpty(data.calledEsn)) {
                try {
                    dsData.ESN = data.calledEsn.getBytes("US-ASCII");
                    dsData.NumOfCalledESN = dsData.ESN.length;
                }catch (UnsupportedEncodingException e) {
                    LogUtil.printException(e);
                }
            } else {
                dsData.ESN = null;
                dsData.NumOfCalledESN = 0;
            }
            // The subId travels in the PID field.
            dsData.PID = data.subId;
            dsData.DeliveryReportRequest = data.deliveryReportRequest;
            dsData.ServiceSelection = data.serviceSelection;
            dsData.StorageForwardControl = data.storageForwardControl;
            dsData.ValidityPeriod = data.validityPeriod;
            dsData.Mcc = data.calledMcc;
            dsData.Mnc = data.calledMnc;
            dsData.ForwardAddressType = data.forwardAddressType;
        } catch (NumberFormatException e) {
            LogUtil.printException(e);
            Log.d("SDK", "transferData: " + e.getMessage());
        }
        return dsData;
    }
}

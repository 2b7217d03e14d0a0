/*
 * Short-data manager for the ENS T side. It caps payloads at 1000 bytes and uses DspDialRulesUtils
 * to convert between phone numbers and air-interface IDs in both directions. Sending turns destId
 * into TargetID, with callType as the conversion mode. Receiving converts SrcID with mode 0, and
 * for callType 1 it replaces destId with the converted GroupID.
 */
package com.dream.api.manager.data;

import android.dsp.ens.bean.DSEnsShortData;
import android.util.DspDialRulesUtils;

import com.dream.api.bean.ShortData;

public class ShortDataManagerImpl_NB_Ens_T extends ShortDataManagerImpl {
    private static final int DATA_LENGTH_LIMIT_ENS_T = 1000;

    @Override
    public int getLengthLimit() {
        return DATA_LENGTH_LIMIT_ENS_T;
    }

    @Override
    public ShortData analysisReceiveData(DSEnsShortData packet) {
        ShortData shortData = new ShortData();
        //把空口ID转为用户号码
        int srcId = Integer.parseInt(DspDialRulesUtils.airInterfaceID2PhoneNumber(mContext, packet.SrcID + "",
                0));
        shortData.callType = packet.CallType;
        shortData.destId = packet.DestID;
        if (shortData.callType == 1) {
            shortData.destId = Integer.parseInt(DspDialRulesUtils.airInterfaceID2PhoneNumber(mContext,
                    packet.GroupID + "", 1));
        }
        shortData.srcId = srcId;
        shortData.data = packet.ShortData;
        return shortData;
    }

    @Override
    public void sendShortData(ShortData shortData) {
        if (!checkoutData(shortData)) {
            return;
        }
        DSEnsShortData packet = new DSEnsShortData();
        packet.CallType = shortData.callType;
        packet.TargetID = DspDialRulesUtils.phoneNumber2AirInterfaceID(mContext, shortData.destId + "", shortData.callType);
        packet.DataLen = shortData.data.length;
        packet.ShortData = shortData.data;

        mEnsSMSManager.sendEnsTShortData(packet);
    }
}

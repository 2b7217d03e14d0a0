/*
 * Short-data manager for the NB_Ens_C mode. It allows payloads of up to 448 bytes and sends
 * through the ENS C channel with destId copied as given. Received packets are mapped field by
 * field into ShortData, with no ID conversion.
 */
package com.dream.api.manager.data;

import android.dsp.ens.bean.DSEnsShortData;

import com.dream.api.bean.ShortData;

public class ShortDataManagerImpl_NB_Ens_C extends ShortDataManagerImpl {
    private static final int DATA_LENGTH_LIMIT_ENS_C = 448;

    @Override
    public int getLengthLimit() {
        return DATA_LENGTH_LIMIT_ENS_C;
    }

    @Override
    public ShortData analysisReceiveData(DSEnsShortData packet) {
        ShortData shortData = new ShortData();
        shortData.callType = packet.CallType;
        shortData.destId = packet.DestID;
        shortData.srcId = packet.SrcID;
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
        packet.DestID = shortData.destId;
        // DataLen is taken from the array length, so it always matches the payload.
        packet.DataLen = shortData.data.length;
        packet.ShortData = shortData.data;

        mEnsSMSManager.sendEnsCShortData(packet);
    }
}

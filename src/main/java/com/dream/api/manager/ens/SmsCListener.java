/*
 * Groups two nested callbacks: one result for a sent message, and the send reply, the send result
 * and received data for short data.
 */
package com.dream.api.manager.ens;

import com.dream.api.bean.DSEnsShortData;

/**
 * Listeners of the ENS conventional messages and short data.
 */
public interface SmsCListener {
    interface EnsCSendMessageListener {
        void onCallback(int result);
    }

    interface ShortDataListener {
        void sendEnsCShortDataReply(int result);

        void sendEnsCShortDataResult(DSEnsShortData result);

        void receiveEnsCShortData(DSEnsShortData shortData);
    }
}

/*
 * Groups two nested callbacks: one result for a sent trunking message, and the send reply, the
 * send result and received data for short data.
 */
package com.dream.api.manager.ens;

import com.dream.api.bean.DSEnsShortData;

/**
 * Listeners of the ENS trunking messages and short data.
 */
public interface SmsTListener {
    interface SendEnsTMessageListener {
        void onCallback(int result);
    }

    interface ShortDataListener {
        void sendEnsTShortDataReply(int result);

        void sendEnsTShortDataResult(DSEnsShortData result);

        void receiveEnsTShortData(DSEnsShortData shortData);
    }
}

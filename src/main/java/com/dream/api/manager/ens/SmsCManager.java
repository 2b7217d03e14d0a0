/*
 * Sends ENS conventional messages with a per-call listener and short data with registered
 * listeners; send reports and received messages are read from Intents by the two get methods, the
 * report as a CInt5Pracel.
 */
package com.dream.api.manager.ens;

import android.content.Intent;

import com.dream.api.bean.CInt5Pracel;
import com.dream.api.bean.DSEnsCReceiveMessage;
import com.dream.api.bean.DSEnsShortData;

public interface SmsCManager {
    void sendEnsCMessage(int requestID, int callType, String targetID, String msg, SmsCListener.EnsCSendMessageListener listener);

    void registerEnsCMessagePendingIntent();

    void sendEnsCShortData(DSEnsShortData shortData);

    void registerEnsCShortDataListener(SmsCListener.ShortDataListener listener);

    void unRegisterEnsCShortDataListener(SmsCListener.ShortDataListener listener);

    CInt5Pracel getEnsCSendReport(Intent intent);

    DSEnsCReceiveMessage getEnsCReceiveMsg(Intent intent);
}

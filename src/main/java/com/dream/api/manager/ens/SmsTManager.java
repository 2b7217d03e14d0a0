/*
 * Sends ENS trunking messages with a per-call listener, and with a msgType that the conventional
 * send lacks; short data uses registered listeners, and reports and received messages are read
 * from Intents.
 */
package com.dream.api.manager.ens;

import android.content.Intent;

import com.dream.api.bean.DSEnsShortData;
import com.dream.api.bean.DSEnsTMsgReport;
import com.dream.api.bean.DSEnsTReceiveMessage;

public interface SmsTManager {
    void sendEnsTMessage(int requestId, int callType, String targetID, int msgType, String msg, SmsTListener.SendEnsTMessageListener listener);

    void registerEnsTMessagePendingIntent();

    void sendEnsTShortData(DSEnsShortData shortData);

    void registerEnsTShortDataListener(SmsTListener.ShortDataListener listener);

    void unRegisterEnsTShortDataListener(SmsTListener.ShortDataListener listener);

    DSEnsTMsgReport getEnsTSendReport(Intent intent);

    DSEnsTReceiveMessage getEnsTReceiveMsg(Intent intent);
}

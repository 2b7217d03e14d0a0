package com.dream.calljar.listener;

import com.dream.calljar.bean.Call;
import com.dream.calljar.bean.EmgAlarm;
import com.dream.calljar.bean.IDmrCCall;

/** Events of the radio's call service: DMR calls, the call list, UI mode, emergency alarms, PTT and audio mode. */
oneway interface IDrmCallListener {
    void dmrc_onDigitalCallStatusChanged(in IDmrCCall call);
    void dmrc_onAnalogNormalCallStatusChanged(in IDmrCCall call);
    void dmrc_onAnalogEmergencyCallStatusChanged(in IDmrCCall call);
    void calllist_onAddNewCallIntoList(in Call call);
    void calllist_onUpdataExistCallInList(in Call call);
    void calllist_onRemoveExistCallFromList(in Call call);
    void uimode_onUiModeChange(String operationId, String callId, int oldMode, int newMode);
    void emgalarm_onAddReceiveEmgAlarm(in EmgAlarm alarm);
    void emgalarm_onRemoveReceiveEmgAlarm(in EmgAlarm alarm);
    void emgalarm_onUpdataExistReceiveEmgAlarm(in EmgAlarm alarm);
    void emgalarm_onAddOutgoingEmgAlarm(in EmgAlarm alarm);
    void emgalarm_onUpdataOutgoingEmgAlarm(in EmgAlarm alarm);
    void emgalarm_onRemoveOutgoingEmgAlarm(in EmgAlarm alarm);
    void ptt_onPttEvent(int key, int operation);
    void ptt_onPttStatus(int key, int operation);
    void audiomode_onAudioModeListChanged(in int[] modelist);
    void audiomode_onAudioModeChanged(int mode);
}

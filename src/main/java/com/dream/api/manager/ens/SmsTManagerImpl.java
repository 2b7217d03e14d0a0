/*
 * Connects callers to mEnsSMSManager for ENS T messages and short data, converting between dialled
 * numbers and air-interface IDs in both directions. Sending a message registers a one-shot
 * receiver for the reply action, stores the caller's listener, maps the target number to an ID and
 * passes the request on. The receiver reports the result once and then unregisters itself.
 * Outgoing short data has its TargetID rewritten in place before transfer, and incoming short data
 * has its SrcID turned back into a number. Reports and received messages reach the app as
 * broadcasts to PendingIntents registered by registerEnsTMessagePendingIntent, and the get methods
 * copy their extras into SDK beans.
 */
package com.dream.api.manager.ens;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.dsp.ens.bean.DSEnsShortData;
import android.dsp.proxy.EnsSMSManagerListener;
import android.util.DspDialRulesUtils;

import com.dream.api.base.BaseManagerImpl;
import com.dream.api.bean.DSEnsTMsgReport;
import com.dream.api.bean.DSEnsTReceiveMessage;
import com.dream.api.utils.LogUtil;
import com.dream.api.utils.SDKException;

public class SmsTManagerImpl extends BaseManagerImpl implements SmsTManager {
    /**
     * Non-null exactly while a reply receiver is registered with mContext, so back-to-back sends
     * register only once.
     */
    private EnsTSendMessageReceiver mEnsTSendMessageReceiver = null;
    /**
     * Holds only the latest caller's listener, so an overlapping send replaces the earlier one.
     */
    private SmsTListener.SendEnsTMessageListener mSendEnsTMessageListener = null;
    private SmsTListener.ShortDataListener listener;

    @Override
    public void initManager() {
        initEnsSMSManager();
    }

    public class EnsTSendMessageReceiver extends BroadcastReceiver {

        private EnsTSendMessageReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSendEnsTMessageListener != null) {
                // A reply without a "result" extra is reported to the listener as -1.
                int result = intent.getIntExtra("result", -1);
                mSendEnsTMessageListener.onCallback(result);
                LogUtil.d("EnsTSendMessageReceiver-onReceive-callback listener");
                // Unregistering and clearing the field after the first reply makes the receiver
                // one-shot, so the next send registers a new one.
                if (mEnsTSendMessageReceiver != null) {
                    mContext.unregisterReceiver(mEnsTSendMessageReceiver);
                    mEnsTSendMessageReceiver = null;
                }
            }
        }
    }

    @Override
    public void sendEnsTMessage(int requestId, int callType,
                                String targetID, int msgType, String msg, SmsTListener.SendEnsTMessageListener listener) {
        try {
            // Registering before the request is sent makes sure the reply broadcast cannot arrive
            // before anything is listening for it.
            if (mEnsTSendMessageReceiver == null) {
                mEnsTSendMessageReceiver = new EnsTSendMessageReceiver();

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.dream.action.ens_t_send_message_reply");
                mContext.registerReceiver(mEnsTSendMessageReceiver, intentFilter);
            }
            mSendEnsTMessageListener = listener;
            // The dialled number is mapped to an air-interface ID for callType, since the manager
            // takes an int target.
            int ensTargetID = DspDialRulesUtils.phoneNumber2AirInterfaceID(mContext, targetID, callType);
            mEnsSMSManager.sendEnsTSendMessage(requestId, callType, ensTargetID, msgType, msg);
        } catch (Exception e) {
            LogUtil.printException(e);
            throw new SDKException("sendEnsTMessage: " + e.getMessage());
        }
    }

    @Override
    public void registerEnsTMessagePendingIntent() {
        // Both PendingIntents use request code 0 and FLAG_UPDATE_CURRENT, and because their
        // actions differ, repeated calls update these two rather than creating new ones.
        Intent inte = new Intent("com.dream.action.ens_t_send_report_sdk");
        PendingIntent ensTSendReportPendingIntent = PendingIntent.getBroadcast(mContext, 0, inte, PendingIntent.FLAG_UPDATE_CURRENT);
        mEnsSMSManager.registerEnsSMSManagerListener(8, ensTSendReportPendingIntent);

        inte = new Intent("com.dream.action.ens_t_rev_message_sdk");
        PendingIntent ensTReceivePendingIntent = PendingIntent.getBroadcast(mContext, 0, inte, PendingIntent.FLAG_UPDATE_CURRENT);
        mEnsSMSManager.registerEnsSMSManagerListener(2, ensTReceivePendingIntent);
    }

    @Override
    public void sendEnsTShortData(com.dream.api.bean.DSEnsShortData shortData) {
        // The caller's bean is changed in place: TargetID is turned into a string, mapped for
        // CallType, and written back as the air-interface ID before transferEnsSD builds the
        // platform bean.
        shortData.TargetID = DspDialRulesUtils.phoneNumber2AirInterfaceID(mContext, shortData.TargetID + "", shortData.CallType);
        mEnsSMSManager.sendEnsTShortData(transferEnsSD(shortData));
    }

    /**
     * A single shared callback calls super and then forwards to the current listener, converting
     * beans with transferEnsSD; nothing is forwarded while the listener is null.
     */
    public EnsSMSManagerListener ensSMSManagerListener = new EnsSMSManagerListener() {

        @Override
        public void solEnsTSendShortDataReply(int result) {
            super.solEnsTSendShortDataReply(result);
            if (listener != null) {
                listener.sendEnsTShortDataReply(result);
            }
        }

        @Override
        public void unsolEnsTSendShortDataResult(DSEnsShortData result) {
            super.unsolEnsTSendShortDataResult(result);
            if (listener != null) {
                listener.sendEnsTShortDataResult(transferEnsSD(result));
            }
        }

        @Override
        public void unsolEnsTReceivedShortData(DSEnsShortData shortData) {
            super.unsolEnsTReceivedShortData(shortData);
            if (listener != null) {
                // Reverses the send-side mapping. SrcID is turned into a string, mapped back to a
                // phone number for CallType and parsed as an int, so the platform object is
                // changed before conversion.
                shortData.SrcID = Integer.parseInt(DspDialRulesUtils.airInterfaceID2PhoneNumber(mContext,
                        shortData.SrcID + "", shortData.CallType));
                listener.receiveEnsTShortData(transferEnsSD(shortData));
            }
        }
    };

    @Override
    public void registerEnsTShortDataListener(SmsTListener.ShortDataListener listener) {
        // A null listener is ignored, and otherwise it replaces the earlier one and the shared
        // callback is registered.
        if (listener != null) {
            this.listener = listener;
            mEnsSMSManager.registerEnsSMSManagerListener(ensSMSManagerListener);
        }
    }

    @Override
    public void unRegisterEnsTShortDataListener(SmsTListener.ShortDataListener listener) {
        // Only null is rejected, and any other argument clears the stored listener and unregisters
        // the shared callback.
        if (listener != null) {
            this.listener = null;
            mEnsSMSManager.unregisterEnsSMSManagerListener(ensSMSManagerListener);
        }
    }

    /**
     * 获得彩信发送结果
     */
    @Override
    public DSEnsTMsgReport getEnsTSendReport(Intent intent) {
        // Reads the "report" parcelable sent to the send-report PendingIntent and copies its six
        // fields into the SDK bean.
        android.dsp.ens.bean.DSEnsTMsgReport report = intent.getParcelableExtra("report");
        return new DSEnsTMsgReport(report.Result, report.CallType, report.SourceID,
                report.TargetID, report.MsgType, report.Reserved);
    }

    /**
     * 获得彩信接收
     */
    @Override
    public DSEnsTReceiveMessage getEnsTReceiveMsg(Intent intent) {
        // The platform message comes from a different package than the SDK bean, so every field,
        // including dataLen and the message body, is copied across one by one.
        android.dsp.ensT.bean.DSEnsTReceiveMessage message = intent
                .getParcelableExtra("message");
        DSEnsTReceiveMessage msg = new DSEnsTReceiveMessage();
        msg.serialNum = message.serialNum;
        msg.callType = message.callType;
        msg.sourceID = message.sourceID;
        msg.targetID = message.targetID;
        msg.msgType = message.msgType;
        msg.year = message.year;
        msg.month = message.month;
        msg.day = message.day;
        msg.hour = message.hour;
        msg.minute = message.minute;
        msg.second = message.second;
        msg.reserved = message.reserved;
        msg.dataLen = message.dataLen;
        msg.message = message.message;
        return msg;
    }
}

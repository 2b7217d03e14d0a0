/*
 * Connects callers to mEnsSMSManager for ENS C text messages and short data, and turns platform
 * broadcasts and callbacks back into SDK beans. Sending a text registers a one-shot broadcast
 * receiver for the reply action and stores the caller's listener. It then converts the target
 * number to an air-interface ID and passes the request to the manager. Short data events come
 * through one shared EnsSMSManagerListener, which forwards them to whichever ShortDataListener is
 * registered. Send reports and incoming messages arrive as broadcasts to the PendingIntents set up
 * in registerEnsCMessagePendingIntent, and the two get methods copy their extras into SDK beans.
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
import com.dream.api.bean.CInt5Pracel;
import com.dream.api.bean.DSEnsCReceiveMessage;
import com.dream.api.utils.LogUtil;
import com.dream.api.utils.SDKException;

public class SmsCManagerImpl extends BaseManagerImpl implements SmsCManager {
    /**
     * Non-null exactly while a reply receiver is registered with mContext, so repeated sends reuse
     * it instead of registering twice.
     */
    private EnsCSendMessageReceiver mEnsCSendMessageReceiver = null;
    /**
     * Only one listener is kept, so a second send before the reply arrives replaces the first and
     * only the newest caller is told the result.
     */
    private SmsCListener.EnsCSendMessageListener mSendEnsCMessageListener = null;
    private SmsCListener.ShortDataListener listener;

    @Override
    public void initManager() {
        initEnsSMSManager();
    }

    public class EnsCSendMessageReceiver extends BroadcastReceiver {

        private EnsCSendMessageReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSendEnsCMessageListener != null) {
                // A reply without a "result" extra is reported as -1.
                int result = intent.getIntExtra("result", -1);
                mSendEnsCMessageListener.onCallback(result);
                // Unregistering and clearing the field after the first reply makes the receiver
                // one-shot, and the next send registers a fresh one.
                if (mEnsCSendMessageReceiver != null) {
                    mContext.unregisterReceiver(mEnsCSendMessageReceiver);
                    mEnsCSendMessageReceiver = null;
                }
            }
        }
    }

    @Override
    public void sendEnsCMessage(int requestID, int callType, String targetID,
                                String msg, SmsCListener.EnsCSendMessageListener listener) {

        try {
            // The receiver is registered before the request goes out so that a fast reply
            // broadcast is not missed.
            if (this.mEnsCSendMessageReceiver == null) {
                this.mEnsCSendMessageReceiver = new EnsCSendMessageReceiver();

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.dream.action.ens_c_send_message_reply");
                mContext.registerReceiver(mEnsCSendMessageReceiver, intentFilter);
            }

            this.mSendEnsCMessageListener = listener;
            // The dialled number string is mapped to a numeric air-interface ID according to
            // callType, because the manager takes an int target.
            int ensTargetID = DspDialRulesUtils.phoneNumber2AirInterfaceID(mContext, targetID, callType);

            mEnsSMSManager.sendEnsCSendMessage(requestID, callType, ensTargetID, msg);
        } catch (Exception e) {
            LogUtil.printException(e);
            throw new SDKException("sendEnsCMessage: " + e.getMessage());
        }
    }

    @Override
    public void registerEnsCMessagePendingIntent() {
        // Both PendingIntents use request code 0 and FLAG_UPDATE_CURRENT, but their actions
        // differ, so they stay separate, and calling this again updates them instead of adding
        // more.
        Intent inte = new Intent("com.dream.action.ens_c_send_report_sdk");
        PendingIntent ensCSendReportPendingIntent = PendingIntent.getBroadcast(mContext, 0, inte, PendingIntent.FLAG_UPDATE_CURRENT);
        mEnsSMSManager.registerEnsSMSManagerListener(6, ensCSendReportPendingIntent);

        inte = new Intent("com.dream.action.ens_c_rev_message_sdk");
        PendingIntent ensCReceivePendingIntent = PendingIntent.getBroadcast(mContext, 0, inte, PendingIntent.FLAG_UPDATE_CURRENT);
        mEnsSMSManager.registerEnsSMSManagerListener(1, ensCReceivePendingIntent);
    }

    @Override
    public void sendEnsCShortData(com.dream.api.bean.DSEnsShortData shortData) {
        // Unlike sendEnsCMessage, the target ID inside shortData is passed through transferEnsSD
        // without number conversion.
        mEnsSMSManager.sendEnsCShortData(transferEnsSD(shortData));
    }

    /**
     * Each override calls super first and then forwards to the current listener field, converting
     * platform beans with transferEnsSD; events are dropped while no listener is set.
     */
    public EnsSMSManagerListener ensSMSManagerListener = new EnsSMSManagerListener() {

        @Override
        public void solEnsCSendShortDataReply(int result) {
            super.solEnsCSendShortDataReply(result);
            if (listener != null) {
                listener.sendEnsCShortDataReply(result);
            }
        }

        @Override
        public void unsolEnsCSendShortDataResult(DSEnsShortData result) {
            super.unsolEnsCSendShortDataResult(result);
            if (listener != null) {
                listener.sendEnsCShortDataResult(transferEnsSD(result));
            }
        }

        @Override
        public void unsolEnsCReceivedShortData(DSEnsShortData shortData) {
            super.unsolEnsCReceivedShortData(shortData);
            if (listener != null) {
                listener.receiveEnsCShortData(transferEnsSD(shortData));
            }
        }
    };

    @Override
    public void registerEnsCShortDataListener(SmsCListener.ShortDataListener listener) {
        // A null listener is ignored, and a non-null one replaces any earlier listener.
        if (listener != null) {
            this.listener = listener;
            mEnsSMSManager.registerEnsSMSManagerListener(ensSMSManagerListener);
        }
    }

    @Override
    public void unRegisterEnsCShortDataListener(SmsCListener.ShortDataListener listener) {
        // The argument is only checked for null, so any non-null value clears the stored listener
        // and unregisters the shared callback.
        if (listener != null) {
            this.listener = null;
            mEnsSMSManager.unregisterEnsSMSManagerListener(ensSMSManagerListener);
        }
    }


    /**
     * 获得短信发送结果
     */
    @Override
    public CInt5Pracel getEnsCSendReport(Intent intent) {
        // Reads the "report" parcelable delivered to the send-report PendingIntent and copies its
        // five ints into the SDK bean in the same order.
        android.dsp.bean.CInt5Pracel mcint5 = intent.getParcelableExtra("report");
        return new CInt5Pracel(mcint5.mInt1, mcint5.mInt2, mcint5.mInt3, mcint5.mInt4, mcint5.mInt5);
    }

    /**
     * 获得短信接收
     */
    @Override
    public DSEnsCReceiveMessage getEnsCReceiveMsg(Intent intent) {
        android.dsp.ens.bean.DSEnsCReceiveMessage msg = intent.getParcelableExtra("message");
        // Argument order, with second ahead of minute, has to match the DSEnsCReceiveMessage
        // constructor.
        return new DSEnsCReceiveMessage(msg.serialNum, msg.callType, msg.sourceID,
                msg.targetID, msg.year, msg.month, msg.day, msg.hour, msg.second, msg.minute, msg.ChannelType, msg.msg);
    }
}

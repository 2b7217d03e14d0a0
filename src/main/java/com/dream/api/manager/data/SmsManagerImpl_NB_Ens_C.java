/*
 * Adapts the base SMS manager to ENS-C short messages. initEnsImpl registers two broadcast
 * PendingIntents whose actions match getReportAction and getReceiveMsgAction, so a receiver
 * filtering on those actions gets the broadcasts that analysisToReport and analysisToMessage read
 * from Intent extras. Outgoing messages go through sendSmsMessage, which converts the user number
 * back to an air interface ID. getDescByResult turns report result codes into English text.
 */
package com.dream.api.manager.data;

import android.app.PendingIntent;
import android.content.Intent;
import android.dsp.bean.CInt5Pracel;
import android.dsp.ens.bean.DSEnsCReceiveMessage;
import android.util.DspDialRulesUtils;

import com.dream.api.bean.SmsMessage;
import com.dream.api.bean.SmsSendReport;

public class SmsManagerImpl_NB_Ens_C extends SmsManagerImpl{

    /**
     * Each action is used both for registration in initEnsImpl and by its getter, so one constant
     * keeps the registered broadcast and the receiving filter in step.
     */
    private static final String ACTION_ENS_C_SEND_REPORT = "com.dream.action.ens_c_send_report_sdk";
    private static final String ACTION_ENS_C_REV_MESSAGE = "com.dream.action.ens_c_rev_message_sdk";

    @Override
    public String getReplyAction() {
        return "com.dream.action.ens_c_send_message_reply";
    }

    @Override
    public String getReportAction() {
        return ACTION_ENS_C_SEND_REPORT;
    }

    @Override
    public String getReceiveMsgAction() {
        return ACTION_ENS_C_REV_MESSAGE;
    }

    @Override
    public SmsSendReport analysisToReport(Intent intent) {
        // The extra must be present: a null parcel throws here. mInt3 and mInt4 become strings by
        // concatenation, so 7 becomes "7", and the final field is fixed at 0.
        CInt5Pracel pracel = intent.getParcelableExtra(SEND_REPORT);
        return new SmsSendReport(pracel.mInt1, pracel.mInt2, pracel.mInt3+"", pracel.mInt4+"", pracel.mInt5 , 0);
    }

    @Override
    public SmsMessage analysisToMessage(Intent intent) {
        // A null message or null msg text throws, since msg.length() is read for the length
        // argument.
        DSEnsCReceiveMessage message = intent.getParcelableExtra("message");
        // Air interface IDs become user numbers, as sendSmsMessage takes them
        return new SmsMessage(message.serialNum, message.callType,
                DspDialRulesUtils.airInterfaceID2PhoneNumber(mContext, message.sourceID+"", 0),
                DspDialRulesUtils.airInterfaceID2PhoneNumber(mContext, message.targetID+"", message.callType),
                message.year, message.month,
                message.day, message.hour,
                message.second, message.minute,
                message.msg, 0, message.msg.length());
    }

    @Override
    public void initEnsImpl() {
        super.initEnsImpl();

        // Both PendingIntents use request code 0 but differ in action, so Android keeps them
        // distinct. FLAG_UPDATE_CURRENT makes a repeated call reuse the existing one.
        PendingIntent reportIn = PendingIntent.getBroadcast(mContext, 0, new Intent(SmsManagerImpl_NB_Ens_C.ACTION_ENS_C_SEND_REPORT), PendingIntent.FLAG_UPDATE_CURRENT);
        mEnsSMSManager.registerEnsSMSManagerListener(6, reportIn);

        PendingIntent piEnsCReceiveMessage = PendingIntent.getBroadcast(mContext, 0, new Intent(SmsManagerImpl_NB_Ens_C.ACTION_ENS_C_REV_MESSAGE), PendingIntent.FLAG_UPDATE_CURRENT);
        mEnsSMSManager.registerEnsSMSManagerListener(1, piEnsCReceiveMessage);
    }

    /**
     * 根据短报文的发送结果返回其描述，未知结果返回空字符串
     *
     * @param result 结果
     */
    @Override
    public String getDescByResult(int result) {
        // With no default branch, any unlisted code, such as 5 or 100, returns the empty string.
        String result_desc = "";
        switch (result) {
            case 0:
                result_desc = "Success";
                break;
            case 1:
                result_desc = "Fail";
                break;
            case 2:
                result_desc = "BusyFail";
                break;
            case 3:
                result_desc = "NoAckFail";
                break;
            case 4:
                result_desc = "AuthFail";
                break;
            // Codes 101 to 107 form a separate range from the radio results 0 to 4.
            case 101:
                //未开机或未激活
                result_desc = "Not activated";
                break;
            case 102:
                //窄带链路未打开
                result_desc = "NB Network Closed";
                break;
            case 103:
                //发射禁止
                result_desc = "Radio disabled";
                break;
            case 104:
                result_desc = "Service Denied";
                break;
            case 105:
                result_desc = "PTE No License";
                break;
            case 106:
                //只能接收
                result_desc = "RX Only";
                break;
            case 107:
                //低电压
                result_desc = "Low Battery";
                break;

        }
        return result_desc;
    }

    @Override
    public void sendSmsMessage(SmsMessage message) {
        // Messages failing checkoutData are dropped without an exception or report.
        if (!checkoutData(message)) return;
        // This reverses the conversion in analysisToMessage, using callType to map the user number
        // back to an air interface ID.
        int targetId = DspDialRulesUtils.phoneNumber2AirInterfaceID(mContext,message.targetID,message.callType);

        mEnsSMSManager.sendEnsCSendMessage(
                message.requestID, message.callType,
                targetId,message.msg);
    }

}

/*
 * Implements SMS for the ENS T variant on top of SmsManagerImpl. initEnsImpl registers report and
 * received-message PendingIntents with mEnsSMSManager whose actions match the base receivers.
 * Unlike Ens_C, received source and target IDs are converted back to phone numbers through
 * DspDialRulesUtils, and the parcel's message type and data length are kept. Sending also passes
 * msgType. getDescByResult covers a wider range of result codes, including 32768, the code
 * checkoutData reports on rejection.
 */
package com.dream.api.manager.data;

import android.app.PendingIntent;
import android.content.Intent;
import android.dsp.ens.bean.DSEnsTMsgReport;
import android.dsp.ensT.bean.DSEnsTReceiveMessage;
import android.util.DspDialRulesUtils;

import com.dream.api.bean.SmsMessage;
import com.dream.api.bean.SmsSendReport;
import com.dream.api.utils.LogUtil;

public class SmsManagerImpl_NB_Ens_T extends SmsManagerImpl {

    /**
     * Shared by the base receiver filter and the PendingIntents registered in initEnsImpl.
     */
    private static final String ACTION_ENS_T_SEND_REPORT = "com.dream.action.ens_t_send_report_sdk";
    private static final String ACTION_ENS_T_REV_MESSAGE = "com.dream.action.ens_t_rev_message_sdk";

    @Override
    public String getReplyAction() {
        return "com.dream.action.ens_t_send_message_reply";
    }

    @Override
    public String getReportAction() {
        return ACTION_ENS_T_SEND_REPORT;
    }

    @Override
    public String getReceiveMsgAction() {
        return ACTION_ENS_T_REV_MESSAGE;
    }

    @Override
    public SmsSendReport analysisToReport(Intent intent) {
        DSEnsTMsgReport report = intent.getParcelableExtra(SEND_REPORT);
        // Each report field maps one-to-one onto the SmsSendReport constructor.
        return new SmsSendReport(report.Result, report.CallType, report.SourceID, report.TargetID, report.Reserved, report.MsgType);
    }

    @Override
    public SmsMessage analysisToMessage(Intent intent) {
        DSEnsTReceiveMessage message = intent.getParcelableExtra("message");
        // The source and target are converted with different third arguments, 0 and 1, so they are
        // not interchangeable.
        String sourceID = DspDialRulesUtils.airInterfaceID2PhoneNumber(mContext,message.sourceID+"",0);
        String targetID = DspDialRulesUtils.airInterfaceID2PhoneNumber(mContext,message.targetID+"",1);
        LogUtil.d("msg.sourceID="+message.sourceID+" sourceID="+sourceID);
        LogUtil.d("msg.targetID="+message.targetID+" targetID="+targetID);
        // Unlike Ens_C, the message type and data length come from the parcel and are not derived
        // from the text.
        return new SmsMessage(message.serialNum, message.callType,
                 sourceID,targetID,
                message.year, message.month,
                message.day, message.hour,
                message.second, message.minute,
                message.message, message.msgType, message.dataLen);
    }

    @Override
    public void initEnsImpl() {
        // The superclass call sets the reply request ID key to "requestID" before the listeners
        // are registered.
        super.initEnsImpl();

        PendingIntent reportIn = PendingIntent.getBroadcast(mContext, 0, new Intent(SmsManagerImpl_NB_Ens_T.ACTION_ENS_T_SEND_REPORT), PendingIntent.FLAG_UPDATE_CURRENT);
        // Registered under codes 8 and 2, where Ens_C uses 6 and 1.
        mEnsSMSManager.registerEnsSMSManagerListener(8, reportIn);

        PendingIntent piEnsTReceiveMessage = PendingIntent.getBroadcast(mContext, 0, new Intent(SmsManagerImpl_NB_Ens_T.ACTION_ENS_T_REV_MESSAGE), PendingIntent.FLAG_UPDATE_CURRENT);
        mEnsSMSManager.registerEnsSMSManagerListener(2, piEnsTReceiveMessage);

    }

    /**
     * 根据短报文的发送结果返回其描述，未知结果返回空字符串
     *
     * @param result 结果
     */
    @Override
    public String getDescByResult(int result) {
        // Example: 32770 and 32771 both give "Receive only group", 112 gives "Low Battery", and
        // unlisted codes such as 106 give an empty string.
        String result_desc = "";
        switch (result) {
            case 0:
                result_desc = "Success";
                break;
            case 1:
                result_desc = "Fail";
                break;
            case 2:
                result_desc = "No Authority";
                break;
            case 3:
                result_desc = "ID Forbidden";
                break;
            case 4:
                result_desc = "Status Forbidden";
                break;
            case 5:
                //格式错误
                result_desc = "Format Error";
                break;
            case 6:
                //空组
                result_desc = "Empty Group";
                break;
            case 101:
                //未开机或者未注册
                result_desc = "Not registered";
                break;
            case 102:
                //窄带链路未打开
                result_desc = "NB Network Closed";
                break;
            case 103:
                //发射禁止，无法发射
                result_desc = "Radio disabled";
                break;
            case 104:
                result_desc = "Service denied";
                break;
            case 105:
                //PTE卡更新中
                result_desc = "CCK updating";
                break;
            case 32770:
            case 32771:
                //只能接收
                result_desc = "Receive only group";
                break;
            case 112:
                //低电压
                result_desc = "Low Battery";
                break;
            case 32768:
                //错误参数
                result_desc = "Parameter error";
                break;
            case 32769:
                //消息长度非法
                result_desc = "Message length invalid";
                break;

        }
        return result_desc;
    }

    @Override
    public void sendSmsMessage(SmsMessage message) {
        if (!checkoutData(message)) return;
        int targetId = DspDialRulesUtils.phoneNumber2AirInterfaceID(mContext, message.targetID, message.callType);

        // Sends msgType along with the text, which the Ens_C call does not.
        mEnsSMSManager.sendEnsTSendMessage(
                message.requestID, message.callType,
                targetId, message.msgType,message.msg);
    }

}

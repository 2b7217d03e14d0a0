/*
 * Connects the shared SMS manager to the TFTSB trunked-mode SDS interface. initTftsbImpl registers
 * pending intents for the report and receive actions, which the getters also return.
 * analysisToReport and analysisToMessage decode the parcelables those broadcasts carry.
 * sendSmsMessage parses the target into numbering fields, including a called identity type, and
 * passes them to setTftsbTSDSMessage. Compared with direct mode, incoming messages keep extra
 * addressing fields (party identity types, SNA and external subscriber numbers), and messages
 * whose calling party identity is an external type are never marked as group.
 */
package com.dream.api.manager.data;

import android.app.PendingIntent;
import android.content.Intent;
import android.dsp.tftsb.bean.DuTftsbTReceiveSDS;
import android.dsp.tftsb.bean.DuTftsbTSendReport;

import com.dream.api.bean.SmsMessage;
import com.dream.api.bean.SmsSendReport;
import com.dream.api.utils.LogUtil;

import java.util.Map;

/**
 * TMO Impl
 */
public class SmsManagerImpl_NB_Tftsb_TMO extends SmsManagerImpl {

    /**
     * Values of callingPartIdentity that analysisToMessage treats as external numbering; a message
     * with any of these three values always gets callType 0.
     */
    private static final int    PROTOCAL_SNA    = 2;
    private static final int    PROTOCAL_PABX   = 3;
    private static final int    PROTOCAL_PSTN   = 4;

    /**
     * Each action is both wrapped in a pending intent by initTftsbImpl and returned by its getter,
     * so the registered broadcast and the one decoded always use the same string.
     */
    private static final String ACTION_TFTSB_T_SEND_REPORT   = "com.dream.action.tftsb_t_send_report_sdk";
    private static final String ACTION_TFTSB_T_REV_SDS       = "com.dream.action.tftsb_t_rev_sds_sdk";

    /**
     * This reply action is a literal that initTftsbImpl does not register.
     */
    @Override
    public String getReplyAction() {
        return "com.dream.action.tftsb_t_send_sds_reply";
    }

    @Override
    public String getReportAction() {
        return ACTION_TFTSB_T_SEND_REPORT;
    }

    @Override
    public String getReceiveMsgAction() {
        return ACTION_TFTSB_T_REV_SDS;
    }

    /**
     * Maps the named fields of the "report" extra into the report in the order sdsReport,
     * sdsInstance, localDeliverStatus, E2E; an absent extra makes parcelable null and the first
     * read throws NullPointerException.
     */
    @Override
    public SmsSendReport analysisToReport(Intent intent) {
        DuTftsbTSendReport parcelable = intent.getParcelableExtra("report");
        return new SmsSendReport(
                parcelable.sdsReport,
                parcelable.sdsInstance,
                parcelable.localDeliverStatus,
                parcelable.E2E);
    }

    /**
     * Copies the "message" extra into a new SmsMessage, grouping the calling and then the called
     * party fields, each with its identity type, SSI as a decimal string, MCC, MNC, SNA and
     * external number.
     */
    @Override
    public SmsMessage analysisToMessage(Intent intent) {
        DuTftsbTReceiveSDS parcelable = intent.getParcelableExtra("message");
        SmsMessage smsMessage = new SmsMessage();
        smsMessage.serialNum                = parcelable.serialNum;
        smsMessage.year                     = parcelable.year;
        smsMessage.month                    = parcelable.month;
        smsMessage.day                      = parcelable.day;
        smsMessage.hour                     = parcelable.hour;
        smsMessage.minute                   = parcelable.minute;
        smsMessage.second                   = parcelable.second;
        smsMessage.e2ee                     = parcelable.E2EEncryption;
        smsMessage.sequenceNum              = parcelable.sequenceNum;
        smsMessage.maxNumOfMessage          = parcelable.maxNumOfMessage;
        // The air-interface service value is stored in modeType, the same field that direct mode
        // fills from its own modeType.
        smsMessage.modeType                 = parcelable.aiService;

        smsMessage.callingPartIdentity      = parcelable.callingPartIdentity;
        smsMessage.sourceID                 = ""+parcelable.ssiCalling;
        smsMessage.mccCalling               = parcelable.mccCalling;
        smsMessage.mncCalling               = parcelable.mncCalling;
        smsMessage.snaCalling               = parcelable.snaCalling;
        smsMessage.externalSubscriberNumberCalling = parcelable.externalSubscriberNumberCalling;

        smsMessage.calledPartIdentity       = parcelable.calledPartIdentity;
        smsMessage.targetID                 = ""+parcelable.ssiCalled;
        smsMessage.mccCalled                = parcelable.mccCalled;
        smsMessage.mncCalled                = parcelable.mncCalled;
        smsMessage.snaCalled                = parcelable.snaCalled;
        smsMessage.externalSubscriberNumberCalled = parcelable.externalSubscriberNumberCalled;

        smsMessage.msgLength        = parcelable.dataLength;
        smsMessage.msg              = parcelable.data;
        // messages from external numbering plans are never treated as group messages
        boolean isExternal = (parcelable.callingPartIdentity == PROTOCAL_PABX)
                || (parcelable.callingPartIdentity == PROTOCAL_PSTN)
                || (parcelable.callingPartIdentity == PROTOCAL_SNA);
        // For a non-external sender, the message is group when the called SSI differs from the
        // local ISSI: with local 1001, called 1001 gives callType 0 and called 4000 gives 1. A
        // null mTftsbManager also leaves callType at 0.
        boolean isGroup = false;
        if (!isExternal && mTftsbManager != null) { //get localIsSi
            int localId = mTftsbManager.getTftsbISSI();
            isGroup = parcelable.ssiCalled != localId;
        }
        smsMessage.callType = isGroup ? 1 : 0;
        return smsMessage;
    }

    /**
     * After the superclass setup, listener code 8 is tied to the report action and code 2 to the
     * receive action; both pending intents use request code 0 and differ only in their action, and
     * FLAG_UPDATE_CURRENT reuses a matching one.
     */
    @Override
    public void initTftsbImpl() {
        super.initTftsbImpl();
        final PendingIntent psiDSendReport = PendingIntent
                .getBroadcast(mContext, 0,
                        new Intent(ACTION_TFTSB_T_SEND_REPORT),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        mTftsbSDSManager.registerTftsbSDSManagerListener(
                8, psiDSendReport);

        PendingIntent psiRev = PendingIntent.getBroadcast(mContext, 0,
                new Intent(ACTION_TFTSB_T_REV_SDS),
                PendingIntent.FLAG_UPDATE_CURRENT);
        mTftsbSDSManager.registerTftsbSDSManagerListener(
                2, psiRev);
    }

    /**
     * Translates a trunked-mode report result into text. It covers local results 0 to 3, network
     * and destination results 4 to 21, and the blocked-state codes 51, 101 to 106 and 151 to 153.
     * Any other value, such as 22, returns an empty string.
     */
    @Override
    public String getDescByResult(int result) {
        String desc = "";
        switch (result) {
            case 0:
                desc = "LOCAL_SENDING_SUCCESS";
                break;
            case 1:
                desc = "LOCAL_SENDING_FAILURE";
                break;
            case 2:
                desc = "LOCAL_MESSAGE_CONTENT_TOO_LONG";
                break;
            case 3:
                desc = "LOCAL_MESSAGE_PROCESS_BUSY";
                break;
            case 4:
                desc = "DESTINATION_RECEIVING_SUCCESS";
                break;
            case 5:
                desc = "DESTINATION_CONSUMING_SUCCESS";
                break;
            case 6:
                desc = "MESSAGE_FORWARDED";
                break;
            case 7:
                desc = "NETWORK_ERROR_SENDING_LATER";
                break;
            case 8:
                desc = "NETWORK_SENDING_FAILURE";
                break;
            case 9:
                desc = "MESSAGE_CONTENT_TOO_LONG";
                break;
            case 10:
                desc = "INVALID_NUMBER";
                break;
            case 11:
                desc = "DESTINATION_NOT_REACHABLE";
                break;
            case 12:
                desc = "NETWORK_SERVICE_NOT_SUPPORTED";
                break;
            case 13:
                desc = "DESTINATION_SERVICE_NOT_SUPPORTED";
                break;
            case 14:
                desc = "DESTINATION_PI_NOT_SUPPORTED";
                break;
            case 15:
                desc = "DESTINATION_CODE_NOT_SUPPORTED";
                break;
            case 16:
                desc = "DESTINATION_MEMORY_FULL";
                break;
            case 17:
                desc = "DESTINATION_MEMORY_AVALIABLE";
                break;
            case 18:
                desc = "DESTINATION_ERROR_MESSAGE_DISCARDED";
                break;
            case 19:
                desc = "IOAPI_UNCERTAIN";
                break;
            case 20:
                desc = "IOAPI_RESERVED";
                break;
            case 21:
                desc = "SWMI_RECEIED";
                break;
            case 51:
                desc = "Forbid send sms";
                break;
            case 101:
                desc = "Not registered";
                break;
            case 102:
                desc = "NB Network Closed";
                break;
            case 103:
                desc = "Radio disabled";
                break;
            case 104:
                desc = "Service Denied";
                break;
            case 105:
                desc = "TXI Transmit Inhibit";
                break;
            case 106:
                desc = "Low Battery";
                break;
            case 151:
                desc = "GSDM Service Constrained";
                break;
            case 152:
                desc = "RUA not logged in";
                break;
            case 153:
                desc = "Network report timeout";
                break;
            default:
                break;
        }
        return desc;
    }

    /**
     * Returns without sending when checkoutData rejects the message. Each of "mcc", "mnc", "dest"
     * and "calledIdType" from handleMccMnc must be present and numeric, or requireNonNull or
     * parseInt throws before anything is sent.
     */
    @Override
    public void sendSmsMessage(SmsMessage smsMessage) {
        if(!checkoutData(smsMessage)) return;

        Map<String, String> stringMap = handleMccMnc(smsMessage.targetID);
        int  tftsbMcc = Integer.parseInt(requireNonNull(stringMap.get("mcc")));
        int tftsbMnc  = Integer.parseInt(requireNonNull(stringMap.get("mnc")));
        int tftsbDest = Integer.parseInt(requireNonNull(stringMap.get("dest")));
        // The called identity type sent on the wire comes from the parsed target. In contrast, the
        // E2EE flag is decided from smsMessage.callIdType, so the two values can come from
        // different sources.
        int tftsbcalledIdType = Integer.parseInt(requireNonNull(stringMap.get("calledIdType")));
        LogUtil.d("TMO, mcc:"+tftsbMcc+", mnc:"+tftsbMnc+", dest:"+tftsbDest);
        // Caller-supplied arguments are requestID, callType and msg; the parsed target supplies
        // calledIdType, mcc, mnc and dest; the rest are fixed constants.
        mTftsbSDSManager.setTftsbTSDSMessage(smsMessage.requestID,
                         12,
                         smsMessage.callType,
                         tftsbcalledIdType,
                         0,
                         0,
                         isTftsbTmoE2ee(smsMessage.callIdType),
                         tftsbMcc,
                         tftsbMnc,
                         tftsbDest,
                         "",
                         smsMessage.msg);
    }

    /**
     * Reads ShortDataApplicationPID from the application structure returned by the SDS manager on
     * each call; nothing is cached here.
     */
    @Override
    public int getTftsbTShortDataPID(){
        return mTftsbSDSManager.tftsb_t_SDSApplication_t().ShortDataApplicationPID;
    }
}

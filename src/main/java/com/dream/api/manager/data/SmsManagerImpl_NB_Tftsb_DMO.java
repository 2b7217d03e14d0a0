/*
 * Adapts the shared SMS manager to the direct-mode SDS interface of the TFTSB manager. Incoming
 * broadcasts carry parcelables, which are turned into SmsSendReport and SmsMessage objects;
 * outgoing messages are passed to setTftsbDSDSMessage. initTftsbImpl must run before any report or
 * message can arrive, because it registers the pending intents whose actions getReportAction and
 * getReceiveMsgAction return. An incoming message is marked as group or not by comparing its
 * called identity with the local ISSI. getDescByResult turns report result codes into readable
 * text.
 */
package com.dream.api.manager.data;

import android.app.PendingIntent;
import android.content.Intent;
import android.dsp.bean.CInt4Pracel;
import android.dsp.tftsb.bean.DuTftsbDReceiveSDS;

import com.dream.api.bean.SmsMessage;
import com.dream.api.bean.SmsSendReport;

import java.util.Map;

/**
 * DMO Impl
 */
public class SmsManagerImpl_NB_Tftsb_DMO extends SmsManagerImpl {

    /**
     * Each action string is used on both sides: it is wrapped in a pending intent by initTftsbImpl
     * and returned by the matching getter, so editing one constant keeps sender and receiver in
     * step.
     */
    private static final String ACTION_TFTSB_D_SEND_REPORT   = "com.dream.action.tftsb_d_send_report_sdk";
    private static final String ACTION_TFTSB_D_REV_SDS       = "com.dream.action.tftsb_d_rev_sds_sdk";

    /**
     * Unlike the report and receive actions, this action is a literal and is not registered by
     * initTftsbImpl.
     */
    @Override
    public String getReplyAction() {
        return "com.dream.action.tftsb_d_send_sds_reply";
    }

    @Override
    public String getReportAction() {
        return ACTION_TFTSB_D_SEND_REPORT;
    }

    @Override
    public String getReceiveMsgAction() {
        return ACTION_TFTSB_D_REV_SDS;
    }

    /**
     * Copies the four ints of the "report" extra, in order, into the SmsSendReport constructor; if
     * the extra is absent, getParcelableExtra returns null and the first field read throws
     * NullPointerException.
     */
    @Override
    public SmsSendReport analysisToReport(Intent intent) {
        CInt4Pracel parcelable = intent.getParcelableExtra("report");
        return new SmsSendReport(
                parcelable.mInt1,
                parcelable.mInt2,
                parcelable.mInt3,
                parcelable.mInt4);
    }

    /**
     * Copies the "message" extra field by field into a new SmsMessage, renaming a few fields such
     * as E2EEncryption to e2ee and dataLength to msgLength.
     */
    @Override
    public SmsMessage analysisToMessage(Intent intent) {
        DuTftsbDReceiveSDS parcelable = intent.getParcelableExtra("message");
        SmsMessage smsMessage = new SmsMessage();
        smsMessage.serialNum        = parcelable.serialNum;
        smsMessage.year             = parcelable.year;
        smsMessage.month            = parcelable.month;
        smsMessage.day              = parcelable.day;
        smsMessage.hour             = parcelable.hour;
        smsMessage.minute           = parcelable.minute;
        smsMessage.second           = parcelable.second;
        smsMessage.e2ee             = parcelable.E2EEncryption;
        smsMessage.modeType         = parcelable.modeType;
        smsMessage.mccCalled        = parcelable.mccCalled;
        smsMessage.mncCalled        = parcelable.mncCalled;
        smsMessage.targetID         = ""+parcelable.issi_gssiCalled;
        smsMessage.callingTSIType   = parcelable.callingTSIType;
        smsMessage.mccCalling       = parcelable.mccCalling;
        smsMessage.mncCalling       = parcelable.mncCalling;
        smsMessage.sourceID         = ""+parcelable.issi_gssiCalling;
        smsMessage.numCallingEsn    = parcelable.numCallingEsn;
        smsMessage.callingESN       = parcelable.callingESN;
        smsMessage.ack              = parcelable.ack;
        smsMessage.priorityLevel    = parcelable.priorityLevel;
        smsMessage.AIEncryption     = parcelable.AIEncryption;
        smsMessage.communicationType= parcelable.communicationType;
        smsMessage.getwayMacc       = parcelable.getwayMacc;
        smsMessage.getwayMnc        = parcelable.getwayMnc;
        smsMessage.getwayAdd        = parcelable.getwayAdd;
        smsMessage.msgLength        = parcelable.dataLength;
        smsMessage.msg              = parcelable.data;
        // callType stays 0 when mTftsbManager is null, since no local ISSI can be read. Otherwise
        // any called identity other than the local ISSI counts as group: with local ISSI 1001, a
        // called identity of 1001 gives callType 0 and 2000 gives 1.
        boolean isGroup = false;
        if (mTftsbManager != null) { //get localIsSi
            int localId = mTftsbManager.getTftsbISSI();
            isGroup = parcelable.issi_gssiCalled != localId;
        }
        smsMessage.callType = isGroup ? 1 : 0;
        return smsMessage;
    }

    /**
     * Runs the superclass setup first, then registers two pending intents with the SDS manager:
     * listener code 6 is paired with the report action and code 1 with the receive action.
     */
    @Override
    public void initTftsbImpl() {
        super.initTftsbImpl();
        // Both pending intents use request code 0, so they are told apart only by their actions;
        // FLAG_UPDATE_CURRENT reuses a matching existing pending intent and replaces its extras
        // rather than creating a second one.
        final PendingIntent psiDSendReport = PendingIntent
                .getBroadcast(mContext, 0,
                        new Intent(ACTION_TFTSB_D_SEND_REPORT),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        mTftsbSDSManager.registerTftsbSDSManagerListener(
                6, psiDSendReport);

        PendingIntent psiRev = PendingIntent.getBroadcast(mContext, 0,
                new Intent(ACTION_TFTSB_D_REV_SDS),
                PendingIntent.FLAG_UPDATE_CURRENT);
        mTftsbSDSManager.registerTftsbSDSManagerListener(
                1, psiRev);
    }

    /**
     * Maps a report result code to text; any code not listed, for example 4 or 53, falls to the
     * default branch and yields an empty string.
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
                desc = "local message process busy";
                break;

            case 51:
                desc = "Forbid send sms";
                break;

            case 52:
                desc = "Calling";
                break;

            case 101:
                desc = "Not activated";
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

            default:
                break;
        }
        return desc;
    }

    /**
     * Sends nothing when checkoutData rejects the message. handleMccMnc must return numeric
     * strings under "mcc", "mnc" and "dest": a missing key fails in requireNonNull, and a
     * non-numeric value throws NumberFormatException, both before anything is sent.
     */
    @Override
    public void sendSmsMessage(SmsMessage smsMessage) {
        if(!checkoutData(smsMessage)) return;

        Map<String, String> stringMap = handleMccMnc(smsMessage.targetID);
        int  tftsbMcc = Integer.parseInt(requireNonNull(stringMap.get("mcc")));
        int tftsbMnc  = Integer.parseInt(requireNonNull(stringMap.get("mnc")));
        int tftsbDest = Integer.parseInt(requireNonNull(stringMap.get("dest")));

        // Only requestID, callType, the isTftsbDmoE2ee flag, the three parsed numbers and msg come
        // from the caller or current settings; all other arguments are fixed values.
        mTftsbSDSManager.setTftsbDSDSMessage(smsMessage.requestID,
                0,
                12,
                0,
                3,
                isTftsbDmoE2ee(),
                smsMessage.callType,
                0,
                0,
                0,
                0,
                tftsbMcc,
                tftsbMnc,
                tftsbDest,
                "",
                0,
                smsMessage.msg);
    }

}

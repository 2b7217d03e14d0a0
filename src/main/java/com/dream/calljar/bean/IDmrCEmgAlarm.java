/*
 * Specialises the emergency-alarm model for one network type. It reports a fixed net type of 2,
 * compares alarms by net type, contact number, caller number and call type, and turns the
 * inherited alarm status and failure-source codes into localized strings from app resources. The
 * nested Status class holds the integer codes those switches match on. Parcel transport goes
 * through CREATOR and the parcel constructor, which hands the parcel straight to EmgAlarm's parcel
 * constructor.
 */
package com.dream.calljar.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.hytalkpro.my.R;

public class IDmrCEmgAlarm extends EmgAlarm implements Parcelable {
    /**
     * Android looks this static field up by name when unmarshalling. Each instance is rebuilt
     * through the parcel constructor, so field order on the wire is whatever EmgAlarm's parcel
     * constructor reads.
     */
    public static final Parcelable.Creator<IDmrCEmgAlarm> CREATOR = new Parcelable.Creator<IDmrCEmgAlarm>() {
        @Override
        public IDmrCEmgAlarm createFromParcel(Parcel source) {
            return new IDmrCEmgAlarm(source);
        }

        @Override
        public IDmrCEmgAlarm[] newArray(int size) {
            return new IDmrCEmgAlarm[size];
        }
    };

    public IDmrCEmgAlarm(String contactNumber, String contactAlias, String callerNumber, String callerAlias,
            String callId) {
        super(contactNumber, contactAlias, callerNumber, callerAlias, callId);
    }

    /**
     * Leaves every field at whatever EmgAlarm's no-argument constructor sets.
     */
    public IDmrCEmgAlarm() {
    }

    public IDmrCEmgAlarm(Parcel source) {
        super(source);
    }

    /**
     * Constant value, also used by equals and toString and matching OutgoingCallParam.Builder's
     * default net type.
     */
    @Override
    public int getNetType() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        // Call id and both aliases take no part in equality, so two alarms from different calls
        // with the same numbers and call type compare equal.
        if (o == null) {
            return false;
        }
        if (o instanceof IDmrCEmgAlarm) {
            IDmrCEmgAlarm temp = (IDmrCEmgAlarm) o;
            // getContactNumber and getCallerNumber are dereferenced on this object, so if either
            // returns null the comparison throws NullPointerException instead of returning false.
            return getNetType() == temp.getNetType() && getContactNumber().equals(temp.getContactNumber())
                    && getCallerNumber().equals(temp.getCallerNumber()) && getCallType() == temp.getCallType();
        }
        return false;
    }

    @Override
    public void readFromParcel(Parcel in) {
    }

    @Override
    public void write2Parcel(Parcel out, int flags) {
    }

    /**
     * Prefixes the net type before the parent's text.
     */
    @Override
    public String toString() {
        return " NetType:" + getNetType() + super.toString();
    }

    /**
     * True only for an outgoing alarm whose status is ALARM_TX_START (8). The listed statuses, any
     * unlisted value and any incoming alarm all reach false.
     */
    @Override
    public boolean isOutgoingAlarmSending() {
        if (isOutgoingAlarm()) {
            switch (getAlarmStatus()) {
                case Status.ALARM_TX_START:
                    return true;
                case Status.ALARM_TX_END:
                case Status.ALARM_TX_SUCCESS:
                case Status.ALARM_TX_FAIL:
                case Status.EMERGENCY_END:

                    return false;
            }
        }
        return false;
    }

    /**
     * 获取指定上下文提供的本地化的EmgAlarm状态描述
     * 
     * @param context 上下文
     * @return 本地化的EmgAlarm状态描述
     */
    @Override
    public String getAlarmStatusStr(Context context) {
        // The empty string is returned for any status without a mapping. A resId of 0 means no
        // resource was chosen, since resource IDs are nonzero.
        String temp = "";
        int resId = 0;
        // Example: status 10 selects dmrc_emg_alarm_tx_success; status 3 hits default, leaves
        // resId at 0 and yields "".
        switch (getAlarmStatus()) {
            case Status.ALARM_TX_START:
                resId = R.string.dmrc_emg_alarm_tx_start;
                break;
            case Status.ALARM_TX_END:
                resId = R.string.dmrc_emg_alarm_tx_end;
                break;
            case Status.ALARM_TX_SUCCESS:
                resId = R.string.dmrc_emg_alarm_tx_success;
                break;
            case Status.ALARM_TX_FAIL:
                resId = R.string.dmrc_emg_alarm_tx_fail;
                break;
            case Status.EMERGENCY_END:
                resId = R.string.dmrc_emg_alarm_emg_end;
                break;
            default:

                break;
        }

        if (resId != 0) {
            temp = context.getString(resId);
        }
        return temp;
    }

    /**
     * 获取指定上下文提供的本地化的EmgAlarm发送失败原因来源描述
     * 
     * @param context 上下文
     * @return 本地化的EmgAlarm发送失败原因来源描述
     */
    @Override
    public String getAlarmFailSourceStr(Context context) {
        int resId = 0;
        // A failure source is read only when the status is ALARM_TX_FAIL (11). Every other status
        // returns "" without calling getAlarmFailSource.
        if (getAlarmStatus() == Status.ALARM_TX_FAIL) {

            // Example: status 11 with source 1 yields the dmrc_source_channel_busy text. A source
            // outside 0–13 falls to default and yields "".
            switch (getAlarmFailSource()) {
                case Status.SOURCE_INVALID:
                    resId = R.string.dmrc_source_invalid;
                    break;
                case Status.SOURCE_CHANNEL_BUSY:
                    resId = R.string.dmrc_source_channel_busy;
                    break;
                case Status.SOURCE_RX_ONLY:
                    resId = R.string.dmrc_source_rx_only;
                    break;
                case Status.SOURCE_LOW_BATTERY:
                    resId = R.string.dmrc_source_low_battery;
                    break;
                case Status.SOURCE_UNLOCK:
                    resId = R.string.dmrc_source_unlock;
                    break;
                case Status.SOURCE_PRIVATE_CALL_NO_ACK:
                    resId = R.string.dmrc_source_private_call_no_ack;
                    break;
                case Status.SOURCE_REPEATER_WAKEUP_FAIL:
                    resId = R.string.dmrc_source_repeater_wakeup_fail;
                    break;
                case Status.SOURCE_NO_CONTACT:
                    resId = R.string.dmrc_source_no_contact;
                    break;
                case Status.SOURCE_IGNITION_PTT_DISABLE:
                    resId = R.string.dmrc_source_ignition_ptt_disable;
                    break;
                case Status.SOURCE_TOT_REKEY:
                    resId = R.string.dmrc_source_tot_rekey;
                    break;
                case Status.SOURCE_TX_DENY:
                    resId = R.string.dmrc_source_tx_deny;
                    break;
                case Status.SOURCE_TX_INTERRUPTED:
                    resId = R.string.dmrc_source_tx_interrupted;
                    break;
                case Status.SOURCE_TX_ALARM_NO_ACK:
                    resId = R.string.dmrc_source_private_call_no_ack;
                    break;
                case Status.SOURCE_NB_OFF:
                    resId = R.string.dmrc_source_nb_off;
                    break;


                default:

                    break;
            }

            // Each listed case sets a resource, so the empty branch is reached only through
            // default.
            if (resId != 0) {
                return context.getString(resId);
            } else {
                return "";
            }

        }
        return "";
    }

    /**
     * Codes for two separate value spaces: alarm statuses (8–12) compared with getAlarmStatus, and
     * failure sources (0–13) compared with getAlarmFailSource. The spaces overlap, e.g. 12 is both
     * EMERGENCY_END and SOURCE_TX_ALARM_NO_ACK, and 8 is both ALARM_TX_START and
     * SOURCE_IGNITION_PTT_DISABLE. A code must only be matched against its own group.
     */
    public static class Status {
        /**
         * 开始发送紧急告警状态
         */
        public static final int ALARM_TX_START = 8;

        /**
         * 停止发送紧急告警状态
         */
        public static final int ALARM_TX_END = 9;

        /**
         * 紧急告警发送成功
         */
        public static final int ALARM_TX_SUCCESS = 10;

        /**
         * 紧急告警发送失败
         */
        public static final int ALARM_TX_FAIL = 11;

        /**
         * 无效原因
         */
        public static final int SOURCE_INVALID = 0;
        /**
         * 信道忙或对方已有发射
         */
        public static final int SOURCE_CHANNEL_BUSY = 1;
        /**
         * 只可接收
         */
        public static final int SOURCE_RX_ONLY = 2;
        /**
         * 低电量
         */
        public static final int SOURCE_LOW_BATTERY = 3;
        /**
         * 模组被加锁
         */
        public static final int SOURCE_UNLOCK = 4;
        /**
         * 收不到指定用户ACK的私呼
         */
        public static final int SOURCE_PRIVATE_CALL_NO_ACK = 5;
        /**
         * 无线信道的中继唤醒失败
         */
        public static final int SOURCE_REPEATER_WAKEUP_FAIL = 6;
        /**
         * 联系人表中无效组id或用户id
         */
        public static final int SOURCE_NO_CONTACT = 7;
        /**
         * 点火锁Disable PTT
         */
        public static final int SOURCE_IGNITION_PTT_DISABLE = 8;

        /**
         * 通话被TOT打断或持续发射引发rekey
         */
        public static final int SOURCE_TOT_REKEY = 9;
        /**
         * 此处不适合发射
         */
        public static final int SOURCE_TX_DENY = 10;
        /**
         * 发射被打断
         */
        public static final int SOURCE_TX_INTERRUPTED = 11;
        /**
         * 紧急告警无回音
         */
        public static final int SOURCE_TX_ALARM_NO_ACK = 12;
        /**
         * 遥毙
         */
        public static final int SOURCE_NB_OFF = 13;

        /**
         * 紧急告警结束
         */
        public static final int EMERGENCY_END = 12;
    }
}

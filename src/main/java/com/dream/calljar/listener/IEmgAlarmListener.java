/*
 * Callbacks that report an EmgAlarm as added, updated or removed, with separate methods for
 * received and outgoing alarms.
 */
package com.dream.calljar.listener;

import com.dream.calljar.bean.EmgAlarm;

public interface IEmgAlarmListener {
    void onAddReceiveEmgAlarm(EmgAlarm alarm);

    void onRemoveReceiveEmgAlarm(EmgAlarm alarm);

    void onUpdataExistReceiveEmgAlarm(EmgAlarm alarm);

    void onAddOutgoingEmgAlarm(EmgAlarm alarm);

    void onUpdataOutgoingEmgAlarm(EmgAlarm alarm);

    void onRemoveOutgoingEmgAlarm(EmgAlarm alarm);
}

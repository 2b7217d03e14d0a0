/*
 * Sends SmsMessages and keeps MessageSendListeners; the two getTftsb methods return TFTSB settings
 * as ints.
 */
package com.dream.api.manager.data;

import com.dream.api.bean.SmsMessage;

/**
 * Text messages over the narrowband radio (ENS or TFTSB, by the radio's current mode).
 */
public interface SmsManager {
    void sendSmsMessage(SmsMessage smsMessage);

    void addMessageSendListener(MessageSendListener listener);

    void removeMessageSendListener(MessageSendListener listener);

    int getTftsbSDSType();

    int getTftsbTShortDataPID();
}

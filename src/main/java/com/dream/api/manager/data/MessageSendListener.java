/*
 * Gets the reply to a send request by id, then a send report with its result and description.
 */
package com.dream.api.manager.data;

public interface MessageSendListener {
    void onMessageSendReply(int requestId, int result);

    void onMessageSendReport(int result, String desc);
}

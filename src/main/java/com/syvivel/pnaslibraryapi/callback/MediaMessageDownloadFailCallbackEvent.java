/*
 * Event carrying the long id of a message whose media download failed, exposed through
 * getMessageId.
 */
package com.syvivel.pnaslibraryapi.callback;

public class MediaMessageDownloadFailCallbackEvent {
    public long messageId;

    public MediaMessageDownloadFailCallbackEvent(long messageId) {
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }
}

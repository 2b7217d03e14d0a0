/*
 * Event pairing a message id with an integer upload progress value; neither is range-checked, and
 * both are public fields.
 */
package com.syvivel.pnaslibraryapi.callback;

public class MediaMessageUploadProgressCallbackEvent {
    public long messageId;
    public int progress;

    public MediaMessageUploadProgressCallbackEvent(long messageId, int progress) {
        this.messageId = messageId;
        this.progress = progress;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getProgress() {
        return progress;
    }
}

/*
 * Event reporting download progress for one message: a list adapter position, the message id, a
 * progress value and a body type, in public fields with getters and a toString for logging.
 */
package com.syvivel.pnaslibraryapi.callback;

public class MediaMessageDownloadProgressCallbackEvent {
    /**
     * adapterPosition is the only field with a setter, so a receiver can point the event at
     * another list row after it is created.
     */
    public int adapterPosition;
    public long messageId;
    /**
     * The progress value is passed through unchecked; no range is enforced here.
     */
    public int progress;
    public int bodyType;

    public MediaMessageDownloadProgressCallbackEvent(int adapterPosition, long messageId, int progress, int bodyType) {
        this.adapterPosition = adapterPosition;
        this.messageId = messageId;
        this.progress = progress;
        this.bodyType = bodyType;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getProgress() {
        return progress;
    }

    public int getBodyType() {
        return bodyType;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    @Override
    public String toString() {
        return "MediaMessageDownloadProgressCallbackEvent{" +
                "adapterPosition=" + adapterPosition +
                ", messageId=" + messageId +
                ", progress=" + progress +
                ", bodyType=" + bodyType +
                '}';
    }
}

/*
 * Value holder for one progress report; its fields are public and mutable besides their getters,
 * and nothing here limits the range of progress or checks type.
 */
package com.syvivel.pnaslibraryapi.callback;

/**
 * Progress of a service operation (type), for example a group member list refresh; extraData
 * names what it is about, such as the group number.
 */
public class ProgressCallbackEvent {
    public int type;
    public int progress;
    public String extraData;

    public ProgressCallbackEvent(int type, int progress, String extraData) {
        this.type = type;
        this.progress = progress;
        this.extraData = extraData;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public String getExtraData() {
        return extraData;
    }
}

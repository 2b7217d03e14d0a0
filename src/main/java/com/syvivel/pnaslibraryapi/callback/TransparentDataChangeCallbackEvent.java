/*
 * Wraps one String in mData; getTransparentData returns it exactly as passed, including null.
 */
package com.syvivel.pnaslibraryapi.callback;

/**
 * 透传字段改变的通知
 */
public class TransparentDataChangeCallbackEvent {
    public String mData;

    public TransparentDataChangeCallbackEvent(String data){
        mData = data;
    }

    public String getTransparentData() {
        return mData;
    }
}

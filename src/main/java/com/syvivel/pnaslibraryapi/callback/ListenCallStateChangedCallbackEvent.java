/*
 * Event holding one listen type code taken from the ListenCallType constants, whose values combine
 * like flags: AUDIO_VIDEO (3) equals AUDIO (1) combined with VIDEO (2).
 */
package com.syvivel.pnaslibraryapi.callback;

/**
 * 监听通话状态
 */
public class ListenCallStateChangedCallbackEvent {

    /** 监听类型枚举 */
    public class ListenCallType {
        /** 未开启监听 */
        public static final int NONE = 0;
        /** 监听语音 */
        public static final int AUDIO = 1;
        /** 监听视频 */
        public static final int VIDEO = 2;
        /** 监听语音和视频 */
        public static final int AUDIO_VIDEO = 3;
    }

    /**
     * The value is not range-checked, and setListenCallType lets a receiver change it after the
     * event is built.
     */
    public int listenCallType;

    public ListenCallStateChangedCallbackEvent(int listenCallType) {
        this.listenCallType = listenCallType;
    }

    public int getListenCallType() {
        return listenCallType;
    }

    public void setListenCallType(int listenCallType) {
        this.listenCallType = listenCallType;
    }


}

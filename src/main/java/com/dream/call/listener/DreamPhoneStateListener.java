/*
 * Every method is abstract, so an implementation must handle call start and end, NB rssi, hang up,
 * contact and call setup names, PTT, and each top, channel and extra top button event; the extra
 * top events also say whether the key is internal.
 */
package com.dream.call.listener;

/**
 * The device's call and key events as DreamCallSrvListenerStub hands them on, on the main thread.
 */
public interface DreamPhoneStateListener {
    void onIncomingCall();

    void onCallEnd();

    void onNBRssiChange(int rssi);

    void hangUp();

    void onSetDefaultContact(String name);

    void onNewCallSetup(String name);

    void onPTT(boolean pushed);

    void onTopButton(boolean pushed);

    void onTopButtonShortClick();

    void onTopButtonLongClick();

    void onChannelButtonChanged(boolean pressed);

    void onExtraTopButton(boolean pushed, boolean isInternalTK);

    void onExtraTopButtonShortClick(boolean isInternalTK);

    void onExtraTopButtonLongClick(boolean isInternalTK);
}

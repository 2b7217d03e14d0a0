package com.dream.callapi;

/** Events of the device's call service: the radio's signal, its calls and its keys. */
oneway interface IPocCallSrvListener {
    void onRssiChanged(int rssi);
    void onIncomingCall();
    void onCallEnd();
    void onPtt(boolean isPushed);
    void onTopButton(int action);
    void onChannelButtonChanged(boolean isOnPress);
    void onExtraTopButton(int action, int keyCode);
}

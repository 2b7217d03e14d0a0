package com.dream.calljar.callapi;

import com.dream.calljar.listener.IDrmCallListener;

/** The radio call service's API for the call library's DrmCallApi (AIDL has no overloads, hence ...ByEmg). */
interface IDrmCallApi {
    void addListener(IDrmCallListener listener, String packageName);
    void removeListener(IDrmCallListener listener);
    boolean disableNbPtt(int localPriority, String packageName);
    boolean enableNbPtt(int localPriority, String packageName);
    boolean isPocAllowedAcceptCall(int callPriority);
    boolean isPocAllowedInitiateCall(int callPriority);
    void notifyPocCallStatus(String callFlag, int callPriority, boolean isEnd);
    void notifyPocActivityStatus(boolean isActive);
    boolean isAllowedPocHandleIncomingCall(boolean isEmg);
    boolean isAllowedPocSetupCall(boolean isEmg);
    void notifyPocCallStatusByEmg(String callFlag, boolean isEmg, boolean isEnd);
}

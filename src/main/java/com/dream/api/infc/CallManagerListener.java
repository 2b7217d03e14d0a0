/*
 * Every method but notifyBuildSuccessCallInfo is abstract, so an implementation must handle
 * connection, NB and phone call start and end, and status changes.
 */
package com.dream.api.infc;

import com.dream.api.bean.DuTftsbPCallLogBean;

/**
 * Call events of the device's radio (NB) and phone calls, passed to the push-to-talk app.
 */
public interface CallManagerListener {
    void onApiConnected(boolean connected);

    void onApiDisconnected();

    /**
     * Both flags come in one call, so one event can report an NB call and a phone call together.
     */
    void onNbOrPhoneCallEnter(boolean hasNbCall, boolean hasPhoneCall);

    void onNbAndPhoneCallEnd();

    void endAllPocCall();

    void releaseEnvironmentCall(int callType);

    void unsolNbCallStatus(int status);

    void unsolPocCallStatus(int status);

    void onPhoneCallEnter();

    void recordOrVideoRelease();

    void onPhoneCallEnd();

    /**
     * A built radio call's log entry; a default method, so the app's listeners need not take it.
     */
    default void notifyBuildSuccessCallInfo(DuTftsbPCallLogBean callLog) {
    }
}

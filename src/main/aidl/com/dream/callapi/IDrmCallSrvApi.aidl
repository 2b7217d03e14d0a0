package com.dream.callapi;

/** The device call service's API for push-to-talk apps. */
interface IDrmCallSrvApi {
    boolean isAllowedInitiateCall();
    boolean isAllowedInitiateCallWithPriority(int networkPriority);
    boolean isAllowedAcceptCall();
    boolean isAllowedAcceptCallWithPriority(int networkPriority);
    void interceptPtt();
    void cancelInterceptPtt();
    boolean isAllowedAcceptCallBaseonNetworkPriority(boolean isNetworkEmergency);
    void setVoipState(boolean running, boolean isNetworkEmergency);
    void setVoipStateWithPriority(boolean running, int networkPriority);
    int getNBRssi();
    void setRegisterStatus(boolean registered);
    void setPocContactName(String contactName);
    boolean getVoipState();
}

package com.dream.callapi;

import com.dream.callapi.IPocCallSrvListener;
import com.dream.callapi.poc.ResultInfo;

/** The device call service's extended API (newer firmware). */
interface IPocCallSrvApiEx {
    void setCallLibVersionInfo(int version, String date);
    void addDreamCallSrvListener(IPocCallSrvListener listener, int binderType, String packageName);
    void removeDreamCallSrvListener(IPocCallSrvListener listener);
    int getPhoneSdkVersion();
    void setVoipStateWithPriority(boolean running, int networkPriority, int callType);
    void setPocCallingContact(String number, String uriName, int callType);
    ResultInfo isAllowedAcceptCallForCallNum(int callPriority);
    ResultInfo isAllowedInitiateCallForCallNum(int callPriority);
}

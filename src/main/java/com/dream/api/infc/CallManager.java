/*
 * Declares the call-side contract of the SDK: registering call listeners, reporting PoC call and
 * connection state, setting contact names, and checking whether a group may start or accept a
 * call. Many methods carry a LimitDevice annotation listing device model strings.
 * SDKManager.getCallManager returns an instance through ProxyFactory, built from an implementation
 * class name chosen by ClassUtil.
 */
package com.dream.api.infc;

import com.dream.api.bean.GroupBean;

public interface CallManager {
    /**
     * Connection result codes held as interface constants: failure is 0, success is 1 and broken
     * is 2.
     */
    public static final int API_CONNECT_FAILURE = 0;
    public static final int API_CONNECT_SUCCESS = 1;
    public static final int API_CONNECT_BROKEN = 2;

    /**
     * Register Callback
     * @param callback
     */
    void addCallManagerListener(CallManagerListener callback);

    /**
     * Un Register Callback
     * @param callback
     */
    void removeCallManagerListener(CallManagerListener callback);

    void notifyPocCallStatus(String data, int isTx, boolean hasCancel);
    /**
     * Same as the three-argument form, plus an int reason code.
     */
    void notifyPocCallStatus(String data, int isTx, boolean hasCancel,int reason);
    void notifyPocDetailCallStatus(int status,int index);


    @LimitDevice({"PDC760", "PTC760", "PDC680", "PTC680", "PDM680", "PNC560", "PNC460", "ST-500R", "ST-400R"})
    void setCallingContactName(String name,String num, int mode);

    @LimitDevice({"PDC760", "PTC760", "PDC680", "PTC680", "PDM680", "PNC560", "PNC460", "ST-500R", "ST-400R"})
    void setDefaultContactName(String name);




    /**
     * This model list differs from the one on the contact-name methods above; PDC550 appears here
     * but not there, so a model can support one group of calls and not the other.
     */
    @LimitDevice({"PDC550", "PNC360S", "RPC 360s", "PNC370SE", "POC868", "PNC380", "PNC380L", "PNC380S", "PNC380D", "MNC360", "PNC550", "PNC560", "PNC460", "ST-500R", "ST-400R", "TR5POC", "POC5", "RT-580"})
    int getPocCallStatus();

    void notifyPocInfoToNb(String groupId, String groupName, int groupRight);

    void notifyPocId(String groupId, String groupName);


    @LimitDevice({"PDC550"})
    int getNbCallStatus();

    @LimitDevice({"PDC550", "PTC760", "PTC680", "PDC760", "PDC680", "PDM680", "PNC560", "PNC460", "ST-500R", "ST-400R"})
    void notifyPocConnected();

    @LimitDevice({"PDC550", "PTC760", "PTC680", "PDC760", "PDC680", "PDM680", "PNC560", "PNC460", "ST-500R", "ST-400R"})
    void notifyPocDisconnected();

    @LimitDevice({"PDC550"})
    void notifyPocActivityStatus(boolean visible);

    /**
     * Group permission checks come in two forms: these two return a GroupBean for an int id, and
     * the two below return only a boolean.
     */
    GroupBean isAllowedInitiateCallForGroupInfo(int groupBean);

    GroupBean isAllowedAcceptCallForGroupInfo(int groupId);

    boolean isPocAllowedInitiateCall(int groupId);

    boolean isPocAllowedAcceptCall(int groupId);
}

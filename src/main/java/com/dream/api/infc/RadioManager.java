/*
 * Declares the radio-side contract: paired register and unregister methods for net-mode, common
 * radio, group-switch and default-group listeners, plus queries for frequency, default group info,
 * per-SIM signal strength and disable status. A listener added with one register method is removed
 * with the unregister method of the same listener type. The string constants name actions and keys
 * that belong with the encryption and disable status data.
 */
package com.dream.api.infc;

import com.dream.api.bean.DefaultGroupInfo;

import java.util.Map;

public interface RadioManager {

    /**
     * Fields without public are still public static final, because every interface field is, so
     * all these constants are equally visible to callers.
     */
    public static final String ENCRYPTION_TYPE = "type";
    public static final String ENCRYPTION_STATE = "encrypt_enable";
    static final String ACTION_ENCRYPTION_STATE = "com.dream.action.common_encryption_state";

    public static final String DISABLE_STATUS = "disable_status";
    static final String ACTION_DISABLE_STATUS = "com.dream.action.common_disable_status";


    /**
     * 注册网络模式变更监听
     * @param radioListener
     */
    public void registerNetModeChangeListener(NetModeChangeListener radioListener);

    /**
     * 解注册网络模式变更监听
     * @param radioListener
     */
    public void unRegisterNetModeChangeListener(NetModeChangeListener radioListener);

    /**
     * Returns a raw Map with no type parameters, so callers must cast both keys and values.
     */
    public Map getFrequency();

    /**
     * 注册公共监听
     *
     * @param radioListener
     */
    public void registerRadioManagerListener(RadioCommonListener radioListener);

    /**
     * 解注册公共监听
     *
     * @param radioListener
     */
    public void unRegisterRadioManagerListener(RadioCommonListener radioListener);

    /**
     * 注册组切换监听
     *
     * @param radioListener
     */
    public void registerGroupInfoChangeListener(GroupInfoChangeListener radioListener);

    /**
     * 解注册组切换监听
     *
     * @param radioListener
     */
    public void unRegisterGroupInfoChangeListener(GroupInfoChangeListener radioListener);

    /**
     * 注册默认组变更监听
     *
     * @param listener
     */
    public void registerDefaultGroupInfoListener(DefaultGroupInfoListener listener);

    /**
     * 解注册默认组变更监听
     *
     * @param listener
     */
    public void unRegisterDefaultGroupInfoListener(DefaultGroupInfoListener listener);

    /**
     * 获取当前默认组信息
     *
     * @return
     */
    public DefaultGroupInfo getDefaultGroupInfo();

    /*get current signal strength*/
    public int getRssiValue(int simId);

    /*get disable status*/
    public int queryDisableStatus();

}

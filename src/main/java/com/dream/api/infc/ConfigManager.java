package com.dream.api.infc;

/**
 * Implemented by ConfigManagerImpl. There, most calls are broadcasts from the application context
 * with no reply, so the caller gets no confirmation. setSystemProp always returns 0. getSystemProp
 * returns null for a null or empty key. isSwitchToBeidou returns a value from 0 to 5, built from
 * the location providers and the persist.sys.dream.gnssmode property.
 */
public interface ConfigManager {
    /**
     * 释放Camera资源
     */
    public static final String RELEASE_CAMERA_ACTION = "com.dream.RELEASE_CAMERA_ACTION";

    /**
     * 设置GPS状态
     * @param status true 开启，false 关闭
     */
    @LimitDevice({"PNC380", "PNC380S", "PNC380D", "PNC380L", "MNC360", "PNC360S", "PNC370SE", "POC868", "RPC 360s", "TR5POC", "POC5", "RT-580"})
    void setGpsStatus(boolean status);

    /**
     * 获取SN号码
     * @return 返回设备SN码
     */
    String getDeviceSN();

    /**
     * 设置HOME键是否禁用
     * @param disable true为禁用，false为允许
     */
    @LimitDevice({"PNC380", "PNC380S", "PNC380L", "PNC380D", "MNC360", "PNC360S", "PNC370SE", "POC868", "RPC 360s", "TR5POC", "POC5", "RT-580"})
    void setHomeKeyDisable(boolean disable);

    /**
     * 获取指定key的值
     * @param key system.prop 中对应的key
     * @return 对应的值
     */
    @LimitDevice({"PNC380", "PNC380S", "PNC380L", "PNC380D", "MNC360", "PNC360S", "PNC370SE", "POC868", "RPC 360s", "TR5POC", "POC5", "RT-580"})
    String getSystemProp(String key);


    /**
     * 设置key的值
     * @param key
     * @param value
     * @return
     */
    @LimitDevice({"PNC380", "PNC380S", "PNC380L", "PNC380D", "MNC360", "PNC360S", "PNC370SE", "POC868", "RPC 360s", "TR5POC", "POC5", "RT-580"})
    int setSystemProp(String key, String value);

    /**
     * 申请Camera
     */
    void applyCamera();

    /**
     * 获取当前定位状态
     */
    @LimitDevice({"PNC380", "PNC380L", "PNC380D", "MNC360", "PNC360S", "PNC370SE", "POC868", "RPC 360s", "TR5POC", "POC5"})
    int isSwitchToBeidou();

    /**
     * 释放媒体资源
     * @param type
     */
    void releaseMedia(int type);

    /**
     * 灭屏
     */
    @LimitDevice({"PNC380", "PNC380L", "PNC380D", "MNC360", "PNC360S", "PNC370SE", "POC868", "RPC 360s", "TR5POC", "POC5", "RT-580"})
    void setScreenSleep();

    /**
     * 频道切换提示显示
     * @param enable 频道切换提示显示 true 开启，false关闭
     */
    void setChannelTipsEnable(boolean enable);

}

package com.dradarex.media.api;

/**
 * @brief RVM插件相关接口
 */
public interface IPluginApi {

    /**
     * @brief VM680插件开启
     * @param width  宽
     * @param height 高
     * @return 0成功， 其他失败
     */
    int openVM680(int width, int height);

    /**
     * @brief 获取呼叫视频数据来源
     */
    int getCallUseCameraDev();

    /**
     * @brief 切换RVM（VM680,手机相机）
     * @param type 切换到的rvm设备
     */
    int changeRvmDev(int type, int isDestroyFinish);

    /**
     * @brief 设置RVM连接状态
     */
    void setVm680ConnectState(int connected);

    /**
     * @brief 设置RTSP状态
     */
    void setRtspRvmExistedState(int existed);

    /**
     * @brief 获取RTSP状态
     */
    int getRtspRvmExistedState();

    /**
     * @brief 设置UVC连接状态
     */
    void setUVCExistedState(int connected);


}

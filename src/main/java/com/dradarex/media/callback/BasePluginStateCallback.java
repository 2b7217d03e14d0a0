package com.dradarex.media.callback;

/**
 * 
 * Deacription：回调 call 模块 UVC插
 */
public interface BasePluginStateCallback {
    /**
     * Members here are shared by the RVM and UVC plugin callback interfaces, which both extend
     * this one.
     */
    void handleVideoCall();

    /**
     * 
     * @deacription 对端插入了摄像头回调函数
     */
    void addExternalCameraId(int id);

    /**
     * 
     * @deacription 对端摄像头已经被摘除
     */
    void removeExternalCameraId(int id);

    /**
     * 
     * @deacription 修改能力级
     */
    void changeUeCapacity(byte capcity);

    /**
     * 
     * @deacription 设置当前摄像头ID
     */
    void setCameraId(int id);

}

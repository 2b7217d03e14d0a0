/*
 * Extends the base plugin-state callback with a setter for the UVC camera manager and two boolean
 * notifications about VM220 logout and connection.
 */
package com.dradarex.media.callback;

import com.dradarex.media.modules.uvc.UVCCameraManager;

public interface UVCPluginsStateCallback extends BasePluginStateCallback {

    /**
     * 
     * @deacription 设置 UVC管理器
     */
    void setUVCCameraManager(UVCCameraManager uvcCameraManager);

    /**
     * 
     * @deacription VM220被注销了
     */
    void changeVM220Logout(boolean logout);

    /**
     * 
     * @deacription 回调VM220连接取消
     */
    void changeVM220Connect(boolean disconnect);
}

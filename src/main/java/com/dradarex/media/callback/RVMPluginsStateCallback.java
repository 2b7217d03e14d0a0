package com.dradarex.media.callback;

import com.dradarex.media.modules.rvm.RvmManager;

/**
 * 
 * Deacription 回调 RVM 关联事件
 */
public interface RVMPluginsStateCallback extends BasePluginStateCallback{
    /**
     * 
     * @deacription 添加 RVMManager
     */
    void setRvmManager(RvmManager mRVMManager);

    /**
     * This is paired with getRVMExistedState below. The interface puts no range on the int state.
     */
    void setRVMExistedState(int rvmExistedState);

    int getRVMExistedState();

    /**
     * 
     * @deacription JNI层和VM680连接标识
     */
    int getJniUseVm680Camera();

    /**
     * 
     * @deacription 回调VM680连接取消
     */
    void changeVM680ConnectState(boolean connectstate);

}

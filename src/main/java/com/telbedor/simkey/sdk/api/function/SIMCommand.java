/*
 * Holds one command-handling object, created by SIMCommandImp on the first create call and reused
 * afterwards.
 */
package com.telbedor.simkey.sdk.api.function;

import com.telbedor.simkey.sdk.imp.function.SIMCommandImp;

public abstract class SIMCommand {
    /**
     * 命令处理对象实现对象
     */
    private static SIMCommand mSIMCommand;
    /**
     * 日志标识
     */
    public static final String TAG = "SimKey-SDK-" + SIMCommand.class.getSimpleName();

    /**
     * 生成SIMCommand实体
     *
     * @param userId
     * @return
     */
    public static SIMCommand create(String userId) {
        // A later create with a different userId still returns the first instance.
        if (mSIMCommand == null) {
            mSIMCommand = SIMCommandImp.getInstance(userId);
        }
        return mSIMCommand;
    }
}
